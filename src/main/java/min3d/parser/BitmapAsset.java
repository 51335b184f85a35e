/*
 * Holds one bitmap under a key with its resource ID and u/v scale and offset values; the
 * constructor sets only key and ID, with the atlas flag false.
 */
package min3d.parser;

import android.graphics.Bitmap;

public class BitmapAsset {
	public BitmapAsset(
		String pKey,
		String pResourceID						
	){
		key = pKey;
		resourceID = pResourceID;
		useForAtlasDimensions = false;
	}	
	public String key;
	public String resourceID;
	public Bitmap bitmap;
	public float uScale; 
	public float vScale; 
	public float uOffset; 
	public float vOffset; 
	public boolean useForAtlasDimensions; 
	
	public String toString(){
		return "BitmapAsset[" + key + ", " + resourceID + "]";
	}
}

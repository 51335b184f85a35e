/*
 * Loads OBJ models from raw resources through the min3d parser and keeps only the most recently
 * parsed model, with its bitmap assets, in static fields. Every request returns a clone of that
 * model. A repeat textured request for the same name re-registers the stored bitmaps as a texture
 * atlas and points the clone's textures at it. A new name clears the old model and parses afresh.
 */
package nl.daltaro.weapons3d.weapons;

import android.content.res.Resources;
import android.util.Log;

import java.util.List;

import min3d.core.Object3d;
import min3d.core.Object3dContainer;
import min3d.core.TextureList;
import min3d.parser.BitmapAsset;
import min3d.parser.IParser;
import min3d.parser.ObjParser;
import min3d.parser.Parser;

public class Object3dFactory {
	static Object3dContainer getObject3d(Resources r, String fileName) {
		return getObject3d(r, fileName, true, true);
	}
	
	/**
	 * cache=false always parses, yet it still replaces the cached model and name, evicting
	 * whatever was cached before.
	 */
	static Object3dContainer getObject3dWithoutTextures(Resources r, String fileName) {
		return getObject3d(r, fileName, false, false);
	}

	/**
	 * Single-entry cache shared by all callers; bitmaps belongs to lastModel and is replaced
	 * whenever the parse branch runs.
	 */
	private static Object3dContainer lastModel = null;
	private static String lastName = null;
	private static List<BitmapAsset> bitmaps;

	private static Object3dContainer getObject3d(Resources r, String fileName, boolean cache, boolean loadTextures) {
		Object3dContainer o3d;

		Log.d("Model3dFact", "Getting 3dmodel: " + fileName);
		// A hit needs caching on, the same name and a live model. For example, requesting
		// "m2flamethrower_obj" twice clones on the second call, but any other name in between
		// evicts it.
		if (cache && fileName.equals(lastName) && lastModel != null) {
			Log.d("Model3dFact", "Found in cache! " + fileName);
			o3d = lastModel.clone();
			
			if (loadTextures) {
				// On each hit the stored bitmaps are registered again, and the returned atlas id
				// is written into every texture of the clone. The freshly parsed branch does not
				// do this.
				String atlasId = ObjParser.addTexturesFromBitmapAssets(bitmaps, r, true);
				setAtlasId(o3d, atlasId);
			}
		} else {
			// The old model is cleared before its reference is dropped, so a single parsed model
			// is held at any time.
			if (lastModel != null) {
				lastModel.clear();
				lastModel = null;
			}
			bitmaps = null;

			IParser parser = Parser.createParser(Parser.Type.OBJ, r, "nl.daltaro.weapons3d:raw/" + fileName, true);
			parser.parse();
			lastModel = parser.getParsedObject();
			bitmaps = parser.getBitmapAssets();

			lastName = fileName;

			// The cached original is never handed out; callers get a clone even on the first load.
			o3d = lastModel.clone();
		}
				
		return o3d;
	}
	
	private static void setAtlasId(Object3dContainer o, String atlasId) {
		TextureList textures = o.textures();
		if (textures != null && textures.size() > 0) {
			for (int i = 0; i < textures.size(); i++) {
				Log.d("Object3dFactory", "Setting texture id: " 
						+ textures.get(i).textureId + " to " + atlasId);
				textures.get(i).textureId = atlasId;
			}
		}
		
		// Only one level of children is visited, because the Object3d overload does not recurse.
		if (o.children() != null && o.children().size() > 0) {
			for (Object3d child : o.children()) {
				setAtlasId(child, atlasId);
			}
		}
	}
	
	private static void setAtlasId(Object3d o, String atlasId) {
		TextureList textures = o.textures();
		if (textures != null && textures.size() > 0) {
			for (int i = 0; i < textures.size(); i++) {
				Log.d("Object3dFactory", "Setting texture id: " 
						+ textures.get(i).textureId + " to " + atlasId);
				textures.get(i).textureId = atlasId;
			}
		}
	}
	
	private static String getAtlasId(Object3d o) {
		TextureList textures = o.textures();
		if (textures != null && textures.size() > 0) {
			return textures.get(0).textureId;
		}
		
		return null;
	}
	
	/**
	 * Returns the first texture's id, falls back to the first child's, and gives null when neither
	 * has textures.
	 */
	private static String getAtlasId(Object3dContainer o) {
		TextureList textures = o.textures();
		if (textures != null && textures.size() > 0) {
			return textures.get(0).textureId;
		} else if (o.children() != null && o.children().size() > 0) {
			return getAtlasId(o.children().get(0));
		}
		
		return null;
	}
	
}

/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {
	/**
	 * Decodes a drawable or raw image resource with the resources of {@link Shared#context()}.
	 */
	public static Bitmap makeBitmapFromResourceId(int id) {
		return BitmapFactory.decodeResource(Shared.context().getResources(), id);
	}
}

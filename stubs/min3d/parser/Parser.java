/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.parser;

import android.content.res.Resources;

public class Parser {
	public enum Type {
		OBJ
	}

	/**
	 * A parser for the resource named like "package:raw/name". Nothing here makes GL textures, so
	 * generateMipMap has no effect.
	 */
	public static IParser createParser(Type type, Resources resources, String resourceId,
			boolean generateMipMap) {
		switch (type) {
		case OBJ:
			return new ObjParser(resources, resourceId);
		default:
			throw new IllegalArgumentException("No parser for " + type);
		}
	}
}

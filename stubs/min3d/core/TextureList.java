/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.core;

import java.util.ArrayList;
import java.util.List;

import min3d.vos.TextureVo;

/**
 * The textures of an object. The OBJ parser ignores materials, so parsed objects have none.
 */
public class TextureList {
	private final List<TextureVo> list = new ArrayList<TextureVo>();

	public int size() {
		return list.size();
	}

	public TextureVo get(int index) {
		return list.get(index);
	}

	/** A deep copy, so a clone's texture ids can change without touching the original's. */
	TextureList copy() {
		TextureList copy = new TextureList();
		for (TextureVo t : list) {
			TextureVo c = new TextureVo();
			c.textureId = t.textureId;
			copy.list.add(c);
		}
		return copy;
	}
}

/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An object made of child objects (a parsed model: one child per OBJ object or group).
 */
public class Object3dContainer extends Object3d {
	private final List<Object3d> children = new ArrayList<Object3d>();

	public Object3dContainer() {
	}

	private Object3dContainer(Object3dContainer src) {
		super(src);
	}

	public void addChild(Object3d child) {
		children.add(child);
	}

	public Object3d getChildAt(int index) {
		return children.get(index);
	}

	/** The live list of children. */
	public List<Object3d> children() {
		return children;
	}

	public void clear() {
		children.clear();
	}

	/** An independent copy: own pose, colour and textures, every child cloned. */
	@Override
	public Object3dContainer clone() {
		Object3dContainer copy = new Object3dContainer(this);
		for (Object3d child : children) {
			copy.addChild(child.clone());
		}
		return copy;
	}
}

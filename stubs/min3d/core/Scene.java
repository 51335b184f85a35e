/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import min3d.interfaces.ISceneController;
import min3d.vos.Light;

/**
 * The objects and lights shown, filled by the scene controller. Children may be added from a
 * loading thread while the GL thread reads them, so the child list is guarded.
 */
public class Scene {
	private final ISceneController controller;
	private final List<Object3d> children = new ArrayList<Object3d>();
	private final List<Light> lights = new ArrayList<Light>();
	private boolean lightingEnabled = true;
	private boolean fogEnabled;
	private boolean backgroundTransparent;

	public Scene(ISceneController controller) {
		this.controller = controller;
	}

	public synchronized void addChild(Object3d child) {
		children.add(child);
	}

	public synchronized int numChildren() {
		return children.size();
	}

	public synchronized Object3d getChildAt(int index) {
		return children.get(index);
	}

	public List<Light> lights() {
		return lights;
	}

	public void lightingEnabled(boolean b) {
		lightingEnabled = b;
	}

	public void fogEnabled(boolean b) {
		fogEnabled = b;
	}

	public void backgroundTransparent(boolean b) {
		backgroundTransparent = b;
	}

	/**
	 * Surface created: the scene starts empty (a new surface means a new scene) and the controller
	 * builds it.
	 */
	void init() {
		synchronized (this) {
			children.clear();
		}
		lights.clear();
		controller.initScene();
		post(controller.getInitSceneHandler(), controller.getInitSceneRunnable());
	}

	/** One frame. */
	void update() {
		controller.updateScene();
		post(controller.getUpdateSceneHandler(), controller.getUpdateSceneRunnable());
	}

	private static void post(Handler handler, Runnable runnable) {
		if (handler != null && runnable != null) {
			handler.post(runnable);
		}
	}
}

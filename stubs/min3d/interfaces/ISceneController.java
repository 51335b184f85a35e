/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.interfaces;

import android.os.Handler;

/**
 * Owner of a scene. The renderer calls initScene when the GL surface is created and updateScene
 * every frame, both on the GL thread; each runnable is then posted to its handler when the handler
 * is not null.
 */
public interface ISceneController {
	void initScene();

	void updateScene();

	Handler getInitSceneHandler();

	Runnable getInitSceneRunnable();

	Handler getUpdateSceneHandler();

	Runnable getUpdateSceneRunnable();
}

/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d;

import android.content.Context;

import min3d.core.Renderer;

/**
 * The context and renderer of the scene shown last; set by whoever builds the scene.
 */
public class Shared {
	private static volatile Context context;
	private static volatile Renderer renderer;

	public static Context context() {
		return context;
	}

	public static void context(Context c) {
		context = c;
	}

	public static Renderer renderer() {
		return renderer;
	}

	public static void renderer(Renderer r) {
		renderer = r;
	}
}

package nl.daltaro.weapons3d;

import android.opengl.GLSurfaceView;

/**
 * Set-up shared by the screens that lay a GL surface over the camera preview.
 */
public class ViewHelper {
	/**
	 * Puts the translucent GL surface over the camera preview's surface, so the weapon is drawn on
	 * top of the camera picture.
	 */
	public static void setupView(GLSurfaceView view) {
		view.setZOrderMediaOverlay(true);
	}
}

/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.animation;

import min3d.core.Object3d;

/**
 * The type of an animated parse result. The OBJ parser has none, so nothing creates one.
 */
public class AnimationObject3d extends Object3d {
}

/*
 * Contract for a model parser yielding bitmap assets, a parsed container and an animation object.
 */
package min3d.parser;

import java.util.List;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3dContainer;

public interface IParser {
	List<BitmapAsset> getBitmapAssets();
	void parse();
	Object3dContainer getParsedObject();
	AnimationObject3d getParsedAnimationObject();
}

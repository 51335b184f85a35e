/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.vos;

/**
 * One texture of an object, known by the id it was registered under.
 */
public class TextureVo {
	public String textureId;
}

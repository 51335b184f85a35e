/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.vos;

/**
 * A scene light: where it is and the colours of its diffuse and specular parts.
 */
public class Light {
	public final Number3d position = new Number3d();
	public final Color4 diffuse = new Color4();
	public final Color4 specular = new Color4();
}

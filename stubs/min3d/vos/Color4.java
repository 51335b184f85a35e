/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.vos;

/**
 * An RGBA colour, each channel 0..255; opaque white until set.
 */
public class Color4 {
	public short r = 255;
	public short g = 255;
	public short b = 255;
	public short a = 255;

	public void setAll(short r, short g, short b, short a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void r(short r) {
		this.r = r;
	}

	public void g(short g) {
		this.g = g;
	}

	public void b(short b) {
		this.b = b;
	}
}

/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.vos;

/**
 * A mutable x, y, z triple: a position, a rotation in degrees or a scale.
 */
public class Number3d {
	public float x;
	public float y;
	public float z;

	public Number3d() {
	}

	public Number3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setAllFrom(Number3d n) {
		x = n.x;
		y = n.y;
		z = n.z;
	}

	public void add(Number3d n) {
		x += n.x;
		y += n.y;
		z += n.z;
	}

	public void multiply(float f) {
		x *= f;
		y *= f;
		z *= f;
	}

	@Override
	public Number3d clone() {
		return new Number3d(x, y, z);
	}
}

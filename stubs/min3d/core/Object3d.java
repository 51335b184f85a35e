/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.core;

import min3d.vos.Color4;
import min3d.vos.Number3d;

/**
 * A mesh with its pose. Geometry is per vertex (3 floats a point and a normal, 2 a uv) plus three
 * vertex indices a triangle; the render flags are only kept, as nothing draws here.
 */
public class Object3d {
	private final String name;
	private final float[] points;
	private final float[] uvs;
	private final float[] normals;
	private final int[] faces;

	private final Number3d position = new Number3d();
	private final Number3d rotation = new Number3d();
	private final Number3d scale = new Number3d(1, 1, 1);
	private final Color4 defaultColor = new Color4();
	private final TextureList textures;

	private boolean colorMaterialEnabled;
	private boolean lightingEnabled = true;
	private boolean vertexColorsEnabled;
	private boolean texturesEnabled;

	public Object3d(String name, float[] points, float[] uvs, float[] normals, int[] faces) {
		this.name = name;
		this.points = points;
		this.uvs = uvs;
		this.normals = normals;
		this.faces = faces;
		this.textures = new TextureList();
	}

	/** No geometry: containers and other objects that only group. */
	protected Object3d() {
		this(null, new float[0], new float[0], new float[0], new int[0]);
	}

	/** Copies everything; the copy's pose, colour, textures and arrays are its own. */
	protected Object3d(Object3d src) {
		name = src.name;
		points = src.points.clone();
		uvs = src.uvs.clone();
		normals = src.normals.clone();
		faces = src.faces.clone();
		position.setAllFrom(src.position);
		rotation.setAllFrom(src.rotation);
		scale.setAllFrom(src.scale);
		defaultColor.setAll(src.defaultColor.r, src.defaultColor.g, src.defaultColor.b,
				src.defaultColor.a);
		textures = src.textures.copy();
		colorMaterialEnabled = src.colorMaterialEnabled;
		lightingEnabled = src.lightingEnabled;
		vertexColorsEnabled = src.vertexColorsEnabled;
		texturesEnabled = src.texturesEnabled;
	}

	@Override
	public Object3d clone() {
		return new Object3d(this);
	}

	/** The OBJ object or group name, or null. */
	public String name() {
		return name;
	}

	public Number3d position() {
		return position;
	}

	/** Degrees about x, y and z. */
	public Number3d rotation() {
		return rotation;
	}

	public Number3d scale() {
		return scale;
	}

	public Color4 defaultColor() {
		return defaultColor;
	}

	public TextureList textures() {
		return textures;
	}

	public void colorMaterialEnabled(boolean b) {
		colorMaterialEnabled = b;
	}

	public void lightingEnabled(boolean b) {
		lightingEnabled = b;
	}

	public void vertexColorsEnabled(boolean b) {
		vertexColorsEnabled = b;
	}

	public void texturesEnabled(boolean b) {
		texturesEnabled = b;
	}
}

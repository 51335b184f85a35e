/* Stand-in for the min3d engine (not served by any registry): only the members this program calls. */
package min3d.parser;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3d;
import min3d.core.Object3dContainer;

/**
 * Reads a Wavefront OBJ raw resource into a container with one child per object: "o" or "g"
 * starts the next one (when the current one has faces; else it only renames it). Reads v, vt, vn
 * and f (v, v/vt, v//vn, v/vt/vn; negative indices count from the end; polygons are
 * fan-triangulated); materials and every other line are ignored, so there are no bitmap assets.
 */
public class ObjParser implements IParser {
	private final Resources resources;
	private final String resourceId;
	private final List<BitmapAsset> bitmapAssets = new ArrayList<BitmapAsset>();
	private Object3dContainer parsed;

	public ObjParser(Resources resources, String resourceId) {
		this.resources = resources;
		this.resourceId = resourceId;
	}

	public List<BitmapAsset> getBitmapAssets() {
		return bitmapAssets;
	}

	public void parse() {
		int id = resources.getIdentifier(resourceId, null, null);
		if (id == 0) {
			throw new Resources.NotFoundException(resourceId);
		}
		try (InputStream in = resources.openRawResource(id)) {
			parsed = read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + resourceId, e);
		}
	}

	/** Null until parse() has run. */
	public Object3dContainer getParsedObject() {
		return parsed;
	}

	/** OBJ models are not animated. */
	public AnimationObject3d getParsedAnimationObject() {
		return null;
	}

	/**
	 * No GL textures exist here: this decodes each asset's bitmap when it is missing and returns
	 * the id the assets are known by together (their keys joined with '+'), or null for none.
	 */
	public static String addTexturesFromBitmapAssets(List<BitmapAsset> assets, Resources resources,
			boolean generateMipMap) {
		if (assets == null || assets.isEmpty()) {
			return null;
		}
		StringBuilder atlasId = new StringBuilder();
		for (BitmapAsset asset : assets) {
			if (asset.bitmap == null && asset.resourceID != null) {
				int id = resources.getIdentifier(asset.resourceID, null, null);
				if (id != 0) {
					asset.bitmap = BitmapFactory.decodeResource(resources, id);
				}
			}
			if (atlasId.length() > 0) {
				atlasId.append('+');
			}
			atlasId.append(asset.key);
		}
		return atlasId.toString();
	}

	/** The text parsing, apart from resources. */
	static Object3dContainer read(BufferedReader reader) throws IOException {
		List<float[]> v = new ArrayList<float[]>();
		List<float[]> vt = new ArrayList<float[]>();
		List<float[]> vn = new ArrayList<float[]>();
		Object3dContainer container = new Object3dContainer();
		Part part = new Part(null);

		String line;
		int lineNumber = 0;
		while ((line = reader.readLine()) != null) {
			lineNumber++;
			int hash = line.indexOf('#');
			if (hash >= 0) {
				line = line.substring(0, hash);
			}
			line = line.trim();
			String[] t = line.split("\\s+");
			try {
				switch (t[0]) {
				case "v":
					v.add(floats(t, 3));
					break;
				case "vt":
					vt.add(floats(t, 2));
					break;
				case "vn":
					vn.add(floats(t, 3));
					break;
				case "o":
				case "g":
					String name = t.length > 1 ? line.substring(1).trim() : null;
					if (part.faces.isEmpty()) {
						part.name = name;
					} else {
						container.addChild(part.build());
						part = new Part(name);
					}
					break;
				case "f":
					int[] corners = new int[t.length - 1];
					for (int i = 1; i < t.length; i++) {
						corners[i - 1] = part.corner(t[i], v, vt, vn);
					}
					for (int i = 1; i + 1 < corners.length; i++) {
						part.faces.add(corners[0]);
						part.faces.add(corners[i]);
						part.faces.add(corners[i + 1]);
					}
					break;
				default:
					// blank, comment, s, l, p, mtllib, usemtl, ...
					break;
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("OBJ line " + lineNumber + ": " + line, e);
			}
		}
		if (!part.faces.isEmpty()) {
			container.addChild(part.build());
		}
		return container;
	}

	/** The first n numbers after the keyword; missing ones are 0. */
	private static float[] floats(String[] t, int n) {
		float[] f = new float[n];
		for (int i = 0; i < n && i + 1 < t.length; i++) {
			f[i] = Float.parseFloat(t[i + 1]);
		}
		return f;
	}

	/** A 1-based or negative (from the end) OBJ index as a list index; -1 when absent. */
	private static int index(String[] refs, int i, int size) {
		if (refs.length <= i || refs[i].isEmpty()) {
			return -1;
		}
		int n = Integer.parseInt(refs[i]);
		int index = n > 0 ? n - 1 : size + n;
		if (n == 0 || index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + n + " of " + size);
		}
		return index;
	}

	/** One object being read: its vertices are the distinct v/vt/vn combinations its faces use. */
	private static class Part {
		String name;
		final Map<String, Integer> cornerIndex = new HashMap<String, Integer>();
		final List<float[]> points = new ArrayList<float[]>();
		final List<float[]> uvs = new ArrayList<float[]>();
		final List<float[]> normals = new ArrayList<float[]>();
		final List<Integer> faces = new ArrayList<Integer>();

		Part(String name) {
			this.name = name;
		}

		int corner(String token, List<float[]> v, List<float[]> vt, List<float[]> vn) {
			String[] refs = token.split("/", -1);
			int p = index(refs, 0, v.size());
			if (p < 0) {
				throw new IllegalArgumentException("face corner without a vertex: " + token);
			}
			int u = index(refs, 1, vt.size());
			int n = index(refs, 2, vn.size());
			String key = p + "/" + u + "/" + n;
			Integer known = cornerIndex.get(key);
			if (known != null) {
				return known;
			}
			points.add(v.get(p));
			uvs.add(u < 0 ? new float[2] : vt.get(u));
			normals.add(n < 0 ? new float[3] : vn.get(n));
			cornerIndex.put(key, points.size() - 1);
			return points.size() - 1;
		}

		Object3d build() {
			int[] f = new int[faces.size()];
			for (int i = 0; i < f.length; i++) {
				f[i] = faces.get(i);
			}
			return new Object3d(name, flatten(points, 3), flatten(uvs, 2), flatten(normals, 3), f);
		}

		private static float[] flatten(List<float[]> list, int n) {
			float[] out = new float[list.size() * n];
			for (int i = 0; i < list.size(); i++) {
				System.arraycopy(list.get(i), 0, out, i * n, n);
			}
			return out;
		}
	}
}

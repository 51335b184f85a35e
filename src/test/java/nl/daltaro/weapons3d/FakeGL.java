package nl.daltaro.weapons3d;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The test's GL10 (Robolectric runs no GL thread): it does nothing but hand out texture names, let
 * a test fill the buffer of glReadPixels, and fail a draw whose colour array holds fewer colours
 * than the vertices it names, as a GL would read past its end.
 */
public final class FakeGL {
	private FakeGL() {
	}

	public static GL10 create() {
		return create(null);
	}

	public static GL10 create(Consumer<ByteBuffer> readPixels) {
		int[] next = {1};
		Object[] colours = {null, 0, false};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = next[0]++;
						}
						break;
					case "glEnableClientState":
					case "glDisableClientState":
						if ((Integer) args[0] == GL10.GL_COLOR_ARRAY) {
							colours[2] = method.getName().startsWith("glEnable");
						}
						break;
					case "glColorPointer":
						colours[0] = args[3];
						colours[1] = args[0];
						break;
					case "glDrawElements":
						ShortBuffer indices = (ShortBuffer) args[3];
						int vertices = 0;
						for (int i = 0; i < (Integer) args[1]; i++) {
							vertices = Math.max(vertices, indices.get(indices.position() + i) + 1);
						}
						if ((Boolean) colours[2] && ((Buffer) colours[0]).remaining() < (Integer) colours[1] * vertices) {
							throw new AssertionError("colour array ends before vertex " + (vertices - 1));
						}
						break;
					case "glReadPixels":
						if (readPixels != null) {
							readPixels.accept((ByteBuffer) args[6]);
						}
						break;
					default:
						break;
					}
					Class<?> type = method.getReturnType();
					return type == boolean.class ? false : type == int.class ? 0 : null;
				});
	}
}

package nl.daltaro.weapons3d;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The test's GL10 (Robolectric runs no GL thread): it does nothing but hand out texture names and
 * let a test fill the buffer of glReadPixels.
 */
public final class FakeGL {
	private FakeGL() {
	}

	public static GL10 create() {
		return create(null);
	}

	public static GL10 create(Consumer<ByteBuffer> readPixels) {
		int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = next[0]++;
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

package com.evrotra.views.featherfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.utils.MatrixGrabber;
import com.selbelor.splay.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Robolectric has no GL context: this test is the GL thread. It hands the fan's renderer a GL
 * that records the calls it gets, the way GLSurfaceView hands it the device's GL through the
 * view's wrapper.
 */
public class GLBackgroundTest extends PhoneTest {

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void rendererCalibratesScreenToGLUnitsThroughTheTrackedMatricesAndDraws() throws Exception {
		FeatherFanMenuActivity home = Phone.home();
		FeatherfanMainView fan = (FeatherfanMainView) home.findViewById(R.id.featherfan);
		GLSurfaceView view = (GLSurfaceView) fan.getBackgroundChild();

		final List<String> calls = new ArrayList<String>();
		GL10 device = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					Class<?> r = method.getReturnType();
					return r == int.class ? 1 : r == boolean.class ? false : r == String.class ? "" : null;
				});
		GL10 gl = (GL10) ((GLSurfaceView.GLWrapper) field(view, GLSurfaceView.class, "mGLWrapper")).wrap(device);
		GLSurfaceView.Renderer renderer = field(view, GLSurfaceView.class, "mRenderer");
		Object thread = field(view, GLSurfaceView.class, "mGLThread");
		List<Runnable> events = field(thread, thread.getClass(), "mEventQueue");

		int w = fan.getWidth(), h = fan.getHeight();
		renderer.onSurfaceCreated(gl, null);
		for (Runnable r : new ArrayList<Runnable>(events)) {
			r.run();
		}
		renderer.onSurfaceChanged(gl, w, h);
		// The projection holds the frustum alone; the fan's place is the model view's.
		MatrixGrabber matrices = new MatrixGrabber();
		matrices.getCurrentState(gl);
		assertEquals(0, matrices.mProjection[12], 1e-6);
		assertEquals(0, matrices.mProjection[13], 1e-6);

		// The window depth 0.5 of the frustum (-w/h, w/h, -1, 1, near 1, far 10) lies at the eye
		// depth 2 * 10 / 11; the screen's top left corner is the frustum's corner there.
		float depth = 20f / 11f;
		PointF corner = FeatherFanGLBackground.glUnitsFromScreenUnits(0, 0);
		assertEquals(-depth * w / h, corner.x, 1e-3);
		assertEquals(-depth, corner.y, 1e-3);
		PointF center = FeatherFanGLBackground.glUnitsFromScreenUnits(w + 100, h / 2f);
		assertEquals(depth * (w + 200) / h, center.x, 1e-3);
		assertEquals(0, center.y, 1e-3);

		calls.clear();
		renderer.onDrawFrame(gl);
		assertTrue(calls.toString(), calls.contains("glDrawArrays") || calls.contains("glDrawElements"));
	}
}

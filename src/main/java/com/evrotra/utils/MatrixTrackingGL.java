/*
 * Wraps the renderer's GL10 so that matrix state can be read back on the CPU. Each matrix call
 * goes first to the wrapped GL and is then mirrored on one of three array-list stacks, chosen by
 * the last glMatrixMode. Fixed-point variants are converted to floats before mirroring. The copies
 * stay right only if every matrix change goes through this object, starting from the identity
 * state that GL itself begins with. Calls that do not touch matrices are forwarded unchanged and
 * touch no tracked state.
 */
package com.evrotra.utils;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 that GLSurfaceView hands the renderer: every call is passed on to the real GL, and the
 * matrix calls are also applied to copies of the model-view, projection and texture matrices, so
 * that MatrixGrabber can read them back for gluUnProject.
 */
public class MatrixTrackingGL implements GL10 {
	/**
	 * The real GL, which every call is forwarded to first.
	 */
	private final GL10 mgl;
	
	/**
	 * Each stack keeps its top as the last element and always holds at least one matrix, because
	 * the constructor adds one and glPopMatrix never removes the last.
	 */
	private final ArrayList<float[]> mModelView = new ArrayList<float[]>();
	private final ArrayList<float[]> mProjection = new ArrayList<float[]>();
	private final ArrayList<float[]> mTexture = new ArrayList<float[]>();
	/**
	 * Starts on model-view, GL's initial matrix mode, and is switched only by glMatrixMode.
	 */
	private ArrayList<float[]> mCurrent = mModelView;
	
	/**
	 * Scratch space for multiply, because Matrix.multiplyMM's result must not overlap its inputs;
	 * only the first 16 floats are used.
	 */
	private final float[] mTemp = new float[32];
	
	/**
	 * Each tracked stack starts with the identity, matching GL's initial matrices.
	 */
	public MatrixTrackingGL(GL gl) {
		mgl = (GL10) gl;
		
		mModelView.add(identity());
		mProjection.add(identity());
		mTexture.add(identity());
	}
	
	/**
	 * Copies the top of the stack of the given matrix mode (GL_MODELVIEW, GL_PROJECTION or
	 * GL_TEXTURE) into m.
	 */
	public void getMatrix(int mode, float[] m) {
		// Copies the matrix, so the caller cannot change a tracked matrix; m needs room for 16
		// floats.
		System.arraycopy(top(stack(mode)), 0, m, 0, 16);
	}
	
	private static float[] identity() {
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		return m;
	}
	
	/**
	 * Any mode other than projection or texture, GL_MODELVIEW included, maps to the model-view
	 * stack.
	 */
	private ArrayList<float[]> stack(int mode) {
		switch (mode) {
			case GL_PROJECTION:
				return mProjection;
			case GL_TEXTURE:
				return mTexture;
			default:
				return mModelView;
		}
	}
	
	private static float[] top(ArrayList<float[]> s) {
		return s.get(s.size() - 1);
	}
	
	/**
	 * GL fixed-point values are 16.16: 65536 gives 1.0, 98304 gives 1.5 and -32768 gives -0.5.
	 */
	private static float fixed(int x) {
		return x / 65536.0f;
	}
	
	/**
	 * The current matrix becomes current * m.
	 */
	private void multiply(float[] m, int offset) {
		// Matrices are column-major. Multiplying current by m on the right is how GL applies
		// glMultMatrix, so m acts on vertices before the earlier transforms. For a current
		// translation T, a rotation R gives T * R, so vertices are rotated and then moved.
		float[] cur = top(mCurrent);
		Matrix.multiplyMM(mTemp, 0, cur, 0, m, offset);
		System.arraycopy(mTemp, 0, cur, 0, 16);
	}
	
	private void multiply(float[] m) {
		multiply(m, 0);
	}
	
	/**
	 * Reads 16 fixed-point entries starting at offset and converts each one with fixed.
	 */
	private static float[] fixedToFloat(int[] m, int offset) {
		float[] f = new float[16];
		for (int i = 0; i < 16; i++) {
			f[i] = fixed(m[offset + i]);
		}
		return f;
	}
	
	private static float[] fromBuffer(FloatBuffer b) {
		float[] f = new float[16];
		// duplicate() reads from the buffer's current position without moving the caller's
		// position; fewer than 16 remaining floats throw BufferUnderflowException.
		b.duplicate().get(f);
		return f;
	}
	
	private static float[] fromBuffer(IntBuffer b) {
		int[] m = new int[16];
		// Same as the float version, after which each fixed-point entry is converted.
		b.duplicate().get(m);
		return fixedToFloat(m, 0);
	}
	
	public void glMatrixMode(int mode) {
		// The real GL call comes first and the mirrored change second, in each tracked method.
		mgl.glMatrixMode(mode);
		// Later matrix calls now edit this mode's stack.
		mCurrent = stack(mode);
	}
	
	public void glLoadIdentity() {
		mgl.glLoadIdentity();
		// Overwrites the top in place and leaves the entries below it untouched.
		Matrix.setIdentityM(top(mCurrent), 0);
	}
	
	public void glLoadMatrixf(float[] m, int offset) {
		mgl.glLoadMatrixf(m, offset);
		// Replaces the top with 16 floats taken from offset.
		System.arraycopy(m, offset, top(mCurrent), 0, 16);
	}
	
	public void glLoadMatrixf(FloatBuffer m) {
		mgl.glLoadMatrixf(m);
		System.arraycopy(fromBuffer(m), 0, top(mCurrent), 0, 16);
	}
	
	public void glLoadMatrixx(int[] m, int offset) {
		mgl.glLoadMatrixx(m, offset);
		// Reads 16 ints from offset; 65536 in each diagonal entry and 0 elsewhere loads the
		// identity.
		System.arraycopy(fixedToFloat(m, offset), 0, top(mCurrent), 0, 16);
	}
	
	public void glLoadMatrixx(IntBuffer m) {
		mgl.glLoadMatrixx(m);
		System.arraycopy(fromBuffer(m), 0, top(mCurrent), 0, 16);
	}
	
	public void glMultMatrixf(float[] m, int offset) {
		mgl.glMultMatrixf(m, offset);
		// Mirrors the post-multiplication by reading m directly from offset.
		multiply(m, offset);
	}
	
	public void glMultMatrixf(FloatBuffer m) {
		mgl.glMultMatrixf(m);
		// The buffer is copied into an array first, since multiply takes arrays; the GL call has
		// already read the same values.
		multiply(fromBuffer(m));
	}
	
	public void glMultMatrixx(int[] m, int offset) {
		mgl.glMultMatrixx(m, offset);
		// Converted first, since multiply works on floats.
		multiply(fixedToFloat(m, offset));
	}
	
	public void glMultMatrixx(IntBuffer m) {
		mgl.glMultMatrixx(m);
		multiply(fromBuffer(m));
	}
	
	public void glPushMatrix() {
		mgl.glPushMatrix();
		// A clone, so edits to the new top do not reach the saved matrix beneath it; pushing the
		// same array would make the pop restore nothing.
		mCurrent.add(top(mCurrent).clone());
	}
	
	public void glPopMatrix() {
		mgl.glPopMatrix();
		// At depth one the tracked top stays as it is, which keeps top() valid; GL itself reports
		// a stack underflow error for that pop.
		if (mCurrent.size() > 1) {
			mCurrent.remove(mCurrent.size() - 1);
		}
	}
	
	public void glRotatef(float angle, float x, float y, float z) {
		mgl.glRotatef(angle, x, y, z);
		float[] m = new float[16];
		// setRotateM takes the angle in degrees, like glRotatef, and builds a rotation about (x,
		// y, z), which multiply applies on the right.
		Matrix.setRotateM(m, 0, angle, x, y, z);
		multiply(m);
	}
	
	public void glRotatex(int angle, int x, int y, int z) {
		mgl.glRotatex(angle, x, y, z);
		float[] m = new float[16];
		// Angle and axis are converted from fixed point, so 5898240 is 90 degrees.
		Matrix.setRotateM(m, 0, fixed(angle), fixed(x), fixed(y), fixed(z));
		multiply(m);
	}
	
	public void glScalef(float x, float y, float z) {
		mgl.glScalef(x, y, z);
		// scaleM and translateM edit the top in place and give the same current * S or current * T
		// result as multiply, without needing the scratch array.
		Matrix.scaleM(top(mCurrent), 0, x, y, z);
	}
	
	public void glScalex(int x, int y, int z) {
		mgl.glScalex(x, y, z);
		// Fixed-point factors, so 32768 halves the scale along that axis.
		Matrix.scaleM(top(mCurrent), 0, fixed(x), fixed(y), fixed(z));
	}
	
	public void glTranslatef(float x, float y, float z) {
		mgl.glTranslatef(x, y, z);
		Matrix.translateM(top(mCurrent), 0, x, y, z);
	}
	
	public void glTranslatex(int x, int y, int z) {
		mgl.glTranslatex(x, y, z);
		// Fixed-point offsets, so 131072 translates by 2.0.
		Matrix.translateM(top(mCurrent), 0, fixed(x), fixed(y), fixed(z));
	}
	
	public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
		mgl.glFrustumf(left, right, bottom, top, near, far);
		float[] m = new float[16];
		// Frustum and ortho multiply into the current matrix, as GL does, rather than replacing
		// it; calling glLoadIdentity before them gives the plain projection.
		Matrix.frustumM(m, 0, left, right, bottom, top, near, far);
		multiply(m);
	}
	
	public void glFrustumx(int left, int right, int bottom, int top, int near, int far) {
		mgl.glFrustumx(left, right, bottom, top, near, far);
		float[] m = new float[16];
		Matrix.frustumM(m, 0, fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(near), fixed(far));
		multiply(m);
	}
	
	public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
		mgl.glOrthof(left, right, bottom, top, near, far);
		float[] m = new float[16];
		Matrix.orthoM(m, 0, left, right, bottom, top, near, far);
		// orthoM maps the box to the -1..1 cube, as glOrthof does, and multiply then applies it on
		// the right.
		multiply(m);
	}
	
	public void glOrthox(int left, int right, int bottom, int top, int near, int far) {
		mgl.glOrthox(left, right, bottom, top, near, far);
		float[] m = new float[16];
		// Converted from fixed point before the matrix is built.
		Matrix.orthoM(m, 0, fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(near), fixed(far));
		multiply(m);
	}
	
	// The remaining calls only pass on.
	
	public void glActiveTexture(int a0) {
		// Switching the active texture unit does not switch stacks: the one mTexture stack takes
		// texture-matrix calls for whichever unit is active.
		mgl.glActiveTexture(a0);
	}

	public void glAlphaFunc(int a0, float a1) {
		mgl.glAlphaFunc(a0, a1);
	}

	public void glAlphaFuncx(int a0, int a1) {
		mgl.glAlphaFuncx(a0, a1);
	}

	public void glBindTexture(int a0, int a1) {
		mgl.glBindTexture(a0, a1);
	}

	public void glBlendFunc(int a0, int a1) {
		mgl.glBlendFunc(a0, a1);
	}

	public void glClear(int a0) {
		mgl.glClear(a0);
	}

	public void glClearColor(float a0, float a1, float a2, float a3) {
		mgl.glClearColor(a0, a1, a2, a3);
	}

	public void glClearColorx(int a0, int a1, int a2, int a3) {
		mgl.glClearColorx(a0, a1, a2, a3);
	}

	public void glClearDepthf(float a0) {
		mgl.glClearDepthf(a0);
	}

	public void glClearDepthx(int a0) {
		mgl.glClearDepthx(a0);
	}

	public void glClearStencil(int a0) {
		mgl.glClearStencil(a0);
	}

	public void glClientActiveTexture(int a0) {
		mgl.glClientActiveTexture(a0);
	}

	public void glColor4f(float a0, float a1, float a2, float a3) {
		mgl.glColor4f(a0, a1, a2, a3);
	}

	public void glColor4x(int a0, int a1, int a2, int a3) {
		mgl.glColor4x(a0, a1, a2, a3);
	}

	public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
		mgl.glColorMask(a0, a1, a2, a3);
	}

	public void glColorPointer(int a0, int a1, int a2, Buffer a3) {
		mgl.glColorPointer(a0, a1, a2, a3);
	}

	public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {
		mgl.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		mgl.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
		mgl.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
		mgl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCullFace(int a0) {
		mgl.glCullFace(a0);
	}

	public void glDeleteTextures(int a0, int[] a1, int a2) {
		mgl.glDeleteTextures(a0, a1, a2);
	}

	public void glDeleteTextures(int a0, IntBuffer a1) {
		mgl.glDeleteTextures(a0, a1);
	}

	public void glDepthFunc(int a0) {
		mgl.glDepthFunc(a0);
	}

	public void glDepthMask(boolean a0) {
		mgl.glDepthMask(a0);
	}

	public void glDepthRangef(float a0, float a1) {
		mgl.glDepthRangef(a0, a1);
	}

	public void glDepthRangex(int a0, int a1) {
		mgl.glDepthRangex(a0, a1);
	}

	public void glDisable(int a0) {
		mgl.glDisable(a0);
	}

	public void glDisableClientState(int a0) {
		mgl.glDisableClientState(a0);
	}

	public void glDrawArrays(int a0, int a1, int a2) {
		// Draws use the real GL's matrices; the tracked copies are only read back.
		mgl.glDrawArrays(a0, a1, a2);
	}

	public void glDrawElements(int a0, int a1, int a2, Buffer a3) {
		mgl.glDrawElements(a0, a1, a2, a3);
	}

	public void glEnable(int a0) {
		mgl.glEnable(a0);
	}

	public void glEnableClientState(int a0) {
		mgl.glEnableClientState(a0);
	}

	public void glFinish() {
		mgl.glFinish();
	}

	public void glFlush() {
		mgl.glFlush();
	}

	public void glFogf(int a0, float a1) {
		mgl.glFogf(a0, a1);
	}

	public void glFogfv(int a0, float[] a1, int a2) {
		mgl.glFogfv(a0, a1, a2);
	}

	public void glFogfv(int a0, FloatBuffer a1) {
		mgl.glFogfv(a0, a1);
	}

	public void glFogx(int a0, int a1) {
		mgl.glFogx(a0, a1);
	}

	public void glFogxv(int a0, int[] a1, int a2) {
		mgl.glFogxv(a0, a1, a2);
	}

	public void glFogxv(int a0, IntBuffer a1) {
		mgl.glFogxv(a0, a1);
	}

	public void glFrontFace(int a0) {
		mgl.glFrontFace(a0);
	}

	public void glGenTextures(int a0, int[] a1, int a2) {
		mgl.glGenTextures(a0, a1, a2);
	}

	public void glGenTextures(int a0, IntBuffer a1) {
		mgl.glGenTextures(a0, a1);
	}

	public int glGetError() {
		// Errors come from the real GL, since the tracked copies have no error state.
		return mgl.glGetError();
	}

	public void glGetIntegerv(int a0, int[] a1, int a2) {
		mgl.glGetIntegerv(a0, a1, a2);
	}

	public void glGetIntegerv(int a0, IntBuffer a1) {
		mgl.glGetIntegerv(a0, a1);
	}

	public String glGetString(int a0) {
		return mgl.glGetString(a0);
	}

	public void glHint(int a0, int a1) {
		mgl.glHint(a0, a1);
	}

	public void glLightModelf(int a0, float a1) {
		mgl.glLightModelf(a0, a1);
	}

	public void glLightModelfv(int a0, float[] a1, int a2) {
		mgl.glLightModelfv(a0, a1, a2);
	}

	public void glLightModelfv(int a0, FloatBuffer a1) {
		mgl.glLightModelfv(a0, a1);
	}

	public void glLightModelx(int a0, int a1) {
		mgl.glLightModelx(a0, a1);
	}

	public void glLightModelxv(int a0, int[] a1, int a2) {
		mgl.glLightModelxv(a0, a1, a2);
	}

	public void glLightModelxv(int a0, IntBuffer a1) {
		mgl.glLightModelxv(a0, a1);
	}

	public void glLightf(int a0, int a1, float a2) {
		mgl.glLightf(a0, a1, a2);
	}

	public void glLightfv(int a0, int a1, float[] a2, int a3) {
		mgl.glLightfv(a0, a1, a2, a3);
	}

	public void glLightfv(int a0, int a1, FloatBuffer a2) {
		mgl.glLightfv(a0, a1, a2);
	}

	public void glLightx(int a0, int a1, int a2) {
		mgl.glLightx(a0, a1, a2);
	}

	public void glLightxv(int a0, int a1, int[] a2, int a3) {
		mgl.glLightxv(a0, a1, a2, a3);
	}

	public void glLightxv(int a0, int a1, IntBuffer a2) {
		mgl.glLightxv(a0, a1, a2);
	}

	public void glLineWidth(float a0) {
		mgl.glLineWidth(a0);
	}

	public void glLineWidthx(int a0) {
		mgl.glLineWidthx(a0);
	}

	public void glLogicOp(int a0) {
		mgl.glLogicOp(a0);
	}

	public void glMaterialf(int a0, int a1, float a2) {
		mgl.glMaterialf(a0, a1, a2);
	}

	public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
		mgl.glMaterialfv(a0, a1, a2, a3);
	}

	public void glMaterialfv(int a0, int a1, FloatBuffer a2) {
		mgl.glMaterialfv(a0, a1, a2);
	}

	public void glMaterialx(int a0, int a1, int a2) {
		mgl.glMaterialx(a0, a1, a2);
	}

	public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
		mgl.glMaterialxv(a0, a1, a2, a3);
	}

	public void glMaterialxv(int a0, int a1, IntBuffer a2) {
		mgl.glMaterialxv(a0, a1, a2);
	}

	public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
		mgl.glMultiTexCoord4f(a0, a1, a2, a3, a4);
	}

	public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
		mgl.glMultiTexCoord4x(a0, a1, a2, a3, a4);
	}

	public void glNormal3f(float a0, float a1, float a2) {
		mgl.glNormal3f(a0, a1, a2);
	}

	public void glNormal3x(int a0, int a1, int a2) {
		mgl.glNormal3x(a0, a1, a2);
	}

	public void glNormalPointer(int a0, int a1, Buffer a2) {
		mgl.glNormalPointer(a0, a1, a2);
	}

	public void glPixelStorei(int a0, int a1) {
		mgl.glPixelStorei(a0, a1);
	}

	public void glPointSize(float a0) {
		mgl.glPointSize(a0);
	}

	public void glPointSizex(int a0) {
		mgl.glPointSizex(a0);
	}

	public void glPolygonOffset(float a0, float a1) {
		mgl.glPolygonOffset(a0, a1);
	}

	public void glPolygonOffsetx(int a0, int a1) {
		mgl.glPolygonOffsetx(a0, a1);
	}

	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
		mgl.glReadPixels(a0, a1, a2, a3, a4, a5, a6);
	}

	public void glSampleCoverage(float a0, boolean a1) {
		mgl.glSampleCoverage(a0, a1);
	}

	public void glSampleCoveragex(int a0, boolean a1) {
		mgl.glSampleCoveragex(a0, a1);
	}

	public void glScissor(int a0, int a1, int a2, int a3) {
		mgl.glScissor(a0, a1, a2, a3);
	}

	public void glShadeModel(int a0) {
		mgl.glShadeModel(a0);
	}

	public void glStencilFunc(int a0, int a1, int a2) {
		mgl.glStencilFunc(a0, a1, a2);
	}

	public void glStencilMask(int a0) {
		mgl.glStencilMask(a0);
	}

	public void glStencilOp(int a0, int a1, int a2) {
		mgl.glStencilOp(a0, a1, a2);
	}

	public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {
		// Texture coordinates drawn here are transformed by the real GL's texture matrix, the one
		// mirrored in mTexture.
		mgl.glTexCoordPointer(a0, a1, a2, a3);
	}

	public void glTexEnvf(int a0, int a1, float a2) {
		mgl.glTexEnvf(a0, a1, a2);
	}

	public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
		mgl.glTexEnvfv(a0, a1, a2, a3);
	}

	public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {
		mgl.glTexEnvfv(a0, a1, a2);
	}

	public void glTexEnvx(int a0, int a1, int a2) {
		mgl.glTexEnvx(a0, a1, a2);
	}

	public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
		mgl.glTexEnvxv(a0, a1, a2, a3);
	}

	public void glTexEnvxv(int a0, int a1, IntBuffer a2) {
		mgl.glTexEnvxv(a0, a1, a2);
	}

	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		mgl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glTexParameterf(int a0, int a1, float a2) {
		mgl.glTexParameterf(a0, a1, a2);
	}

	public void glTexParameterx(int a0, int a1, int a2) {
		mgl.glTexParameterx(a0, a1, a2);
	}

	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		mgl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {
		mgl.glVertexPointer(a0, a1, a2, a3);
	}

	public void glViewport(int a0, int a1, int a2, int a3) {
		// Viewport values are not tracked, so unprojecting with the grabbed matrices needs the
		// caller's own viewport.
		mgl.glViewport(a0, a1, a2, a3);
	}
}

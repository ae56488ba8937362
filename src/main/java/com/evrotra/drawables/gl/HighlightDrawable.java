package com.evrotra.drawables.gl;

import android.graphics.Color;

import com.evrotra.debug.FFL;
import com.evrotra.utils.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Triangle fan of five vertices. Vertex 0 is the centre at the origin, vertices 1 and 2 are set by
 * setAngle, and vertices 3 and 4 sit at 0.75 of them. z stays 0.
 */
public class HighlightDrawable extends GLDrawable {
	// angle coordinate buffers
	private FloatBuffer mVertexBuffer;
	private ByteBuffer mIndexBuffer;
	private FloatBuffer mColorBuffer;

	static final int centerColor = 0xff00ffff;
	static final int middleColor = 0xfe0267d0;

	static final float centerColorf[] = {
			GLUtils.normalizeByte(Color.red(centerColor)),
			GLUtils.normalizeByte(Color.green(centerColor)),
			GLUtils.normalizeByte(Color.blue(centerColor)), 0.5f };

	static final float middleColorf[] = {
			GLUtils.normalizeByte(Color.red(middleColor)),
			GLUtils.normalizeByte(Color.green(middleColor)),
			GLUtils.normalizeByte(Color.blue(middleColor)), 0.8f };

	/**
	 * Initialize the shape.
	 */
	public HighlightDrawable() {
		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order

		float vertices[] = new float[5 * 3]; 
		float color[] = new float[5 * 4];
		final byte indices[] = new byte[3 * 3];

		Arrays.fill(vertices, 0.0f);
		// the center point
		color[0] = centerColorf[0];
		color[1] = centerColorf[1];
		color[2] = centerColorf[2];
		color[3] = centerColorf[3];
		
		// Outer vertices start fully transparent. setAlpha later raises only vertices 3 and 4
		// (floats 15 and 19), so vertices 1 and 2 always fade to nothing.
		for (int i = 1; i < 5; i++) {
			color[i * 4 + 0] = middleColorf[0];
			color[i * 4 + 1] = middleColorf[1];
			color[i * 4 + 2] = middleColorf[2];
			color[i * 4 + 3] = 0.0f;
		}

		// the triangle indices
		indices[0] = 0;
		// Triangles (0,3,4), (1,4,3) and (1,2,4) cover the centre wedge and the band between the
		// inner and outer points.
		indices[1] = 3;
		indices[2] = 4;
		indices[3] = 1;
		indices[4] = 4;
		indices[5] = 3;
		indices[6] = 1;
		indices[7] = 2;
		indices[8] = 4;

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		mVertexBuffer.position(0);

		ByteBuffer cbb = ByteBuffer.allocateDirect(color.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		mColorBuffer = cbb.asFloatBuffer();
		mColorBuffer.put(color);
		mColorBuffer.position(0);

		// Single-byte indices need no byte order.
		mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);

	}

	/**
	 * i = 0 writes vertex 1 and its inner vertex 3, and i = 1 writes vertex 2 and vertex 4. For
	 * example, x = 100 puts the inner point at 75. Any other i writes nothing.
	 */
	public void setAngle(int i, float x, float y) {
		FFL.opengl("\n\n\n code:357 \n\n\n");
		switch (i) {
		case 0:
			mVertexBuffer.put(3, x);
			mVertexBuffer.put(4, y);
			mVertexBuffer.put(9, x * 0.75f);
			mVertexBuffer.put(10, y * 0.75f);
			break;
		case 1:
			mVertexBuffer.put(6, x);
			mVertexBuffer.put(7, y);
			mVertexBuffer.put(12, x * 0.75f);
			mVertexBuffer.put(13, y * 0.75f);
			break;
		default:
			assert (false);
		}
	}

	public float[] getAngle(int i) {
		FFL.opengl("\n\n\n code:317 \n\n\n");
		switch (i) {
		case 0:
			return new float[] { mVertexBuffer.get(3), mVertexBuffer.get(4) };
		case 1:
			return new float[] { mVertexBuffer.get(6), mVertexBuffer.get(7) };
		}
		assert (false);
		return null;
	}

	public void setAlpha(float a) {
		// Alpha is scaled from 0.8, so a = 0.5 gives 0.4 on both inner vertices.
		mColorBuffer.put(15, middleColorf[3] * a);
		mColorBuffer.put(19, middleColorf[3] * a);
	}

	public float getAlpha() {
		return mColorBuffer.get(15);
	}

	/**
	 * The draw method for the polygon with the GL context
	 * 
	 * @param gl
	 */
	@Override
	public void draw(GL10 gl) {
		FFL.opengl("\n\n\n code:314 \n\n\n");
		// Drawing is skipped when vertex 3's alpha is zero.
		if (getAlpha() != 0.0) {
			gl.glFrontFace(GL10.GL_CCW);
			// Enable vertex buffer
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			// Enabled the color buffer for writing and to be used during
			// rendering.
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			// Point to vertices and color buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
			// glDrawElements reads from the buffer's current position, so it is rewound before
			// every draw.
			mIndexBuffer.position(0);
			gl.glDrawElements(GL10.GL_TRIANGLES, 9, GL10.GL_UNSIGNED_BYTE,
					mIndexBuffer);

		}
	}

	@Override
	public void init(GL10 gl, EGLConfig config) {
	}

}

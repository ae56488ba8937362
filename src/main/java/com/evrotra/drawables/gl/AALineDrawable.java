/*
 * Draws a textured, alpha-blended line as a six-vertex triangle strip along the x axis, with the
 * last two vertices fully transparent so the far end fades out. The constructor fills direct
 * native-order buffers and decodes one texture bitmap shared by every instance. init uploads that
 * bitmap to a GL texture and must run on the GL context before draw. Between draws, setLength
 * reshapes the strip and setColor recolors it, while setAngle and setOffset place it: draw rotates
 * about z by the angle and shifts by the offset along the line's own axis.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLUtils;

import com.selbelor.splay.R;
import com.evrotra.debug.FFL;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AALineDrawable extends GLDrawable {
	private final int NUMBER_OF_VERTICES = 6;
	private int mTextureID = 0;
	private float mLength;
	private float mAngle;
	private float mOffset;
	
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexBuffer;
	private FloatBuffer mColorBuffer;
	private ByteBuffer mIndexBuffer;
	
	/**
	 * Decoded by the first constructor that finds it null and then shared by all instances; a
	 * failed decode leaves it null, so draw renders nothing and a later constructor tries again.
	 */
	private static Bitmap sBitmap = null;
	
	public AALineDrawable(Context context) {
		super();

		float[] vertices = new float[NUMBER_OF_VERTICES*3];
		float[] texs = new float[NUMBER_OF_VERTICES*2];
		float[] colors = new float[NUMBER_OF_VERTICES*4];
		byte[] indices = new byte[NUMBER_OF_VERTICES];
		
		// Three pairs of points at x = 0, 0.9 and 1, each pair 0.06 wide (y = ±0.03): the body
		// runs from 0 to 0.9 and the fade from 0.9 to 1 until setLength moves them.
		vertices[0] = 0.0f; vertices[1] = -0.03f; vertices[2] = 0.0f;
		vertices[3] = 0.0f; vertices[4] = 0.03f; vertices[5] = 0.0f;
		vertices[6] = 0.9f; vertices[7] = -0.03f; vertices[8] = 0.0f;
		vertices[9] = 0.9f; vertices[10] = 0.03f; vertices[11] = 0.0f;
		vertices[12] = 1.0f; vertices[13] = -0.03f; vertices[14] = 0.0f;
		vertices[15] = 1.0f; vertices[16] = 0.03f; vertices[17] = 0.0f;

		// The three columns of vertices map to u = 0, 0.5 and 1, and the two rows map to v =
		// 0.9375 and 0.
		texs[0] = 0f; texs[1] = 0.9375f;
		texs[2] = 0f; texs[3] = 0f;
		texs[4] = 0.5f; texs[5] = 0.9375f;
		texs[6] = 0.5f; texs[7] = 0f;
		texs[8] = 1f; texs[9] = 0.9375f;
		texs[10] = 1f; texs[11] = 0f;
		
		// Every RGBA value starts as opaque white; indices 19 and 23 are the alphas of vertices 4
		// and 5 (4*4+3 and 5*4+3), which makes the tip transparent.
		Arrays.fill(colors, 1f);
		colors[19] = 0f;
		colors[23] = 0f;
		
		indices[0] = 0; indices[1] = 1;
		indices[2] = 2; indices[3] = 3;
		indices[4] = 4; indices[5] = 5;

        // The GL pointer calls read direct buffers in native byte order; resetting to position 0
        // makes the data start at the first vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texs.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
        mTexBuffer.put(texs);
        mTexBuffer.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuffer = cbb.asFloatBuffer();
        mColorBuffer.put(colors);
        mColorBuffer.position(0);
        
        // Single-byte indices need no byte order; 0 to 5 in sequence simply walks the strip.
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
        mIndexBuffer.put(indices);
        mIndexBuffer.position(0);
        
        if(sBitmap==null) {
    		InputStream is = context.getResources().openRawResource(R.drawable.aa_line_drawable);
    		try {
    			sBitmap = BitmapFactory.decodeStream(is);
    		} catch(Exception e) {
    			sBitmap = null;
    		} finally {
    			try {
    				is.close();
    			} catch(IOException e) {}
    		}
    	}
	}
	
	public void setOffset(float offset) {
		mOffset = offset;
	}
	
	public void setAngle(float angle) {
		mAngle = angle;
	}
	
	/**
	 * Moves the x of the inner vertices (float indices 6 and 9) to length and the x of the tip
	 * vertices (12 and 15) to length plus fade; for example, (2, 0.4) gives an opaque body out to
	 * x = 2 and a fade out to 2.4.
	 */
	public void setLength(float length, float fadeLength) {
		mLength = length + fadeLength;
		mVertexBuffer.put(6, length);
		mVertexBuffer.put(9, length);
		mVertexBuffer.put(12, mLength);
		mVertexBuffer.put(15, mLength);
	}
	
	/**
	 * Writes the color to all six vertices as 0 to 1 floats, then zeroes the tip alphas again so
	 * the fade survives a recolor.
	 */
	public void setColor(int color) {
		for(int i=0;i<6;i++) {
			mColorBuffer.put(i*4, Color.red(color)/255f);
			mColorBuffer.put(i*4+1, Color.green(color)/255f);
			mColorBuffer.put(i*4+2, Color.blue(color)/255f);
			mColorBuffer.put(i*4+3, Color.alpha(color)/255f);
		}
		mColorBuffer.put(19, 0f);
		mColorBuffer.put(23, 0f);
	}

	/**
	 * Creates one texture name, uploads the shared bitmap at mipmap level 0 and unbinds; it needs
	 * a current GL context and a decoded bitmap.
	 */
	public void init(GL10 gl, EGLConfig config) {
		int[] texIds = new int[1];
		gl.glGenTextures(1, texIds, 0);
		mTextureID = texIds[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sBitmap, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
	
	public void draw(GL10 gl) {
	    FFL.opengl("\n\n\n code:240 \n\n\n");
	    if(sBitmap!=null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			
			// Filters are set on every draw, on the texture bound just above.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			
			// Push and pop keep this line's rotation and translation from reaching whatever draws
			// next.
			gl.glPushMatrix();
			gl.glFrontFace(GL10.GL_CW);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
			// Rewinds the index buffer before it is handed to glDrawElements.
			mIndexBuffer.position(0);
			// With fixed-function matrices the translate applies to the vertices first, so the
			// offset slides the line along its own axis before it is rotated by mAngle degrees.
			gl.glRotatef(mAngle, 0f, 0f, 1f);
			gl.glTranslatef(mOffset, 0f, 0f);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1f,1f,1f,.5f);
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
			gl.glDisable(GL10.GL_BLEND);
			gl.glPopMatrix();
			gl.glDisable(GL10.GL_TEXTURE_2D);
	    }
	}
	
}

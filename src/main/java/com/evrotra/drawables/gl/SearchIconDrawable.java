/*
 * A FanDrawable that keeps one shared bitmap and uploads it as a texture in init. In draw it sets
 * up texturing, a texture-coordinate array and alpha blending around a pushed matrix. The offset,
 * angle, length and color setters are overridden with empty bodies, so calls to them leave this
 * object unchanged.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.selbelor.splay.R;
import com.evrotra.debug.FFL;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SearchIconDrawable extends FanDrawable {

  private FloatBuffer mTexBuffer;

  private static Bitmap sBitmap = null;

  private int mTextureID = 0;

  public SearchIconDrawable(Context context, FeatherFanGLBackground featherFanGLBackground) {
    super(context, featherFanGLBackground);

    // Six (u, v) pairs in three columns at u = 0, 0.5 and 1, each with one v of 0.9375 and one of
    // 0; glTexCoordPointer reads them two floats per vertex.
    float[] texs = { 0.0f, 0.9375f, 0.0f, 0.0f, 0.5f, 0.9375f, 0.5f, 0.0f, 1.0f, 0.9375f, 1.0f, 0.0f };

    ByteBuffer tbb = ByteBuffer.allocateDirect(texs.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    mTexBuffer = tbb.asFloatBuffer();
    mTexBuffer.put(texs);
    mTexBuffer.position(0);

    // Decoded by the first instance and shared; a decode failure leaves it null, which makes draw
    // return early.
    if (sBitmap == null) {
      InputStream is = context.getResources().openRawResource(R.drawable.out_calls);
      try {
        sBitmap = BitmapFactory.decodeStream(is);
      }
      catch (Exception e1) {
        sBitmap = null;
      }
      finally {
        try {
          is.close();
        }
        catch (IOException ie) {
        }
      }
    }
  }

  @Override
  public void setOffset(float offset) {
  }

  @Override
  public void setAngle(float angle) {
  }

  @Override
  public void setLength(float radius, float fadeRadius) {
  }

  @Override
  public void setColor(int color) {
  }

  @Override
  public void init(GL10 gl, EGLConfig attribs) {
    int[] textures = new int[1];
    // create in one texture handle
    gl.glGenTextures(1, textures, 0);

    // make active and bind
    mTextureID = textures[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
    // Uploads the shared bitmap into this instance's texture, then unbinds it so later drawables
    // don't inherit the binding.
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sBitmap, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
  }

  @Override
  public void draw(GL10 gl) {
    FFL.opengl("\n\n\n code:240 \n\n\n");
    // Returns before any GL state is touched.
    if (sBitmap == null) {
      return;
    }

    gl.glEnable(GL10.GL_TEXTURE_2D);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

    gl.glActiveTexture(GL10.GL_TEXTURE0);
    // Nearest filtering when shrinking and linear when enlarging; these settings are stored with
    // the bound texture.
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

    gl.glPushMatrix();
    gl.glFrontFace(GL10.GL_CW);

    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

    gl.glEnable(GL10.GL_BLEND);

    // Standard source-alpha blending, with a half-transparent white current color, set between
    // enabling and disabling GL_BLEND.
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glColor4f(1f, 1f, 1f, 0.5f);

    gl.glDisable(GL10.GL_BLEND);
    gl.glPopMatrix();
    gl.glDisable(GL10.GL_TEXTURE_2D);

  }

}

/*
 * Builds and draws a colored ring arc in OpenGL ES 1.x, with soft fade bands on its inner and
 * outer edges and an optional lines texture. setup converts the screen radii to GL units and fills
 * direct vertex, texture-coordinate, color and index buffers for a full circle once. It then calls
 * setColor and setSpreadAngle. The spread only changes which part of the shared index buffer is
 * drawn. setMidAngle and setAngles turn the arc with a z rotation that setRotationAngle derives
 * from the same start and end indices. init must run with a current GL context before draw, and
 * the lines bitmap is decoded once and shared by every instance.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import com.selbelor.splay.R;
import com.evrotra.debug.FFL;
import com.evrotra.utils.GLUtils;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RingDrawable extends GLDrawable {
  private FloatBuffer mVertexBuffer;
  private FloatBuffer mColorBuffer;
  private FloatBuffer mTexCoordsBuffer;
  private ShortBuffer mIndexBuffer;

  /**
   * Radii in GL units; the fade radii lie ANTIALIAS_RADIUS inside the inner radius, and
   * ANTIALIAS_RADIUS or DROP_SHADOW_RADIUS outside the outer one.
   */
  private float mRadius1, mRadius2;
  private float mFadeRadius1, mFadeRadius2;
  private static final float DROP_SHADOW_RADIUS = 0.1f;
  private static final float ANTIALIAS_RADIUS = 0.01f;

  private int mColor;

  private int mSpreadAngle;
  /**
   * Positions in mIndexBuffer of the first and last index drawn; each vertex pair takes two
   * indices, so half an index is a pair number.
   */
  private int mStartIndex;
  private int mEndIndex;
  private float mRotationAngle;
  private float mMidAngle;

  private static final int ALPHA_STEP = 5;
  /**
   * 72 slices of 5 degrees, plus 5 extra one-degree pairs (0 to 4 degrees) in front of them,
   * giving 77 vertex pairs per ring; the one-degree pairs let the spread reach any whole degree.
   */
  private static final int NUMBER_OF_SLICES = 360 / ALPHA_STEP;
  private static final int REMAINDER = (360 % ALPHA_STEP);
  /**
   * Decoded by the first constructor and shared by all instances; stays null if decoding throws.
   */
  private static Bitmap sLinesBitmap = null;
  private int mLinesTextureID = 0;

  public boolean ring_drawable_visible;
  public boolean mEnableTexture = false;

  public RingDrawable(Context context) {
    // setup divides by this bitmap's width, so it needs this decode to have succeeded.
    if (sLinesBitmap == null) {
      InputStream is = context.getResources().openRawResource(R.drawable.ring_drawable);
      try {
        sLinesBitmap = BitmapFactory.decodeStream(is);
      }
      catch (Exception e1) {
        sLinesBitmap = null;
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

  /**
   * Cosine and sine of each whole degree 0 to 359, so callers must index with a degree reduced
   * modulo 360.
   */
  private static final double[] dx360 = initDx();
  private static final double[] dy360 = initDy();

  private static double[] initDx() {
    double[] dx = new double[360];
    for (int i = 0; i < 360; i++) {
      double angle = i / 360.0 * 2 * Math.PI;
      dx[i] = Math.cos(angle);
    }
    return dx;
  }

  private static double[] initDy() {
    double[] dy = new double[360];
    for (int i = 0; i < 360; i++) {
      double angle = i / 360.0 * 2 * Math.PI;
      dy[i] = Math.sin(angle);
    }
    return dy;
  }

  public void setup(int spreadAngle, float radius1, float radius2, boolean dropshadow, int color) {
    // The difference between the two components of each converted point is used as the radius in
    // GL units.
    PointF ircle1 = FeatherFanGLBackground.glUnitsFromScreenUnits(0, radius1);
    PointF ircle2 = FeatherFanGLBackground.glUnitsFromScreenUnits(0, radius2);

    mRadius1 = ircle1.y - ircle1.x;
    mRadius2 = ircle2.y - ircle2.x;

    mFadeRadius1 = mRadius1 - ANTIALIAS_RADIUS;
    mFadeRadius2 = (dropshadow ? mRadius2 + DROP_SHADOW_RADIUS : mRadius2 + ANTIALIAS_RADIUS);

    int index = 0;
    mColor = color;

    // Two rings (inner and fade) of (NUMBER_OF_SLICES + ALPHA_STEP) vertex pairs each
    float[] vertices = new float[(NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3 * 2];
    // The first 77 pairs hold the vertices at mRadius1 and mRadius2. The second 77 start 462
    // floats (77 * 6) later and hold the same angles at the two fade radii. Texture coordinates
    // follow the same layout at two floats per vertex, with their second half starting at 308.
    float[] texs = new float[(NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 2 * 2];
    int bitmapWidth = sLinesBitmap.getWidth();
    // The absolute values taken below fold every quadrant onto positive texture coordinates.
    float texRadius1 = radius1 / bitmapWidth;
    float texRadius2 = radius2 / bitmapWidth;

    float texFadeRadius1 = mFadeRadius1 / bitmapWidth;
    float texFadeRadius2 = mFadeRadius2 / bitmapWidth;

    // Pairs 0 to 4 sit at 0 to 4 degrees, one degree apart; index counts the pairs written across
    // both loops.
    for (int i = 0; i < ALPHA_STEP; i++) {
      double dx = dx360[i];
      double dy = dy360[i];
      vertices[index * 6] = (float) (mRadius1 * dx);
      vertices[index * 6 + 1] = (float) (mRadius1 * dy);
      vertices[index * 6 + 2] = (float) (0);
      vertices[index * 6 + 3] = (float) (mRadius2 * dx);
      vertices[index * 6 + 4] = (float) (mRadius2 * dy);
      vertices[index * 6 + 5] = (float) (0);

      texs[index * 4] = Math.abs((float) (texRadius1 * dx));
      texs[index * 4 + 1] = Math.abs((float) (texRadius1 * dy));
      texs[index * 4 + 2] = Math.abs((float) (texRadius2 * dx));
      texs[index * 4 + 3] = Math.abs((float) (texRadius2 * dy));

      vertices[index * 6 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius1 * dx);
      vertices[index * 6 + 1 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius1 * dy);
      vertices[index * 6 + 2 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (0);
      vertices[index * 6 + 3 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius2 * dx);
      vertices[index * 6 + 4 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius2 * dy);
      vertices[index * 6 + 5 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (0);

      texs[index * 4 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius1 * dx));
      texs[index * 4 + 1 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius1 * dy));
      texs[index * 4 + 2 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius2 * dx));
      texs[index * 4 + 3 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius2 * dy));

      index++;
    }
    // Pairs 5..76 sit at 5..360 degrees, with pair k at (k - 4) * 5 degrees; 360 is read as 0.
    for (int i = 0; i < NUMBER_OF_SLICES; i++) {
      double dx = dx360[(i + 1) * 5 % 360];
      double dy = dy360[(i + 1) * 5 % 360];
      vertices[index * 6] = (float) (mRadius1 * dx);
      vertices[index * 6 + 1] = (float) (mRadius1 * dy);
      vertices[index * 6 + 2] = (float) (0);
      vertices[index * 6 + 3] = (float) (mRadius2 * dx);
      vertices[index * 6 + 4] = (float) (mRadius2 * dy);
      vertices[index * 6 + 5] = (float) (0);

      texs[index * 4] = Math.abs((float) (texRadius1 * dx));
      texs[index * 4 + 1] = Math.abs((float) (texRadius1 * dy));
      texs[index * 4 + 2] = Math.abs((float) (texRadius2 * dx));
      texs[index * 4 + 3] = Math.abs((float) (texRadius2 * dy));

      vertices[index * 6 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius1 * dx);
      vertices[index * 6 + 1 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius1 * dy);
      vertices[index * 6 + 2 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (0);
      vertices[index * 6 + 3 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius2 * dx);
      vertices[index * 6 + 4 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (mFadeRadius2 * dy);
      vertices[index * 6 + 5 + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 3] = (float) (0);

      texs[index * 4 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius1 * dx));
      texs[index * 4 + 1 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius1 * dy));
      texs[index * 4 + 2 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius2 * dx));
      texs[index * 4 + 3 + (NUMBER_OF_SLICES + ALPHA_STEP) * 4] = Math.abs((float) (texFadeRadius2 * dy));
      index++;
    }

    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
    vbb.order(ByteOrder.nativeOrder());
    mVertexBuffer = vbb.asFloatBuffer();
    mVertexBuffer.put(vertices);
    mVertexBuffer.position(0);

    ByteBuffer texbb = ByteBuffer.allocateDirect(texs.length * 4);
    texbb.order(ByteOrder.nativeOrder());
    mTexCoordsBuffer = texbb.asFloatBuffer();
    mTexCoordsBuffer.put(texs);
    mTexCoordsBuffer.position(0);

    // Colors start all zero and setColor fills only the 77 ring pairs, so the fade vertices keep
    // alpha 0 and each fade strip blends from the ring color to transparent.
    float[] rgba = new float[(NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 4 * 2];
    Arrays.fill(rgba, 0.0f);

    ByteBuffer cbb = ByteBuffer.allocateDirect(rgba.length * 4);
    cbb.order(ByteOrder.nativeOrder());
    mColorBuffer = cbb.asFloatBuffer();
    mColorBuffer.put(rgba);
    mColorBuffer.position(0);

    int slicesCount = NUMBER_OF_SLICES + ALPHA_STEP;

    // Three strips: the ring itself, the outer fade and the inner fade
    short[] indices = new short[slicesCount * 2 * 3];
    // Strip 1 (indices 0..153) alternates vertex 2i at mRadius1 with 2i+1 at mRadius2. Strip 2
    // (154..307) pairs fade vertex 154+2i at mFadeRadius1 with vertex 2i. Strip 3 (308..461) pairs
    // vertex 2i+1 with fade vertex 155+2i at mFadeRadius2. Since all three share one layout, one
    // start and end index selects the same arc in each.
    for (short i = 0; i < slicesCount; i++) {
      indices[i * 2] = (short) (i * 2);
      indices[i * 2 + 1] = (short) (i * 2 + 1);

      indices[i * 2 + slicesCount * 2] = (short) (i * 2 + slicesCount * 2);
      indices[i * 2 + slicesCount * 2 + 1] = (short) (i * 2);

      indices[i * 2 + slicesCount * 4] = (short) (i * 2 + 1);
      indices[i * 2 + slicesCount * 4 + 1] = (short) (i * 2 + slicesCount * 2 + 1);
    }

    ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
    ibb.order(ByteOrder.nativeOrder());
    mIndexBuffer = ibb.asShortBuffer();
    mIndexBuffer.put(indices);
    mIndexBuffer.position(0);

    // setColor writes into mColorBuffer made above, so it cannot run before setup.
    setColor(color);
    // mSpreadAngle starts at 0, so a first call with 0 changes nothing and leaves both indices at
    // 0.
    setSpreadAngle(spreadAngle);
  }

  public void setColor(int color) {
    mColor = color;
    // Only vertices 0 to 153 (eight floats per pair) get the color; absolute puts leave the buffer
    // position at 0.
    int count = NUMBER_OF_SLICES + ALPHA_STEP;
    for (int i = 0; i < count; i++) {
      mColorBuffer.put(i * 8, GLUtils.normalizeByte(Color.red(mColor)));
      mColorBuffer.put(i * 8 + 1, GLUtils.normalizeByte(Color.green(mColor)));

      mColorBuffer.put(i * 8 + 2, GLUtils.normalizeByte(Color.blue(mColor)));
      mColorBuffer.put(i * 8 + 3, GLUtils.normalizeByte(Color.alpha(mColor)));

      mColorBuffer.put(i * 8 + 4, GLUtils.normalizeByte(Color.red(mColor)));
      mColorBuffer.put(i * 8 + 5, GLUtils.normalizeByte(Color.green(mColor)));

      mColorBuffer.put(i * 8 + 6, GLUtils.normalizeByte(Color.blue(mColor)));
      mColorBuffer.put(i * 8 + 7, GLUtils.normalizeByte(Color.alpha(mColor)));
    }
  }

  private void setRotationAngle() {
    // Turns the index range back into degrees: a start index is twice its pair number, and pairs 0
    // to 4 sit at their own degree. Pairs above 4 sit at (pair - 4) * 5 degrees, so mEndIndex 47
    // gives (int)(23.5 - 4) * 5 = 95. With start 6 (3 degrees) the centre is 49, and the rotation
    // moves it to mMidAngle.
    int startAngle = (int) (mStartIndex * 0.5);
    int endAngle;
    if (mEndIndex > ALPHA_STEP) {
      endAngle = (int) (mEndIndex * 0.5 - ALPHA_STEP + 1) * ALPHA_STEP;
    }
    else {
      endAngle = (int) (mEndIndex * 0.5);
    }
    float midAngle = (startAngle + endAngle) * 0.5f;
    mRotationAngle = mMidAngle - midAngle;
  }

  public void setMidAngle(float midAngle) {
    // Truncating division keeps the sign, so 725 becomes 5 and -370 becomes -10; negative angles
    // are not moved into 0..360.
    int count = (int) (midAngle / 360);
    mMidAngle = midAngle - (count * 360);
    setRotationAngle();
  }

  public void setSpreadAngle(int angle) {
    if (angle < 0) {
      angle = 0;
    }
    // Compared before the modulo, so 360 after 0 still recomputes and yields a spread of 0.
    if (angle != mSpreadAngle) {
      mSpreadAngle = angle % 360;
      // Whole 5-degree slices come from the main pairs and the remainder from the one-degree
      // pairs. For example, 92 gives 18 slices and remainder 2. The start index is then (5 - 2) *
      // 2 = 6 (pair 3, 3 degrees) and the end index (18 + 6) * 2 - 1 = 47 (pair 23, 95 degrees),
      // which are 92 degrees apart. A spread of 0 gives start 10 and end 11, a single pair.
      int slices = (mSpreadAngle / ALPHA_STEP);
      int remainder = (mSpreadAngle - slices * ALPHA_STEP);

      mStartIndex = (ALPHA_STEP - remainder) * 2;
      int endIndex = (slices + ALPHA_STEP + 1) * 2 - 1;

      mEndIndex = endIndex;

      setRotationAngle();
    }
  }

  public void setAngles(int angle1, int angle2) {
    // Normalize the input-values
    if (angle1 < 0) {
      // Negative values map into 1..360; an exact negative multiple such as -360 becomes 360, not
      // 0.
      angle1 = 360 - (-angle1 % 360);
    }
    else
      angle1 = angle1 % 360;

    if (angle2 < 0) {
      angle2 = 360 - (-angle2 % 360);
    }
    else
      angle2 = angle2 % 360;

    // Forces angle2 above angle1 so the arc runs counterclockwise from angle1: 350 and 10 become
    // 350 and 370, with mid 360 and spread 20. Equal angles give 360, which setSpreadAngle reduces
    // to 0.
    if (angle1 >= angle2)
      angle2 += 360;

    float midAngle = (angle1 + angle2) * 0.5f;

    setMidAngle(midAngle);
    setSpreadAngle(angle2 - angle1);
  }

  public int[] getAngles() {
    int[] angles = new int[2];

    // Uses the same index-to-degree mapping as setRotationAngle, shifted by the rotation and
    // truncated to int without reducing to 0..360; mid 0 with spread 92 gives -46 and 46.
    int startAngle = (int) (mStartIndex * 0.5);
    int endAngle;
    if (mEndIndex > ALPHA_STEP) {
      endAngle = (int) (mEndIndex * 0.5 - ALPHA_STEP + 1) * ALPHA_STEP;
    }
    else {
      endAngle = (int) (mEndIndex * 0.5);
    }

    angles[0] = (int) (startAngle + mRotationAngle);
    angles[1] = (int) (endAngle + mRotationAngle);

    return angles;
  }

  @Override
  public void init(GL10 gl, EGLConfig attribs) {
    // Runs on the GL thread and uploads the shared bitmap into a new texture for this instance,
    // unbinding it afterwards.
    int[] textures = new int[1];
    // create in one texture handle
    gl.glGenTextures(1, textures, 0);

    // make active and bind
    mLinesTextureID = textures[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLinesTextureID);
    android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sLinesBitmap, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
  }

  @Override
  public void draw(GL10 gl) {
    FFL.opengl("\n\n\n code:344 \n\n\n");
    // Draws nothing when the bitmap failed to load.
    if (sLinesBitmap != null) {
      gl.glPushMatrix();

      // Texture coordinates are wired up only when mEnableTexture is set.
      if (mEnableTexture && sLinesBitmap != null) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mLinesTextureID);

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
      }

      gl.glFrontFace(GL10.GL_CCW);

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

      // Rotates the full circle about z so the arc centre lands on mMidAngle; the surrounding push
      // and pop keep the turn local.
      gl.glRotatef(mRotationAngle, 0.f, 0.f, 1.f);

      mVertexBuffer.position(0);
      mTexCoordsBuffer.position(0);
      mColorBuffer.position(0);

      // The index buffer's position picks the first index; with start 6 and end 47 the count is 42
      // indices, or 40 triangles.
      mIndexBuffer.position(mStartIndex);
      gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, mEndIndex - mStartIndex + 1, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
      if (mRadius2 != mFadeRadius2) {
        // Same range in the second strip, 154 indices further on.
        mIndexBuffer.position(mStartIndex + (NUMBER_OF_SLICES + ALPHA_STEP) * 2);
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, mEndIndex - mStartIndex + 1, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
      }
      if (mRadius1 != mFadeRadius1) {
        // Same range in the third strip, 308 indices further on.
        mIndexBuffer.position(mStartIndex + (NUMBER_OF_SLICES + ALPHA_STEP) * 2 * 2);
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, mEndIndex - mStartIndex + 1, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
      }
      gl.glDisable(GL10.GL_TEXTURE_2D);

      gl.glPopMatrix();
    }
  }
}

/*
 * Draws one faded line per fan angle by reusing a single AALineDrawable that is rotated for each
 * angle in turn. Angles are swapped in through queueEvent, and init must run on the GL context so
 * the shared line gets its texture.
 */
package com.evrotra.drawables.gl;

import android.content.Context;

import com.evrotra.debug.FFL;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

public class FanLinesDrawable extends FanDrawable {
	
	private AALineDrawable mLine;
	private float[] mAngles;
	
	public FanLinesDrawable(Context context, FeatherFanGLBackground parent) {
		super(context, parent);
		mLine = new AALineDrawable(context);
		mLine.setLength(2f, .4f);
	}
		
	@Override
	public void setAngles(final float[] angles) {
		queueEvent(new Runnable() {
			public void run() {
				mAngles = angles;
			}
		});
		invalidate();
	}
	
	@Override
	public void setAngleLevels(int[] levels) {
		for(int i=0;i<levels.length;i++) {
			// Each level must be non-negative, or Assert throws.
			Assert.assertTrue(levels[i]>=0);
			switch(levels[i]) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	}

	@Override
	public void init(GL10 gl, EGLConfig config) {
	    FFL.opengl("\n\n\n code:23 \n\n\n");
		mLine.init(gl, config);
	}
	
	@Override
	public void draw(GL10 gl) {
		if(mAngles==null || mAngles.length == 0) {
			return;
		}
		gl.glPushMatrix();
		for(int i=0;i<mAngles.length;i++) {
			// The rotation is 180 minus the angle, so angle 0 points along -x like the highlight
			// trail's points, and an angle of 30 gives a rotation of 150 degrees.
			mLine.setAngle(180f-mAngles[i]);
			mLine.draw(gl);
		}
		gl.glPopMatrix();
	}
}

/*
 * Base for the GL layers of the feather fan. It keeps the GL background it was built for and that
 * background's parent fan view, and gives subclasses two helpers: invalidate asks the fan view to
 * request a GL render, and queueEvent passes work to the background's queueEvent. The Fannable
 * methods and setters are empty defaults, so a subclass overrides only the calls it handles.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.graphics.RectF;

import com.evrotra.debug.FFL;
import com.evrotra.views.featherfan.BaseFeatherFanView;
import com.evrotra.views.featherfan.Fannable;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

public abstract class FanDrawable extends GLDrawable implements Fannable {
	private BaseFeatherFanView mFeatherFan = null;
	private final FeatherFanGLBackground mFeatherFanGLBackground;
	
	FanDrawable(Context context, FeatherFanGLBackground parent) {
		super();
		mFeatherFanGLBackground = parent;
		// The parent may still be null at construction, in which case invalidate fetches it again;
		// a non-null parent must be a BaseFeatherFanView or the cast throws.
		this.mFeatherFan = (BaseFeatherFanView) mFeatherFanGLBackground.getParent();
	    FFL.opengl("\n\n\n code:1 \n\n\n");
	}
		
	@Override
	protected void onBoundsChange(RectF bounds) {
		return;
	}
	
	@Override
	public final void setCenter(int centerX, int centerY) {
		return;
	}
	
	public void invalidate() {
	    FFL.opengl("\n\n\n code:256 \n\n\n");
		if(mFeatherFan==null && mFeatherFanGLBackground!=null) {
			mFeatherFan = (BaseFeatherFanView) mFeatherFanGLBackground.getParent();
		}
		
		if(mFeatherFan!=null) {
			mFeatherFan.requestGLRender();
		}
	}
	
	protected void queueEvent(Runnable r) {
	    FFL.opengl("\n\n\n code:257 \n\n\n");
		// Work is dropped without notice when there is no background.
		if(mFeatherFanGLBackground!=null) {
			mFeatherFanGLBackground.queueEvent(r);
		}
	}
	
	@Override
	public void bg_setHighlightIndex(int highlightIndex) {
		return;
	}

	@Override
	public void setAngleLevels(int[] levels) {
		return;
	}

	@Override
	public void setAngles(float[] angles) {
		return;
	}

	@Override
	public void setLevel(float level) {
		return;
	}

	@Override
	public void setTouchCoords(double x, double y) {
		return;
	}
	
	public void setOffset(float offset) {
		return;
	}
	
	public void setAngle(float angle) {
		return;
	}
	
	public void setLength(float length, float fadeLength) {
		return;
	}
	
	public void setColor(int color) {
		return;
	}
	
}

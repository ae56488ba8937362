package com.evrotra.drawables.gl;

import android.graphics.RectF;

import com.evrotra.debug.FFL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLDrawable {
	/**
	 * Shared sentinel for "no bounds yet". setBounds and getBounds replace it with a private RectF
	 * before anything is written, so the shared instance stays all zero.
	 */
	private static final RectF ZERO_BOUNDS_RECT = new RectF();

	public abstract void init(GL10 gl, EGLConfig config);

	public abstract void draw(GL10 gl);

	private RectF mBounds = ZERO_BOUNDS_RECT;

	public void setBounds(float left, float top, float right, float bottom) {
		FFL.opengl("\n\n\n code:244 \n\n\n");
		RectF oldBounds = mBounds;
		if (oldBounds == ZERO_BOUNDS_RECT) {
			oldBounds = new RectF();
			mBounds = oldBounds;
		}

		// onBoundsChange fires only when a value actually changes, so a first call with all zeros
		// does not trigger it.
		if (oldBounds.left != left || oldBounds.top != top
				|| oldBounds.right != right || oldBounds.bottom != bottom) {
			mBounds.set(left, top, right, bottom);
			onBoundsChange(mBounds);
		}
	}

	public void setBounds(RectF bounds) {
		setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	/**
	 * Copy the drawable's bounds into the specified Rect
	 * 
	 * @param bounds
	 *            Rect to receive the drawable's bounds
	 */
	public final void copyBounds(RectF bounds) {
		// Copies the values, so later changes to the argument do not touch this drawable.
		bounds.set(mBounds);
	}

	/**
	 * Return a copy of the drawable's bounds in a new Rect. This returns the
	 * same values as getBounds(), but the returned Rect is a new instance.
	 */
	public final RectF copyBounds() {
		return new RectF(mBounds);
	}

	/**
	 * Return the drawable's bounds Rect. Note: for efficiency, the returned
	 * object may be the same Rect for all calls to this method. If the caller
	 * wants to hold on to a copy of the Rect, it should call copyBounds()
	 * instead. Additionally, the caller should not modify the Rect returned
	 * directly from this method.
	 * 
	 * @return The bounds of this drawable.
	 */
	public final RectF getBounds() {
		FFL.opengl("\n\n\n code:246 \n\n\n");
		if (mBounds == ZERO_BOUNDS_RECT) {
			mBounds = new RectF();
		}
		return mBounds;
	}

	/**
	 * Called when the bounds of this drawable change.
	 * 
	 * @param bounds
	 *            The new bounds of the drawable.
	 */
	protected void onBoundsChange(RectF bounds) {
	}

	/**
	 * Specify whether this drawable should be visible or not.
	 * 
	 * @param visible
	 *            If the drawable should be visible or not.
	 * @return True if the visibility was changed
	 */
	public boolean setVisible(boolean visible) {
		// True only when the new value differs from the current one.
		boolean changed = mVisible ^ visible; // ^ is logical XOR
		mVisible = visible;
		return changed;
	}

	private boolean mVisible = true;

	public final boolean isVisible() {
		return mVisible;
	}

}

/*
 * A Timeline whose progress value is passed through an Interpolator, so listeners that read
 * getAlpha in onRun get eased values instead of linear ones.
 */
package com.evrotra.utils;

import android.view.animation.Interpolator;

public class InterpolatorTimeline extends Timeline {
	private Interpolator mInterpolator=null;
	
	public InterpolatorTimeline(int duration, int fps, 
			Interpolator interpolator,  TimelineListener listener) {
		super(duration, fps, listener);
		mInterpolator = interpolator;
	}
	
	public InterpolatorTimeline(int duration, Interpolator interpolator,  TimelineListener listener) {
		super(duration, listener);
		mInterpolator = interpolator;
	}
	
	@Override
	public float getAlpha() {
		// The interpolator must be non-null, and it is applied on every read rather than once per
		// tick.
		return mInterpolator.getInterpolation(super.getAlpha());
	}
}

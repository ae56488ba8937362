/*
 * Keeps one alpha per fan segment and animates a highlight trail when the highlighted index
 * changes. Every segment between the old and new highlight lights up, then all but the new one
 * fade out over a 400 ms decelerating timeline. Alpha arrays are edited on the calling side and
 * pushed through queueEvent, whose runnables build and update the HighlightDrawable array that
 * draw reads. setAngles sizes the arrays to one fewer than the number of angles and places each
 * segment between consecutive angles.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.evrotra.debug.FFL;
import com.evrotra.utils.InterpolatorTimeline;
import com.evrotra.utils.Timeline;
import com.evrotra.utils.Utils;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

public class FanHighlightTrail extends FanDrawable {

	protected static final int HIGHLIGHT_ANIMATION_DURATION = 400;

	/**
	 * Assigned only inside queued runnables, which both create any missing drawables for every
	 * slot.
	 */
	private HighlightDrawable[] mHighlights;
	private int mHighlightCount;
	
	// if a real child is highlighted, this will be the real child index of
	// the highlight; otherwise it holds a special (negative or out of range)
	// index.
	protected int highlight_child_index = -1;
	
	protected Timeline highlightTimeline;
	protected float[] angles;
	/**
	 * Current, start and end alphas of the animation; all are null when the count is zero, and
	 * otherwise all have length mHighlightCount.
	 */
	protected float[] highlightRingAlpha;
	protected float[] highlightRingAlpha_0;
	protected float[] highlightRingAlpha_1;

	public FanHighlightTrail(Context context, FeatherFanGLBackground parent) {
		super(context, parent);
		init(context);
	}
	
	private void init(Context c) {
		highlightTimeline = new InterpolatorTimeline(HIGHLIGHT_ANIMATION_DURATION,
				AnimationUtils.loadInterpolator(c, android.R.anim.decelerate_interpolator),
				new HighlightTimelineListener());
	    FFL.opengl("\n\n\n code:6 \n\n\n");
	}
	
	@Override
	public void bg_setHighlightIndex(int highlight_index) {
		// With no segments only the index is kept; setHighlightCount lights it later, when it
		// builds the arrays.
		if(mHighlightCount<=0) {
			highlight_child_index = highlight_index;
			return;
		}
		Assert.assertTrue(highlightRingAlpha!=null && mHighlightCount==highlightRingAlpha.length);
		Assert.assertTrue(highlightRingAlpha_0!=null && mHighlightCount==highlightRingAlpha_0.length);
		Assert.assertTrue(highlightRingAlpha_1!=null && mHighlightCount==highlightRingAlpha_1.length);
		
		int prev_index = highlight_child_index;
		// Treated as -3, which the switch below maps to the last segment.
		if (highlight_child_index >= mHighlightCount) {
			prev_index = -3; // in case we were centered
		}
		highlight_child_index = highlight_index;

		// Start alphas begin from the current ones, so a fade already in progress continues from
		// where it stands.
		highlightRingAlpha_0 = Utils.copyArray(highlightRingAlpha,
				highlightRingAlpha_0);

		// 0 to the previous highlighted
		int from_index = prev_index;
		// -3 maps to the last segment and -2 to the first; -1 maps to the new index when that is
		// below the count, and to the last segment otherwise. Other values pass through, and any
		// that are still negative skip the trail.
		switch (from_index) {
		case -3:
			from_index = mHighlightCount - 1;
			break;
		case -2:
			from_index = 0;
			break;
		case -1:
			if (highlight_child_index < mHighlightCount) {
				from_index = highlight_child_index;
				break;
			} else {
				from_index = mHighlightCount - 1;
				break;
			}
		}

		int to_index = highlight_child_index;
		if(highlight_child_index >= mHighlightCount) {
			to_index = mHighlightCount - 1; // in case we were centered or we're not landing on an option
		}
		// -3 and -2 map to the last and first segments; -1 stays -1 and lights nothing.
		switch (to_index) {
		case -3:
			to_index = mHighlightCount - 1;
			break;
		case -2:
			to_index = 0;
			break;
		case -1:
			to_index = -1;
			break;
		}
		
		// Lights every segment from from_index to to_index in either direction; for example, with
		// 5 segments, a previous index of 1 and a new index of 3, segments 1 to 3 start at 1.
		if(from_index>=0 && to_index>=0) {
			if (from_index <= to_index) {
				for(int i=from_index;i<=to_index;i++) {
					highlightRingAlpha_0[i] = 1.0f;
				}
			} else {
				for(int i=from_index;i>=to_index;i--) {
					highlightRingAlpha_0[i] = 1.0f;
				}
			}
		}
		
		// Only the new highlight ends lit; an index outside 0 to count-1 ends with every segment
		// dark.
		for(int i=0;i<mHighlightCount;i++) {
			highlightRingAlpha_1[i] = i==highlight_child_index ? 1.0f : 0.0f;
		}
		
		// The timeline listener pushes the start alphas, fades them, then pushes these end alphas.
		highlightTimeline.start();

	}
	
	private void setHighlightCount(int highlightCount) {
		if (highlightCount == mHighlightCount) {
			return;
		}

		// Stops any running fade before the arrays it reads are replaced.
		highlightTimeline.stop_timeline();
		
		if(highlightCount != 0) {
			mHighlightCount = highlightCount;
			highlightRingAlpha = new float[highlightCount];
			highlightRingAlpha_0 = new float[highlightCount];
			highlightRingAlpha_1 = new float[highlightCount];

			for (int i = 0; i < mHighlightCount; i++) {
				// New arrays light only the remembered highlight, so an index set before any
				// segments existed shows once they do.
				highlightRingAlpha[i] = i == highlight_child_index ? 1.0f
						: 0.0f;
			}
			setHighlightAlphas(highlightRingAlpha);
		} else {
			mHighlightCount = 0;
			highlightRingAlpha = null;
			highlightRingAlpha_0 = null;
			highlightRingAlpha_1 = null;
			setHighlightAlphas(null);
			return;
		}
	}
	
	private final void setHighlightAlphas(final float[] alphas) {
		// The alphas may be null only when the count is zero.
		Assert.assertTrue((alphas==null && mHighlightCount==0) || alphas.length==mHighlightCount);
		highlightRingAlpha = Utils.copyArray(alphas, highlightRingAlpha);
		// The runnable reads the array it was given at the time it runs, not at the time it was
		// queued; it resizes mHighlights when the length differs and creates any missing drawables
		// before setting their alphas.
		queueEvent(new Runnable() {
			public void run() {
				if(alphas==null || alphas.length == 0) {
					mHighlights = null;
					return;
				}
				
				if(mHighlights==null || mHighlights.length != alphas.length) {
					mHighlights = new HighlightDrawable[alphas.length];
				}
				for(int i=0;i<alphas.length;i++) {
					if(mHighlights[i] == null) {
						mHighlights[i] = new HighlightDrawable();
					}
					mHighlights[i].setAlpha(alphas[i]);
				}
			}
		});
		invalidate();
	}
	
	@Override
	public void setAngles(final float[] angles) {
		if(angles==null || angles.length == 0) {
			setHighlightCount(0);
			return;
		}
		
		// n angles bound n-1 segments, so a single angle gives zero segments and clears the
		// highlights.
		int count = angles.length-1;
		setHighlightCount(count);
		
		// Captured so the queued runnable uses the count set here, even if the count changes
		// before the runnable runs.
		final int highlightCount = mHighlightCount;
		final float mLength = 2.2f;
		
		queueEvent(new Runnable() {
			public void run() {
				if(highlightCount == 0) {
					mHighlights = null;
					return;
				}
				
				if(mHighlights==null || mHighlights.length != highlightCount) {
					mHighlights = new HighlightDrawable[highlightCount];
				}
				
				float[] point0 = new float[2];
				point0[0] = 0;
				point0[1] = 0;
				float[] point = new float[2];
				double tr;
				// The step at -1 only computes the point for the first angle; each later step
				// pairs the previous point with the next angle's point. Points lie at radius 2.2
				// with x negated, so 0 degrees gives (-2.2, 0) and 90 degrees gives about (0,
				// 2.2).
				for(int i=-1;i<highlightCount;i++) {
					point = new float[2];
					tr = angles[i+1]/360f * 2*Math.PI;
					point[0] = -((float)(mLength*Math.cos(tr)));
					point[1] = (float)(mLength*Math.sin(tr));
					if(i>=0) {
						if(mHighlights[i]==null) {
							mHighlights[i] = new HighlightDrawable();
						}
						// Which endpoint goes to slot 0 depends on whether the angles rise or
						// fall; for angles 0 then 90, slot 1 gets (-2.2, 0) and slot 0 gets (0,
						// 2.2).
						if(angles[i+1]<=angles[i]) {
							mHighlights[i].setAngle(0, point0[0], point0[1]);
							mHighlights[i].setAngle(1, point[0], point[1]);
						} else {
							mHighlights[i].setAngle(1, point0[0], point0[1]);
							mHighlights[i].setAngle(0, point[0], point[1]);
						}
					}
					point0 = point;
				}
				
			}
		});
		invalidate();
	}

	@Override
	public void init(GL10 gl, EGLConfig config) {
		;
	}
	
	@Override
	public void draw(GL10 gl) {
	    FFL.opengl("\n\n\n code:258 \n\n\n");
		if(mHighlights!=null) {
			gl.glPushMatrix();
			gl.glEnable(GL10.GL_DITHER);
			for(int i=0;i<mHighlights.length;i++) {
				mHighlights[i].draw(gl);
			}
			gl.glDisable(GL10.GL_DITHER);
			gl.glPopMatrix();
		}
	}

	private final class HighlightTimelineListener implements Timeline.TimelineListener {
		public void onStart(Timeline timeline) {
			setHighlightAlphas(highlightRingAlpha_0);
		    FFL.opengl("\n\n\n code:12 \n\n\n");
		}

		public void onEnd(Timeline timeline) {
			setHighlightAlphas(highlightRingAlpha_1);
		    FFL.opengl("\n\n\n code:11 \n\n\n");
		}

		/**
		 * Fades each segment other than the highlight from its start alpha toward 0 as the
		 * timeline alpha goes from 0 to 1; the highlighted segment keeps its current value.
		 */
		public void onRun(Timeline timeline) {
			// set the alphas
			float alpha = timeline.getAlpha();
			for (int i=0;i<mHighlightCount;i++) {
				if(i!=highlight_child_index) {
					highlightRingAlpha[i] = (1.0f - alpha)
							* highlightRingAlpha_0[i];
				}
			}
			setHighlightAlphas(highlightRingAlpha);
		}
	}
	
}

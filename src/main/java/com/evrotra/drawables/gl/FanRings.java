/*
 * Animates five concentric ring arcs drawn with OpenGL ES 1.0 behind the feather fan view. The
 * constructor builds the rings and a Timeline, fanRing_setup sizes and colours them from the view
 * width, and init must run before the Timeline starts. On each tick the Timeline listener turns
 * rings 0, 1, 2 and 4 by elapsed time and clips ring 1's arc. It stops the Timeline when a
 * volatile flag, set by the static touch handlers through the last built instance, is on and ring
 * 1 reaches its stop arc.
 */
package com.evrotra.drawables.gl;

import android.content.Context;
import android.graphics.Color;

import com.evrotra.utils.Timeline;
import com.evrotra.utils.Utils;
import com.evrotra.views.featherfan.FeatherFanGLBackground;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FanRings extends FanDrawable {

	private static final long ANIMATION_DECAY_INTERVAL = 4000;
	protected static final int END_ANGLE = -90;
	protected static final int START_ANGLE = +90;

	protected float mAngles[];
	private ArrayList<RingDrawable> mRings = new ArrayList<RingDrawable>();

	private Timeline mRingsAnimationTimeline;

	/**
	 * Last instance built; the static touch handlers do nothing while it is null.
	 */
	private static FanRings inst;

	public FanRings(Context context, FeatherFanGLBackground parent) {
		super(context, parent);
		for (int i = 0; i < 5; i++) {
			RingDrawable rings = new RingDrawable(context);

			mRings.add(rings);
		}
		mRingsAnimationTimeline = new Timeline(new FanRingsAnimationTimelineListener());
		inst = this;
	}

	public void fanRing_setup() {
		// Scales a 340-unit reference layout to the view width, e.g. a width of 680 gives k = 2,
		// so ring 0's 220 and 270 become 440 and 540.
		float k = FeatherFanGLBackground.mWidth / 340.0f;
		for (RingDrawable r : mRings) {
			r.ring_drawable_visible = true;
		}

		RingDrawable ring;
		ring = mRings.get(0);
		ring.setup(60, 220 * k, 270 * k, false, Color.argb(200, 0, 40, 123));
		ring.setMidAngle(180);

		ring = mRings.get(1);
		ring.setup(75, 210 * k, 250 * k, false, Color.argb(200, 15, 30, 0x96));
		ring.setMidAngle(180);

		ring = mRings.get(2);
		ring.setup(180, 190 * k, 230 * k, false, Color.argb(200, 15, 30, 0xaa));
		ring.setMidAngle(180);

		ring = mRings.get(3);
		ring.setup(20, 100 * k, 220 * k, false, Color.argb(255, 57, 135, 255));
		ring.setMidAngle(180);

		ring = mRings.get(4);
		ring.setup(135, 250 * k, 280 * k, false, Color.argb(255, 57, 135, 255));
		ring.setMidAngle(0);

		// enable texture on this ring
		ring.mEnableTexture = true;

		// Re-arms the stop flag so the Timeline may stop once ring 1 reaches its stop arc.
		handle_finger_up();
	}

	@Override
	public void setAngles(float[] _angles) {
		mAngles = Utils.copyArray(_angles, mAngles);
	}

	public void setHighlightAlphas(float[] alphas) {
	}

	@Override
	public void init(GL10 gl, EGLConfig config) {
		for (RingDrawable r : mRings) {
			r.init(gl, config);
		}
		// The Timeline starts only after every ring has had its GL init.
		mRingsAnimationTimeline.start();
	}

	@Override
	public void draw(GL10 gl) {
		for (RingDrawable r : mRings) {
			if (r.ring_drawable_visible) {
				r.draw(gl);
			}
		}
	}

	/**
	 * Written by the touch handlers and a Timer thread, read in onRun; volatile makes each write
	 * visible across those threads.
	 */
	private static volatile boolean should_stop_animation = true;

	private class FanRingsAnimationTimelineListener implements Timeline.TimelineListener {

		private final float dps0 = 15.0f;
		private final float dps1 = 20.0f;
		private final float dps2 = 15.0f;
		private static final int SECOND_ANGLE_THRESHOLD = 270;
		private static final int FIRST_ANGLE_THRESHOLD = 229;

		@Override
		public void onStart(Timeline pEndedTimeline) {
		}

		@Override
		public void onEnd(Timeline pEndedTimeline) {
		}

		@Override
		public void onRun(Timeline pSource) {
			float ellapedSeconds = pSource.getElapsedTime() / 1000f;
			// Ring 0 turns at 15 degrees per second with its mid angle cycling through 90..269,
			// e.g. after 10 s, 150 % 180 = 150 gives 240.
			int ang0 = (int) (dps0 * ellapedSeconds) % 180;
			mRings.get(0).setMidAngle(ang0 + 90);

			int ang1;
			ang1 = (int) (dps1 * ellapedSeconds) % 180;
			mRings.get(1).setSpreadAngle(75);
			mRings.get(1).setMidAngle(ang1 + 90);
			int a[] = mRings.get(1).getAngles();
			int first ;
			int second;
			// clamp the second ring's arc to [90, 270], or hide it when outside
			if ((a[1] < 90) || (a[0] > SECOND_ANGLE_THRESHOLD)) {
				 a[0] = 0;
				 a[1] = 0;
				 first = 0;
				 second = 0;
			} else {
				if (a[0] < 90) {
					a[0] = 90;
				}
				if (a[1] > SECOND_ANGLE_THRESHOLD) {
					a[1] = SECOND_ANGLE_THRESHOLD;
				}
				 first = a[0];
				 second = a[1];
			}
			mRings.get(1).setAngles(first, second);

			// Rings 2 and 4 turn in opposite directions at 15 degrees per second with no wrap.
			ang1 = (int) (dps2 * ellapedSeconds);
			mRings.get(2).setMidAngle(-ang1);
			mRings.get(4).setMidAngle(ang1);

			invalidate();
			// A hidden ring 1 leaves first and second at 0, so the Timeline keeps running until
			// the clipped arc is exactly 229 to 270.
			if (should_stop_animation) {
				if ((first == FIRST_ANGLE_THRESHOLD)
						&& (second == SECOND_ANGLE_THRESHOLD)) {
					mRingsAnimationTimeline.stop_timeline();
				}
			}

		}
	}

	private static String print_all(int[] a) {
		String s = "";
		for (int i : a) {
			s += ", " + i;
		}
		return s;
	}

	/**
	 * Keeps the animation from stopping for at least 500 ms after a touch. Each call starts a new
	 * Timer thread that sets the flag again and then ends.
	 */
	public static void handle_finger_down() {
		if (inst != null) {
			should_stop_animation = false;
			inst.mRingsAnimationTimeline.start_if_needed();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					should_stop_animation = true;
					timer.cancel();

				}
			}, 500);
		}
	}

	public static void handle_finger_up() {
		should_stop_animation = true;
	}
}

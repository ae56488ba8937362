/*
 * Runs a repeating tick on a Handler. start posts a task that recomputes the elapsed time and a
 * progress value, calls onRun, and reposts itself every period milliseconds. With a duration set,
 * the loop stops once that time has passed and then calls onEnd. Without a duration it keeps
 * running until stop_timeline, and alpha counts elapsed periods instead of giving a fraction.
 * start calls onStart on the listener, so a listener must be given.
 */
package com.evrotra.utils;

import android.os.Handler;
import android.os.SystemClock;

import com.evrotra.debug.FFL;

public class Timeline {
	public static interface TimelineListener {
		void onStart(Timeline timeline);
		void onRun(Timeline timeline);
		void onEnd(Timeline timeline);
	}
	
	/**
	 * Created when the object is constructed, so it binds to that thread's Looper; the Timeline
	 * must be built on a Looper thread, and every tick runs there.
	 */
	private Handler mHandler = new Handler();
	protected TimelineListener mListener = null;
	
	private long startTime = -1;
	private long elapsedTime = 0;
	protected int duration;
	protected int period;
	protected float alpha = 0; 
	/**
	 * Cleared by stop_timeline and by the tick task itself once the duration is reached.
	 */
	private volatile boolean run = false;
	
	private final Runnable mTimelineTask = new Runnable() {
		@Override
		public void run() {
			Timeline.this.elapsedTime = SystemClock.uptimeMillis() - Timeline.this.startTime;
			
			// Once the duration is reached, elapsedTime and alpha are clamped to exact end values,
			// so the last onRun sees alpha equal to 1.
			if (duration > 0 && elapsedTime >= duration) {
				Timeline.this.elapsedTime = Timeline.this.duration;
				Timeline.this.alpha = 1;
				Timeline.this.run = false;
			} else {
				if (duration > 0){					
					Timeline.this.alpha = (float)Timeline.this.elapsedTime/Timeline.this.duration;
				} else {
					// With no duration, alpha counts periods: a 16 ms period and 40 ms elapsed
					// give 2.5. With neither a duration nor a period, alpha keeps its old value.
					if (period > 0) {
						Timeline.this.alpha = (float)Timeline.this.elapsedTime/Timeline.this.period;	
					}
				}
			}
			if (mListener != null) {
				mListener.onRun(Timeline.this);
			}
			if (run) {
				if (period > 0) {
					mHandler.postDelayed(this, period);
				} else {
					// A period of 0 reposts with no delay, so the loop ticks as fast as the
					// message queue allows.
					mHandler.post(this);	
				}
			} else {
				// onEnd fires only when the loop ends by itself; stop_timeline removes the pending
				// task, so no onEnd follows it.
				if (mListener != null) {
					mListener.onEnd(Timeline.this);
				}
			}
		}
	};

	/**
	 * 
	 * @param duration decide how long the animation will last 
	 * @param fps define the schedule that the animation listener
	 * 	will be triggered for each "onRun" and therefore update 
	 * 	the application's UI
	 */
	public Timeline(int duration,int fps, TimelineListener listener) {
		this.duration = duration;
		// Integer division: 60 fps gives a 16 ms period, and any fps above 1000 gives 0, which
		// means no delay between ticks.
		this.period = fps > 0 ? 1000 / fps : 0;
		mListener = listener;
		FFL.opengl("\n\n\n code:30 \n\n\n");
	}
	
	
	public Timeline(int duration, TimelineListener listener) {
		this.duration = duration;
		// A fixed 16 ms period, about 60 ticks per second.
		this.period = 16;
		mListener = listener;
		FFL.opengl("\n\n\n code:31 \n\n\n");
	}

	/**
	 * Duration 0 and period 0 make an unbounded loop that ticks with no delay and never changes
	 * alpha.
	 */
	public Timeline(TimelineListener listener) {
		this.duration = 0;
		this.period = 0;
		mListener = listener;
	}
	
	public float getAlpha() {
		return alpha;
	}
  
	public void start_if_needed() {
      if (!run)
        start();
	}

	public void start() {
		FFL.opengl("\n\n\n code:34 \n\n\n");
		run = true;
			// uptimeMillis does not advance during deep sleep, so time spent asleep is not counted
			// as elapsed.
			startTime = SystemClock.uptimeMillis();
			alpha = 0;
			elapsedTime = 0;
			mListener.onStart(this);
			// Removing any pending tick first keeps a restart from running two loops at once.
			mHandler.removeCallbacks(mTimelineTask); 
			mHandler.postDelayed(mTimelineTask,this.period);
	}
	
	public void stop_timeline() {
		run = false;	
		mHandler.removeCallbacks(mTimelineTask);
	}
	
	public boolean isRunning() {
		return run;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getElapsedTime() {
		return elapsedTime;
	}
}

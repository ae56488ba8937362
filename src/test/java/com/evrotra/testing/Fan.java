package com.evrotra.testing;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrotra.views.featherfan.BaseFeatherFanView;
import com.evrotra.views.featherfan.FanLayout;
import com.evrotra.views.featherfan.FeatherfanMainView;
import com.selbelor.splay.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A finger on the home screen's fan: it touches the fan's items where they are drawn, by their
 * angle around the fan's centre beyond the right edge.
 */
public class Fan {
	private final FeatherfanMainView view;
	private long downTime;
	private float radius;
	private int index;

	public Fan(Activity home) {
		view = (FeatherfanMainView) home.findViewById(R.id.featherfan);
		settle();
	}

	private FanLayout layout() {
		return view.getLayoutChild();
	}

	/**
	 * Lets the fan lay out and finish its animations.
	 */
	public static void settle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * The texts of the items shown, the texts of one item joined with "|".
	 */
	public List<String> items() {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < layout().getChildCount(); i++) {
			items.add(Phone.texts(layout().getChildAt(i)));
		}
		return items;
	}

	private void send(int action) {
		sendNow(action);
		settle();
	}

	private void sendNow(int action) {
		float[] angles = layout().getAngles();
		double angle = Math.toRadians((angles[index] + angles[index + 1]) / 2);
		float cx = view.getWidth() + 100;
		float cy = view.getHeight() / 2f;
		float x = (float) (cx - radius * Math.cos(angle));
		float y = (float) (cy - radius * Math.sin(angle));
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Lets ms milliseconds of the phone's own time pass, running what its timers hand to the
	 * main thread meanwhile, as the phone would at once.
	 */
	private static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
		ShadowLooper.idleMainLooper();
	}

	public Fan down(int item) {
		downTime = SystemClock.uptimeMillis();
		radius = view.getWidth() / 2f + 100;
		index = item;
		send(MotionEvent.ACTION_DOWN);
		return this;
	}

	/**
	 * Moves onto an item, by dr pixels away from the centre (or towards it when negative).
	 */
	public Fan move(int item, float dr) {
		index = item;
		radius += dr;
		send(MotionEvent.ACTION_MOVE);
		return this;
	}

	/**
	 * Holds the finger still on its item for ms milliseconds of the phone's own time.
	 */
	public Fan hold(long ms) throws InterruptedException {
		sleep(ms);
		send(MotionEvent.ACTION_MOVE);
		return this;
	}

	public void up() {
		send(MotionEvent.ACTION_UP);
	}

	/**
	 * Holds a level-1 item until its level 2 opens, and stays there.
	 */
	public Fan open(int item) throws InterruptedException {
		return down(item).move(item, 0).hold(650);
	}

	/**
	 * Holds a level-1 item until its level 2 opens, slides straight on to one of its items and
	 * lets go there, all within a moment of the level opening.
	 */
	public void openAndLetGoOn(int item, int level2Item) throws InterruptedException {
		down(item);
		sendNow(MotionEvent.ACTION_MOVE);
		while (BaseFeatherFanView.mLevel == 0) {
			sleep(10);
		}
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		index = level2Item;
		sendNow(MotionEvent.ACTION_MOVE);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		sendNow(MotionEvent.ACTION_UP);
		settle();
	}

	/**
	 * From level 1: opens item, moves onto its level-2 item, and drags outwards into its list.
	 */
	public Fan openList(int item, int level2Item) throws InterruptedException {
		return open(item).move(level2Item, 0).move(level2Item, 60);
	}

	/**
	 * Waits out the 400 ms after leaving level 1, moves over the items given and lets go on the
	 * last. (The fan highlights an item when the finger comes onto it from another index.)
	 */
	public void releaseOn(int... items) throws InterruptedException {
		sleep(450);
		for (int item : items) {
			move(item, 0);
		}
		up();
	}
}

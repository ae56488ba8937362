package com.evrotra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its pages side by side, each one as wide as the pager. A horizontal swipe drags the pages
 * and, on release, snaps to the nearest page (or the next one on a fling); the page shown is
 * reported to the OnScreenSwitchListener. Taps and long presses go on to the pages.
 */
public class HorizontalPager extends ViewGroup {
	
	public static interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}
	
	/**
	 * A release faster than this (pixels per second) moves to the next page in its direction.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int SNAP_DURATION = 300;
	
	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	
	private int mCurrentScreen = 0;
	private float mDownX;
	private float mLastMotionX;
	private boolean mIsBeingDragged = false;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Pages may have been added or removed: keep the current page in view, and report it
		// when that moved it.
		if (mScroller.isFinished()) {
			setCurrentScreen(Math.max(0, Math.min(mCurrentScreen, getChildCount() - 1)));
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastMotionX = mDownX;
				// A press during a snap takes the pages over at once.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mIsBeingDragged = true;
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE: {
				final int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				final int delta = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + delta)), 0);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				mVelocityTracker.computeCurrentVelocity(1000);
				final float velocity = mVelocityTracker.getXVelocity();
				int screen = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : mCurrentScreen;
				if (velocity > SNAP_VELOCITY && screen >= mCurrentScreen) {
					screen = mCurrentScreen - 1;
				} else if (velocity < -SNAP_VELOCITY && screen <= mCurrentScreen) {
					screen = mCurrentScreen + 1;
				}
				snapToScreen(screen);
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mIsBeingDragged = false;
				break;
			}
		}
		return true;
	}
	
	/**
	 * Scrolls to the page, clamped to the pages there are, and reports it.
	 */
	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		final int delta = screen * getWidth() - getScrollX();
		
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
		setCurrentScreen(screen);
	}
	
	private void setCurrentScreen(int screen) {
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(screen);
			}
		}
	}
}

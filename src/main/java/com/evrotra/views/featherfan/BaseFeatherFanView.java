/*
 * Fan-shaped menu that stacks a GL background child beneath a FanLayout child, centring both at a
 * point past the view's right edge. Touches are turned into a radius and angle around that centre.
 * The angle picks the highlighted item, both values go to the background, and press, release and
 * forward or backward drags are reported to the listener activity. At level 0, resting on one item
 * longer than FORCE_OPEN_INTERVAL opens it, either on a later move or through a timer.
 * ffv_setLevel switches menu levels and resets the fan's gravity, distance, sweep, scroll and
 * adapter. The level and finger state are static, so every instance shares them.
 */
package com.evrotra.views.featherfan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.drawables.gl.FanRings;
import com.evrotra.type.FanSound;

import java.security.InvalidParameterException;
import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

public class BaseFeatherFanView extends ViewGroup implements FanLayout.OnFanLayoutChangeListener {
	protected FanLayout mLayout;
	protected FeatherFanGLBackground mBackground;
	/**
	 * Holds the index picked by the latest touch event, while highlight_child_index keeps the last
	 * index actually highlighted; comparing the two detects moving onto a new item.
	 */
	private int cur_highlightIndex = -1;
	private int highlight_child_index = -1;

	protected int center_x;
	protected int center_y;

	/**
	 * These three tables are indexed by the 0-based mLevel, so only levels 0 to 2 are valid.
	 * Distances are pixels for a 480-wide view and are scaled in onLayout.
	 */
	protected static final int[] LEVEL_CHILD_DIST = { 95, 185, 95 };
	protected static final int[] LEVEL_CHILD_GRAVITY = { Gravity.RIGHT, Gravity.RIGHT,
			Gravity.LEFT };
	/**
	 * Sweep angles in degrees, packed into MeasureSpecs; MeasureSpec.getSize recovers 90 or 76.
	 */
	protected static final int[] LEVEL_SWEEP_ANGLE_SPEC = { MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(76, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(76, MeasureSpec.AT_MOST) };
	/**
	 * Passing this as the level to ffv_setLevel re-applies the current level instead of changing
	 * it.
	 */
	public static final float KEEP_SAME_LEVEL_FLAG = Float.MAX_VALUE;
	protected static final int WIDTH_MONOLITH = 480;
	/**
	 * Internal level, 0-based, while ffv_setLevel takes 1-based levels.
	 */
	public static int mLevel = 0;
	private static final int CENTER_X_OFFSET = 100;

	private FeatherFanMenuActivity eListener = null;
	private static volatile boolean user_finger_down = false;
	private static final long FORCE_OPEN_INTERVAL = 600;
	/**
	 * Long.MAX_VALUE means no highlight is timed: now minus MAX_VALUE is negative, so
	 * time_to_open_item stays false.
	 */
	private static volatile long set_highlighted_item_time = Long.MAX_VALUE;
	/**
	 * Radial drag thresholds in pixels, measured from drag_base_radius.
	 */
	private static final int FORWARD_DRAG_RADIUS = 50;
	private static final int BACKWARD_DRAG_RADIUS = -50;
	/**
	 * Volatile because it is cleared both on the UI thread and on the timer's own thread.
	 */
	private volatile Timer open_2nd_level_timer;
	private long last_down_time;
	/**
	 * Radius where the current drag began or was last reset; forward and backward drags are
	 * measured from here.
	 */
	double drag_base_radius;
	/**
	 * Set by requestGLRender and consumed and cleared by the next onLayout.
	 */
	private boolean mGLRenderRequested;
	public static int last_valid_highlightIndex = -1;

	private boolean soundWasRinged = false;

	public FanLayout getLayoutChild() {
		return mLayout;
	}

	public View getBackgroundChild() {
		return mBackground;
	}

	public BaseFeatherFanView(Context context) {
		super(context);
		init(context);
	}

	void resetDragBaseRadius(double r) {
		drag_base_radius = r;
	}

	protected void setHighlightIndex(int index) {
		// -3: highlight is past the last item
		if (index == FanLayout.CHILD_INDEX_AFTER_LAST) {
			mLayout.scroll();
		} else {
			mLayout.stopScrolling();
		}
		mLayout.setHighlightIndex(index);
		mLayout.requestLayoutWithTransition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch event cancels a pending open timer; a MOVE over an item at level 0 arms a
		// new one.
		kill_2nd_level_timer();

		int count = mLayout.getChildCount();
		if (count == 0)
			return false;

		final double rad = getRadius(ev.getX(), ev.getY());
		final double angle = getAngle(ev.getX(), ev.getY());

		cur_highlightIndex = mLayout.getHighlightChildIndex();
		if (cur_highlightIndex > -1)
			last_valid_highlightIndex = cur_highlightIndex;
		View highlightView = mLayout.getHighlightChildView();

		// On release the highlight is cleared; on every other action the item under the finger is
		// re-picked from the angle.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			setHighlightIndex(-1);
		} else {
			cur_highlightIndex = mLayout.pickChildIndexFromAngle(angle);
			if (cur_highlightIndex > -1)
				last_valid_highlightIndex = cur_highlightIndex;
			highlightView = mLayout.getChildAt(cur_highlightIndex);

			// Only moving onto a different item restarts the hover clock and drag base, so staying
			// on one item lets the time build up toward the force-open interval.
			if (cur_highlightIndex != highlight_child_index) {
				set_highlighted_index(cur_highlightIndex);
				resetDragBaseRadius(rad);
				setHighlightIndex(cur_highlightIndex);
			}
		}

		mBackground.setTouchCoords(rad, angle);

		// Without a listener, touches still move the highlight but trigger no callbacks.
		if (eListener == null)
			return true;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Example: an accepted DOWN at t=1000 and another at t=1400 gives 400 < 600, so the
			// second is refused and last_down_time stays 1000. Returning false from DOWN also
			// stops the rest of that gesture from reaching this view.
			if (System.currentTimeMillis() - last_down_time < FORCE_OPEN_INTERVAL)
				return false;

			last_down_time = System.currentTimeMillis();
			user_finger_down = true;
			resetDragBaseRadius(rad);
			eListener.onItemPress(highlightView, cur_highlightIndex);
			FanRings.handle_finger_down();
			set_1st_level_extra_lines_visibility(true);
			return true;
		case MotionEvent.ACTION_UP:
			user_finger_down = false;
			soundWasRinged = false;
			eListener.onItemRelease(highlightView, cur_highlightIndex);
			FanRings.handle_finger_up();
			set_1st_level_extra_lines_visibility(false);
			return true;
		case MotionEvent.ACTION_MOVE: {
			user_finger_down = true;
			// Example: base 200 and finger at 260 gives r=60, which passes the 50-pixel forward
			// threshold at levels above 0.
			final double r = rad - drag_base_radius;
			if (cur_highlightIndex >= 0) {
				// The fan sound plays once per gesture; the flag is reset on UP.
				if (!soundWasRinged) {
					soundWasRinged = true;
					FanSound.getInstance(eListener).playFan();
				}

				// Above level 0, dragging 50 pixels outward moves forward. At level 0,
				// time_to_open_item is the only path, since it requires mLevel == 0.
				if ((mLevel > 0 && r > FORWARD_DRAG_RADIUS) || time_to_open_item()) {
					simulate_user_drag_forward(highlightView, cur_highlightIndex, rad);
					return true;
				} else if (mLevel > 0 && r < BACKWARD_DRAG_RADIUS) {
					eListener.onItemDrag_backward(highlightView, cur_highlightIndex);
					resetDragBaseRadius(rad);
					return true;
				} else if (mLevel == 0) {
					open_2nd_level_timer(highlightView, rad);
				}
			}
		}
		}
		return true;
	}

	/**
	 * Acts only at level 0. DOWN refreshes at once, and UP refreshes after a delay.
	 */
	private void set_1st_level_extra_lines_visibility(boolean refresh_now) {
		if (mLevel == 0) {
			FeatherFanMenuActivity.set_num_missed_calls();
			if (refresh_now) {
				refresh_current_level();
			} else {
				// Refreshes 400 ms after release, posted back to the view's thread because Timer
				// runs its own thread, which then ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						BaseFeatherFanView.this.post(new Runnable() {

							@Override
							public void run() {
								refresh_current_level();
							}
						});
					}
				}, 400);
			}
		}

	}

	/**
	 * Re-applies the current level without changing it.
	 */
	public void refresh_current_level() {
		ffv_setLevel(KEEP_SAME_LEVEL_FLAG, null, -1);
	}

	/**
	 * Resetting the base means the next forward drag needs a further 50 pixels outward.
	 */
	private void simulate_user_drag_forward(View highlightView, int highlightIndex, double rad) {
		if (eListener != null) {
			eListener.onItemDrag_forward(highlightView, highlightIndex, -1);
			resetDragBaseRadius(rad);
		}
	}

	/**
	 * Only one open timer can be pending, and it is only armed at level 0. When it fires, it reads
	 * cur_highlightIndex at that moment, so it opens whatever item is highlighted then.
	 */
	private void open_2nd_level_timer(final View highlightView, final double rad) {
		if (open_2nd_level_timer == null && mLevel == 0) {
			final Timer timer = new Timer();
			open_2nd_level_timer = timer;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The timer's thread ends after this run. Skips the open if
					// kill_2nd_level_timer() cleared the field meanwhile.
					timer.cancel();
					if (open_2nd_level_timer != null) {
						open_2nd_level_timer = null;
						if (time_to_open_item())
							simulate_user_drag_forward(highlightView, cur_highlightIndex, rad);
					}
				}
			}, FORCE_OPEN_INTERVAL);
		}
	}

	/**
	 * When no timer is pending the field is null, and the NullPointerException from cancel is
	 * swallowed.
	 */
	private void kill_2nd_level_timer() {
		final Timer timer = open_2nd_level_timer;
		open_2nd_level_timer = null;
		try {
			timer.cancel();
		} catch (Exception e) {
		}
	}

	/**
	 * Restores the no-highlight time, so nothing opens on hover until a new item is highlighted.
	 */
	public static void clear() {
		set_highlighted_item_time = Long.MAX_VALUE;
	}

	private void set_highlighted_index(int highlightIndex) {
		highlight_child_index = highlightIndex;
		set_highlighted_item_time = System.currentTimeMillis();
	}

	/**
	 * Example: highlight set at 5000 ms and now 5700 ms gives 700 > 600, so the item opens if the
	 * level is 0.
	 */
	private boolean time_to_open_item() {
		return (mLevel == 0 && System.currentTimeMillis() - set_highlighted_item_time > FORCE_OPEN_INTERVAL);
	}

	/**
	 * Straight-line distance from the touch point to the fan centre.
	 */
	private double getRadius(float x, float y) {
		float radx = center_x - x;
		float rady = center_y - y;

		float rad2 = radx * radx + rady * rady;

		return Math.sqrt(rad2);
	}

	/**
	 * atan2 takes x before y here. Example: a point straight left of centre gives atan2(-d,0) =
	 * -90, so the angle is 0. Upper-left gives 45 and lower-left gives -45, so points left of the
	 * centre fall in -90 to 90 with up positive.
	 */
	private double getAngle(float x, float y) {

		double x1 = x - center_x;
		double y1 = y - center_y;
		return -90 - Math.toDegrees(Math.atan2(x1, y1));
	}

	public BaseFeatherFanView(Context c, AttributeSet attrs) {
		super(c, attrs);
		init(c);
	}

	private void init(Context c) {
		mBackground = new FeatherFanGLBackground(c);
		// Added first, so the background draws beneath the fan items.
		addView(mBackground);

		mLayout = new FanLayout(c);
		addView(mLayout);
		mLayout.setEnableTransitions(true);
		mLayout.setOnFanLayoutChangeListener(this);

		ffv_setLevel(0, null, -1);
	}

	void invalidateBackground() {
		Assert.assertTrue(mBackground instanceof View);
		mBackground.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both children get the same specs and fill the whole view.
		mBackground.measure(widthMeasureSpec, heightMeasureSpec);
		mLayout.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// Example: a 480x800 view puts the centre at (580, 400), 100 pixels past the right edge.
		setCenter((right - left) + CENTER_X_OFFSET, (bottom - top) / 2);
		// Scales the level's distance by width over 480; at 720 wide, level 1 gives 185*720/480 =
		// 277.
		mLayout.setFanParams(LEVEL_CHILD_GRAVITY[mLevel], (int) ((float) LEVEL_CHILD_DIST[mLevel] * (right - left)
				/ (float) WIDTH_MONOLITH), LEVEL_SWEEP_ANGLE_SPEC[mLevel]);
		mBackground.layout(0, 0, right - left, bottom - top);
		mLayout.layout(0, 0, right - left, bottom - top);

		// The GL background renders only when requestGLRender asked for it since the last layout;
		// the flag is cleared after every layout.
		if (mBackground != null && mGLRenderRequested) {
			mBackground.requestRender();
		}

		mGLRenderRequested = false;
	}

	public void requestGLRender() {
		mGLRenderRequested = true;
		requestLayout();
	}

	public void setOnFeatherfanListener(FeatherFanMenuActivity listener) {
		eListener = listener;
	}

	public void setCenter(int x, int y) {
		center_x = x;
		center_y = y;

		mLayout.setCenter(x, y);
		mBackground.setCenter(x, y);
	}

	@Override
	public void onAnglesChanged(float[] _angles) {
		mBackground.setAngles(_angles);
	}

	@Override
	public void onHighlightChildChanged(int index, View view) {
		int child_count = mLayout.getChildCount();
		// Negative sentinel indexes still pass this check and reach the background.
		if (index < child_count)
			mBackground.bg_setHighlightIndex(index);
	}

	/**
	 * Takes a 1-based level, or KEEP_SAME_LEVEL_FLAG. The fan is reconfigured when the level
	 * changes, when the target is level 0, or within 777 ms of the activity's generation_time. At
	 * level 0 the adapter argument is replaced by freshly generated first-level items whenever the
	 * activity instance exists.
	 */
	public void ffv_setLevel(float level, Adapter adapter, int new_highlight_index) {
		int new_level;
		boolean fast_forward_loading = false;

		if (level == KEEP_SAME_LEVEL_FLAG)
			new_level = mLevel;
		else {
			new_level = (int) level - 1; // level is 1-based
		}
		fast_forward_loading = Math.abs(System.currentTimeMillis()
				- FeatherFanMenuActivity.generation_time) < 777;

		if (new_level == 0) {
			fast_forward_loading = true;
			if (FeatherFanMenuActivity.inst != null) {
				adapter = FeatherFanMenuActivity.inst.generateFirstLevelItems("setLevel");
			}
		}

		if (fast_forward_loading || new_level != mLevel) {

			if (mLayout != null && new_level >= 0) {
				mLayout.setFanParams(LEVEL_CHILD_GRAVITY[new_level], LEVEL_CHILD_DIST[new_level],
						LEVEL_SWEEP_ANGLE_SPEC[new_level]);

				// Calculate highlight index
				int highlight_index = mLayout.getHighlightChildIndex();
				// Opening level 2 with no requested highlight scrolls to the start instead of
				// keeping the old highlight.
				if (level == 2 && new_highlight_index == -1)
					highlight_index = -1;

				if (new_level < mLevel) {
					// Highlight index is invalid on lower levels
					highlight_index = -1;
				}

				float _scrollAngle;
				// mLevel still holds the old level here. With no item, or before the first, the
				// fan scrolls to the top; past the last, it scrolls to the bottom unless the old
				// level was 0.
				switch (highlight_index) {
				case FanLayout.CHILD_INDEX_NONE:
				case FanLayout.CHILD_INDEX_BEFORE_FIRST:
					handle_no_index(new_level);
					break;

				case FanLayout.CHILD_INDEX_AFTER_LAST:
					if (mLevel == 0) {
						handle_no_index(new_level);
					} else {
						handle_index_after_last(new_level);
					}
					break;

				default:
					float angles[] = mLayout.getAngles();
					// The angles array holds count+1 item boundaries. Example at level 1, where
					// the half sweep is 76/2 = 38: a boundary of 50 scrolls to 38 with TOP
					// gravity; an item above 0 but with next boundary -20 scrolls to max(-20, -38)
					// = -20 with BOTTOM.
					if (highlight_index >= 0 && highlight_index < angles.length - 1) {
						if (angles[highlight_index] >= 0) {
							_scrollAngle = Math.min(angles[highlight_index],
									MeasureSpec.getSize(LEVEL_SWEEP_ANGLE_SPEC[new_level]) / 2);
							mLayout.setScrollParams(_scrollAngle, new_highlight_index, Gravity.TOP);
						} else {
							_scrollAngle = Math.max(angles[highlight_index + 1],
									-MeasureSpec.getSize(LEVEL_SWEEP_ANGLE_SPEC[new_level]) / 2);
							mLayout.setScrollParams(_scrollAngle, new_highlight_index, Gravity.BOTTOM);
						}
					}
					break;
				}

			}

			// Updated only after the scroll setup above, which depends on the old level.
			mLevel = new_level;
			mLayout.setAdapter(adapter);
			mLayout.setHighlightIndex(new_highlight_index);
			// Entering level 1 sets every boundary to -90 degrees, the bottom of the angle range
			// from getAngle.
			if (level == 1) {
				int count = mLayout.getChildCount();
				float[] angles = new float[count + 1];
				for (int i = 0; i <= count; i++) {
					angles[i] = -90.0f;
				}
				mLayout.fl_setAngles(angles);
			}
			// KEEP_SAME_LEVEL_FLAG is also >= 1, so it is excluded explicitly; only real level
			// changes animate and update the background.
			if (level >= 1 && level != KEEP_SAME_LEVEL_FLAG) {
				mLayout.requestLayoutWithTransition();

				mBackground.setLevel(level);
			}
		}
	}

	private void handle_index_after_last(int new_level) {
		float _scrollAngle;
		// Example at level 0: -90/2 = -45, with the scroll anchored at the bottom.
		_scrollAngle = -MeasureSpec.getSize(LEVEL_SWEEP_ANGLE_SPEC[new_level]) / 2;
		mLayout.setScrollParams(_scrollAngle, FanLayout.CHILD_INDEX_AFTER_LAST, Gravity.BOTTOM);
	}

	private void handle_no_index(int new_level) {
		float _scrollAngle;
		// Example at level 0: 90/2 = 45, with the scroll anchored at the top.
		_scrollAngle = MeasureSpec.getSize(LEVEL_SWEEP_ANGLE_SPEC[new_level]) / 2;
		mLayout.setScrollParams(_scrollAngle, FanLayout.CHILD_INDEX_BEFORE_FIRST, Gravity.TOP);
	}

	/**
	 * Called when the fan layout's params change. Collects the children's
	 * levels and passes them to the GL background (setAngleLevels(levels)).
	 */
	@Override
	public void onFanParamsChanged(FanLayout fanLayout) {
		int count = fanLayout.getChildCount();
		int[] level = new int[count];
		for (int i = 0; i < count; i++) {
			View child = fanLayout.getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params != null && params instanceof FanLayout.LayoutParams) {
				FanLayout.LayoutParams fan_params = (FanLayout.LayoutParams) params;
				// An item with a negative level gets mLevel+1, which is the current level in
				// 1-based form.
				level[i] = fan_params.level >= 0 ? fan_params.level : (mLevel + 1);
			} else {
				throw new InvalidParameterException("Invalid item layout params");
			}
		}
		mBackground.setAngleLevels(level);
	}

	/**
	 * True only while a finger is down on level 0.
	 */
	public static boolean avoid_adding_additional_lines() {
		return user_finger_down && mLevel == 0;
	}
}

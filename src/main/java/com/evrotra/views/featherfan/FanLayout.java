package com.evrotra.views.featherfan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Adapter;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.utils.InterpolatorTimeline;
import com.evrotra.utils.Timeline;
import com.evrotra.utils.Utils;

import java.security.InvalidParameterException;

import static junit.framework.Assert.assertTrue;

/*
 * FanLayout:

 * Angle Measure Modes:

 * MeasureSpec.AT_MOST			: each child gets its LayoutParams angle until the total
 * 								: angle of the spec is used up, the remaining children get 0
 *
 * MeasureSpec.EXACTLY			: distribute the spec angle equally between all
 * 								: not gone children
 *
 * MeasureSpec.UNSPECIFIED		: measure each child with it's predefined LayoutParam angle
 *
 *
 *
 * layoutAngles() 				: calculates angles_arr from mSweepAngles and the scroll parameters
 * measureAngles(int w, int h, int angleSpec)
 * 								: calculates mSweepAngles array from spec and layout params
 *
 *
 *
 * onLayout(changed, l, t, r, b) : applies pending adapter/highlight changes, lays out angles
 * 								 : and positions the children
 *
 * onMeasure(w, h) 				: calculates mSweepAngles from the sweep angle MeasureSpec
 *
 *
 * fl_setAngles(angles) 		: sets new angles array and derives the sweep angles from it.
 *
 * setScrollParams(scroll_angle, scroll_pivot, scroll_gravity)
 * 								: sets new position for scrolling and requests a relayout
 *
 * setFanParams(child_gravity, child_dist, sweepAngleSpec)
 * 								: parameters that affects child positions and sweep angle
 *
 * measureAngles(int w, int h, int angleSpec)
 * 								: Calculates mSweepAngles only if mAnglesDirty or the array is
 * 								: missing or too short.
 *
 * layoutAngles()				: Calculates absolute angles_arr only if mAnglesDirty or the array
 * 								: is missing or too short.
 *
 */

@SuppressLint("WrongCall")
public class FanLayout extends ViewGroup implements FanView 
{
	/**
	 * The negative index markers are never valid child indexes, so the pickChildView methods
	 * return null for them.
	 */
	public static final int CHILD_INDEX_NONE = -1;
	public static final int CHILD_INDEX_BEFORE_FIRST = -2;
	public static final int CHILD_INDEX_AFTER_LAST = -3;
	private static final float MINIMAL_FAN_ANGLE = 45;	// minimal half angle of the inner fan for bad media items
	private static final int INNER_LEVEL = 2;
	public static int highlight_child_index = CHILD_INDEX_NONE;		// shared between all instances of FanLayout
	
	public static int mHighlightChildIndexRequest = CHILD_INDEX_NONE;
	
	/**
	 * Animation specifications
	 */
	protected static final int ANGLES_ANIMATION_DURATION = 400;
	
	/**
	 * Extra angle given to the highlighted child
	 */
	protected static final float highlight_angle_diff = 5;

	private long last_Highlighted_ind_time;
	
	protected int child_dist = 95;
	protected int child_gravity = Gravity.RIGHT;	// Gravity.RIGHT or Gravity.LEFT
	protected float[] mSweepAngles;						// size = getChildCount()
	private float[] angles_arr;					// size = getChildCount() + 1

	private Adapter current_adapter;
	private Adapter requested_adapter;


	private final boolean mCompleteAnimation;
	private final boolean mSmoothChildScale;
	private final boolean mClipChildren;
	private final boolean mCacheChildren;

	int mSweepAngleMeasureSpec;

	private boolean mAnglesDirty;
	private boolean mNotifyAngles;
	private boolean mNotifyHighlight;
	private boolean mStartAnimation;

	private boolean mScrollingEnabled = false;
	private float mScrollAngle;
	private int mScrollPivot = CHILD_INDEX_NONE ;
	private int mScrollGravity = Gravity.TOP;
	
	
	protected int center_x;	///< center_x is a fixed point relative to layout origin with and offset 100 pixels to the right when displayed!!!
	protected int center_y;
	private int child_min_left;



	public FanLayout(Context context) 
	{ 
		super(context);	
		mCompleteAnimation = true;
		mSmoothChildScale = true;
		mClipChildren = true;
		mCacheChildren = true;

		last_Highlighted_ind_time = 0;
		init(context);
		__print_ci(2);
	}


	public FanLayout(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs);
		mCompleteAnimation = true;
		mSmoothChildScale = true;
		mClipChildren = true;
		mCacheChildren = true;

		last_Highlighted_ind_time = 0;
		
		init(context);
		__print_ci(3);
	}
	

	void setEnableTransitions(boolean enable)
	{
		mEnableTransitions = enable;
	}
	/**
	 * Clearing mAnglesDirty keeps the current edges for this layout. The timeline then computes
	 * the target edges itself on its first frame and animates toward them.
	 */
	protected void requestLayoutWithTransition()
	{
		if(mEnableTransitions)
		{
			mStartAnimation = true;
			mAnglesDirty = false;
		}
		call_requestLayout();
	}
	@Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) 
	{
		return new LayoutParams(getContext(), attrs);
	}

	@Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) 
	{
		return p instanceof LayoutParams;
	}

	

	protected void init(Context context)
	{
		setStaticTransformationsEnabled(true);		
		setClipChildren(mClipChildren);
		setAlwaysDrawnWithCacheEnabled(mCacheChildren);
		
		// The highlight index is static, so creating any FanLayout clears the highlight of all
		// instances.
		highlight_child_index = CHILD_INDEX_NONE;
		__print_ci(1);
		
		anglesTimeline = new InterpolatorTimeline(ANGLES_ANIMATION_DURATION, 
				AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator), new AnglesTimelineListener());
	}

	private void __print_ci(int pos)
	{
	}



	private int getNotGoneChildCount()
	{
		int count = 0;
		for(int i = 0; i < getChildCount(); i++)
			if(getChildAt(i).getVisibility() != View.GONE)
				count++;
		return count;
	}

	/**
	 * Sets the fan center and passes it to all FanView children.
	 * @param xPos
	 * @param yPos
	 */
	@Override
	public void setCenter(int xPos, int yPos) 
	{
		center_x= xPos;
		center_y = yPos;
		int count = getChildCount();
		for(int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if(child instanceof FanView)
				((FanView) child).setCenter(xPos, yPos);
		}
		call_requestLayout();
	}
	
	protected Timeline anglesTimeline;

	/**
	 * 
	 * @param _angles
	 * 
	 * Only public function to set array of angles. The sweep angles are derived
	 * from the given array, so mAnglesDirty is false afterwards.
	 */
	public void fl_setAngles(float[] _angles)
	{
		
		// The sweep of child i is the absolute gap between edges i and i+1. Example: angles {60,
		// 30, -10} give sweeps {30, 40}. mAnglesDirty is cleared so the next layout keeps these
		// edges instead of recomputing them from the scroll parameters.
		assertTrue(getChildCount()==0  && _angles == null || _angles!=null && _angles.length >= (getChildCount() +  1));
		angles_arr = Utils.copyArray(_angles, angles_arr);
		mSweepAngles = Utils.resizeArray(mSweepAngles, angles_arr.length-1, 0);
		for(int i = 0; i < angles_arr.length - 1; i++)
			mSweepAngles[i] = Math.abs(angles_arr[i + 1] - angles_arr[i]);
		mAnglesDirty = false;
		mNotifyAngles = true;
		call_requestLayout();
	}

	private boolean mEnableTransitions = false;
	
	public float[] getAngles()
	{
		return (angles_arr ==null) ? null : angles_arr.clone();
	}
	public float[] getAngles(float[] angles)
	{
		return Utils.copyArray(angles_arr, angles);
	}
	public float[] getSweepAngles()
	{
		return (mSweepAngles==null) ? null : mSweepAngles.clone();
	}
	
	@Override
	public void setFanParams(int _child_gravity, int _child_dist, int _sweepAngleSpec) 
	{		
		boolean changed_Spec = (mSweepAngleMeasureSpec != _sweepAngleSpec);
		boolean changed_params = changed_Spec || (child_gravity != _child_gravity || child_dist != _child_dist);

		/* Set child parameters */
		child_gravity = _child_gravity;
		child_dist = _child_dist;

		/* UNSPECIFIED mode is not allowed here */
		if(View.MeasureSpec.getMode(_sweepAngleSpec) == View.MeasureSpec.UNSPECIFIED)
			throw new InvalidParameterException("Invalid angle spec, mode must be EXACTLY or AT_MOST");
		mSweepAngleMeasureSpec = _sweepAngleSpec;
		if(changed_params)  
		{			

			// Unless scrolling was set explicitly, the first child's upper edge is placed at half
			// the spec size, which is the top of the visible sweep. Example: spec size 120 gives a
			// scroll angle of 60.
			if(!mScrollingEnabled)
			{
				mScrollAngle = View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2;
				mScrollGravity = Gravity.TOP;
				mScrollPivot = CHILD_INDEX_BEFORE_FIRST;
			}
			if(changed_Spec) 
				mAnglesDirty = true;
			
			/* send request to relayout */
			call_requestLayout();
		}
	}

	public void setScrollParams(float _scrollAngle, int _scrollPivot,
			int _scrollGravity) 
	{
		mScrollingEnabled = true;
		boolean changed_scroll = !(_scrollAngle == mScrollAngle && _scrollPivot == mScrollPivot && _scrollGravity == mScrollGravity);
		if(changed_scroll)
		{
			mScrollAngle = _scrollAngle;
			mScrollPivot = _scrollPivot;
			mScrollGravity = _scrollGravity;
			mAnglesDirty = true;
			call_requestLayout();
		}
	}

	/**
	 * Calculates absolute angles_arr from mSweepAngles and the scroll parameters.
	 * The pivot child is placed at mScrollAngle according to mScrollGravity, the
	 * other children are laid out one after another from it.
	 * For a negative scroll angle the order of the angles is reversed.
	 */
	private void layoutAngles()
	{
		int count = getChildCount();

		if(count == 0)
			angles_arr = null;
		else
		{
			if(mAnglesDirty || angles_arr == null || angles_arr.length < count + 1)
			{
				assertTrue(mSweepAngles != null && mSweepAngles.length >= count);

				// The array is rebuilt with count + 1 edge angles; unset edges start at -1 and are
				// overwritten below before use.
				if(angles_arr == null || angles_arr.length < (count + 1)) 
				{
					angles_arr = new float[count + 1];
					for(int i = 0; i < angles_arr.length; i++)
						angles_arr[i] = -1;
				}
				int pivot_index;
				// CHILD_INDEX_NONE and CHILD_INDEX_BEFORE_FIRST both anchor on the first child,
				// CHILD_INDEX_AFTER_LAST anchors on the last, and any other index is clamped into
				// 0..count-1.
				switch(mScrollPivot)
				{
				case CHILD_INDEX_BEFORE_FIRST:
				case CHILD_INDEX_NONE:
					pivot_index = 0;
					break;
				case CHILD_INDEX_AFTER_LAST:
					pivot_index = count - 1;
					break;
				default:
					if(mScrollPivot < 0)
						pivot_index = 0;
					else if(mScrollPivot >= count)
						pivot_index = count - 1;
					else
						pivot_index = mScrollPivot;
				}
				
				assertTrue(mSweepAngles.length >= count);
				// Only the two edges of the pivot child are placed here. TOP puts its upper edge
				// at mScrollAngle, BOTTOM its lower edge, CENTER its middle. Example: TOP,
				// mScrollAngle 60, sweeps {30, 40} gives edges {60, 30, -10}. Any other gravity
				// throws.
				switch(mScrollGravity)
				{
				case Gravity.CENTER:
					angles_arr[pivot_index] = mScrollAngle + mSweepAngles[pivot_index]/2;
					angles_arr[pivot_index+ 1] = mScrollAngle - mSweepAngles[pivot_index]/2;
					break;
				case Gravity.TOP:
					angles_arr[pivot_index] = mScrollAngle;
					angles_arr[pivot_index + 1] = mScrollAngle - mSweepAngles[pivot_index];
					break;
				case Gravity.BOTTOM:
					angles_arr[pivot_index + 1] = mScrollAngle;
					angles_arr[pivot_index] = mScrollAngle + mSweepAngles[pivot_index];
					break;
				default:
					throw new InvalidParameterException("Invalid scroll gravity");				
				}
				// For a non-negative scroll angle the edges fall from index 0 downwards. For a
				// negative one the pivot edges are swapped and every following edge grows by its
				// sweep, so the array rises instead.
				if(mScrollAngle >= 0)
				{
					for(int i= pivot_index + 1; i< angles_arr.length -1; i++)
						angles_arr[i+1] = angles_arr[i] - mSweepAngles[i];
					for(int i = pivot_index; i > 0; i--)
						angles_arr[i-1] = angles_arr[i] + mSweepAngles[i-1];
				}
				else
				{
					float sh = angles_arr[pivot_index];
					angles_arr[pivot_index] = angles_arr[pivot_index + 1];
					angles_arr[pivot_index + 1] = sh;
					assert(angles_arr[pivot_index + 1] >= angles_arr[pivot_index]);
					for(int i= pivot_index + 1; i< angles_arr.length -1; i++)
						angles_arr[i+1] = angles_arr[i] + mSweepAngles[i];
					for(int i = pivot_index; i > 0; i--)
						angles_arr[i-1] = angles_arr[i] - mSweepAngles[i-1];
				}
				for(int i = angles_arr.length; i <= count; i--)
					angles_arr[i] = angles_arr[i-1];

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);

		measureAngles(w, h, mSweepAngleMeasureSpec);
		int count = getChildCount();
		if(mSweepAngles != null)
		{
			assertTrue(mSweepAngles.length >= count);
			for(int i = 0; i < count; i++)
			{
				View child = getChildAt(i);
				if(child instanceof FanView) 
				{
					((FanView) child).setFanParams(child_gravity, child_dist, View.MeasureSpec.EXACTLY | (int)mSweepAngles[i]);
					child.measure(widthMeasureSpec, heightMeasureSpec);
				}
				else
				{
					int child_max_width = w - child_dist;
					// Height bound for plain children: twice the radius (100 + child_dist) times
					// tan of the sweep. Example: child_dist 95 and sweep 10° give 2 * 195 * 0.176
					// ≈ 68 pixels.
					int child_max_height = (int) (2*(CENTER_X_OFFSET + child_dist) * Math.tan(Math.toRadians(mSweepAngles[i])));
					child.measure( View.MeasureSpec.AT_MOST | child_max_width, View.MeasureSpec.AT_MOST | child_max_height);
				}
			}
		}
	}
	
	protected int getChildSweepAngle(int childIndex)
	{
		int angle = 0;
		if(childIndex < getChildCount())
		{
			View child = getChildAt(childIndex);
			if(child.getVisibility() != View.GONE)
			{
				ViewGroup.LayoutParams params = child.getLayoutParams();
				assertTrue(params != null && params instanceof LayoutParams);
				angle = ((LayoutParams) params).sweepAngle;
				// A negative layout-params angle means "not set": the child is measured
				// unconstrained and its angle is derived from its measured height. The highlight
				// bonus is added only to explicitly set angles. The int cast comes before the
				// doubling, so a derived angle is always even.
				if(angle < 0)
				{
					child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					angle = (int) Math.toDegrees(Math.atan2(0.5 * child.getMeasuredHeight(), child_dist + center_x - getWidth())) * 2;
				}
				else if(childIndex == mHighlightChildIndexRequest)
					angle += highlight_angle_diff;
			}
		}
		return angle;
	}

	/**
	 * 
	 * @param w
	 * @param h
	 * @param angleSpec
	 * 
	 * Calculates angle of each item in summ or equal to angleSpec.
	 * 
	 */
	public void measureAngles(int w, int h, int angleSpec)
	{
		mSweepAngleMeasureSpec = angleSpec;
		int count = getChildCount();
		int mode;
		int size;

		// While a new adapter is still pending (current_adapter differs from requested_adapter)
		// the sweeps are left alone. updateLayoutState repopulates first and measures again
		// afterwards.
		if(count == 0)
			mSweepAngles = null;
		else if (current_adapter == requested_adapter
				&& (mAnglesDirty || mSweepAngles == null || mSweepAngles.length < count))
		{
			mode = View.MeasureSpec.getMode(angleSpec);
			size = View.MeasureSpec.getSize(angleSpec);
			if(mSweepAngles == null || mSweepAngles.length < count) 
				mSweepAngles =new float[count];
			switch(mode)
			{
			// Children take their own angle until the spec size is used up. The child that crosses
			// the limit gets only the remainder and all later ones get 0. Example: size 100 and
			// child angles 40, 40, 40 give 40, 40, 20.
			case View.MeasureSpec.AT_MOST:
			{
				float new_size = 0;
				int i = 0;
				for(; i < mSweepAngles.length; i++) {
					int angle = getChildSweepAngle(i);
					assertTrue(angle >= 0);
					new_size += angle;
					if(new_size > size)
					{
						mSweepAngles[i] = angle - (new_size - size); // if new_size is > size
						i++;
						break;
					}
					else
						mSweepAngles[i] = angle;
				}
				// fill remaining with 0
				for(; i < mSweepAngles.length; i++)
					mSweepAngles[i] = 0;
				break;
			}
			// The spec size is shared equally among children that are not GONE, and GONE children
			// get 0. With a highlight the chosen child gets highlight_angle_diff more and the other
			// visible ones share what is left. Example: size 90, 3 children, highlight → 35 for the chosen
			// child and (90 - 35) / 2 = 27.5 for each other one.
			case View.MeasureSpec.EXACTLY:
			{
				int visible_count = getNotGoneChildCount();
				float normal_size = size / (float)visible_count;
				float selected_size = normal_size + highlight_angle_diff;
				float highlighted_child_size = normal_size;
				// if some child is highlighted
				if(visible_count > 1 && mHighlightChildIndexRequest >= 0)
				{
					highlighted_child_size = (size  - selected_size)/(visible_count - 1);
				}
				for(int i = 0; i < mSweepAngles.length; i++)
					if(i >= getChildCount()) 
						mSweepAngles[i] = 0;
					else
					{
						View child = getChildAt(i);
						if(child.getVisibility() == View.GONE)
							mSweepAngles[i] = 0;
						else
							mSweepAngles[i] = i == mHighlightChildIndexRequest ? selected_size : highlighted_child_size;
					}
				break;
			}
			case View.MeasureSpec.UNSPECIFIED:
				for(int i = 0; i < mSweepAngles.length; i++)
				{
					int angle = getChildSweepAngle(i);
					assertTrue(angle >= 0);
					mSweepAngles[i] = angle;
				}
				break;
			}
			for(int i = mSweepAngles.length; i < count; i++)
				mSweepAngles[i] = 0;
		}
	}

	public int getHighlightChildIndex()
	{
		return highlight_child_index;
	}
	
	public View getHighlightChildView()
	{
		return (highlight_child_index >=0 && highlight_child_index< getChildCount()) ? getChildAt(highlight_child_index) : null;
	}
	
	/**
	 * Request after next onLayout event.
	 * Can not set highlight index directly. 
	 * Because it must trigger measureAngles function and so happen before every layout function call.
	 * @param highlight_index
	 */
	public void setHighlightIndex(int highlight_index)
	{
		if(highlight_index != mHighlightChildIndexRequest )
		{
			if (highlight_index > -1)
				last_Highlighted_ind_time = System.currentTimeMillis() + ANGLES_ANIMATION_DURATION;
			mHighlightChildIndexRequest = highlight_index ;
			mAnglesDirty = true;
			call_requestLayout();
		}
	}

	private boolean mScrolling;

	/**
	 * @return true if scrolling was started. false if last item
	 * is visible as well as the first one.
	 */
	public boolean scroll()
	{
		// Scrolling is only done while the first child is visible and the last is not. The fan
		// moves by the sweep of the first hidden child, upward or downward depending on where
		// child 0 lies. mScrolling stays set until the animation ends.
		boolean scrolled = false;

		if(!mScrolling)
		{
			int range[] = new int[2];
			if(getVisibleChildrenRange(range))
			{
				int count = getChildCount();
				if(count > 0 &&
						range[0] == 0 &&
						range[1] != count - 1)
				{
					assertTrue(range[1] + 1 < count);
					// If 0-th children is lower then last visible child AND upper then center, than scroll items up
					if(angles_arr[0] > angles_arr[range[1]] && angles_arr[0] < View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2) 
						mScrollAngle += mSweepAngles[range[1] + 1];
					// Otherwise if 0-th children is upper then last visible child AND below then bottom, than scroll items down
					else if(angles_arr[0] < angles_arr[range[1]] && angles_arr[0] > -View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2)
						mScrollAngle -= mSweepAngles[range[1] + 1];
					mAnglesDirty = true;
					call_requestLayout();
					mScrolling = true;
					scrolled = true;
				}
			}
		}
		return scrolled;
	}
	
	void stopScrolling()
	{
		mScrolling = false;
	}

	private void populate() 
	{
		removeAllViewsInLayout();
		if(current_adapter == null)
			return;
		
		int adaptercount = current_adapter.getCount();
		int child_angle = 0;
		for(int i = 0; i < adaptercount; i++) 
		{             
			View child = current_adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Every item view must already carry FanLayout.LayoutParams; anything else throws.
			if( params == null || ! (params instanceof LayoutParams) )
				throw new InvalidParameterException("Invalid item layout params");
			
			addViewInLayout(child, i, params);
			if(child instanceof FanView) 
				((FanView) child).setCenter(center_x, center_y);
			if(child instanceof ViewGroup) 
				((ViewGroup) child).setAlwaysDrawnWithCacheEnabled(mCacheChildren);
			child.setBackgroundColor(Color.TRANSPARENT);
			// In AT_MOST mode we have to calculate total angle
			if(View.MeasureSpec.getMode(mSweepAngleMeasureSpec) == View.MeasureSpec.AT_MOST)
			{
				FanLayout.LayoutParams lp = (FanLayout.LayoutParams) params;
				if(lp != null) 
				{
					if(lp.sweepAngle < 0)
						throw new InvalidParameterException("Invalid item layout params: fanSweepAngle must be set positive");
					child_angle = child_angle + lp.sweepAngle;
					if(child_angle > View.MeasureSpec.getSize(mSweepAngleMeasureSpec))
						return;
				}
			}
		}
	}
	
	/**
	 * Applies the requested highlight index and, if the adapter was changed,
	 * repopulates the children and resizes the angle arrays.
	 */
	public void updateLayoutState() 
	{
		// A highlight request past the last child becomes CHILD_INDEX_AFTER_LAST. The shared
		// static index is updated here, during layout, because sweeps depend on the request and
		// must be measured before layout.
		if(mHighlightChildIndexRequest != highlight_child_index)
		{
			if(mHighlightChildIndexRequest>= getChildCount()) 
				mHighlightChildIndexRequest = CHILD_INDEX_AFTER_LAST;
			
			highlight_child_index = mHighlightChildIndexRequest;
			__print_ci(4);
			mNotifyHighlight = true;
		}
		if(current_adapter != requested_adapter)
		{
			current_adapter = requested_adapter;
			populate();
			
			int count = getChildCount();
			if(mSweepAngles == null  ||  count > mSweepAngles.length) 
				mSweepAngles = Utils.resizeArray(mSweepAngles, count, 0);
			// New edge slots are filled with the previous last edge, or with 0 when there was no
			// array, so added children start with zero width at the end of the fan.
			if(angles_arr == null || count >= angles_arr.length)
				angles_arr = Utils.resizeArray(angles_arr, count+1, (angles_arr != null) ? angles_arr[angles_arr.length - 1] : 0);
			if(listener != null)
			{
				listener.onAnglesChanged(angles_arr);
				listener.onFanParamsChanged(this);
			}
			// Measured width and height carry no mode bits, so onMeasure reads them as UNSPECIFIED
			// specs whose size is the last measured size.
			onMeasure(getMeasuredWidth(), getMeasuredHeight());
			
			mNotifyHighlight = true;
		}
	}

	Rect getChildLayoutRect(View child, int l, int t, int r, int b)
	{
		int cw = child.getMeasuredWidth();
		int ch = child.getMeasuredHeight();
		int cl;
		// With LEFT gravity the child starts at child_min_left. Otherwise its right edge stays
		// child_dist pixels inside the right edge. Vertically it is centered in the layout height.
		if(child_gravity == Gravity.LEFT) // child_gravity is gravity of center of the child
			cl = child_min_left;
		else
			cl = r - child_dist - cw;
		int ct = (b - t - ch)/2;
		int cr = cl + cw;
		int cb = ct + ch;
		return new Rect(cl, ct, cr, cb);
	}
	
	private final static Rect _layout_rect = new Rect();
	private final static RectF _layout_rectF = new RectF();
	private final static Matrix _layout_matrix = new Matrix();
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
	
		
		double half_max_angle = 0.5 * View.MeasureSpec.getSize(mSweepAngleMeasureSpec);
		// Left limit for LEFT gravity children, from the chord at the half sweep angle. Example:
		// width 400, height 600, half angle 60° give 400 + 100 - 300/0.866 ≈ 154.
		child_min_left = Math.max(0, r - l + CENTER_X_OFFSET - (int)(0.5 * (b - t) / Math.sin(Math.toRadians(half_max_angle))));
		// This must run before layoutAngles. A new adapter changes the child count, and
		// layoutAngles needs sweeps sized to that count.
		updateLayoutState();
		

		int count = getChildCount();
		
		if (mAnglesDirty) {
			layoutAngles();
			mAnglesDirty = false;
			mNotifyAngles = true;
		}
		notifyListener();
		
		int w = r - l;
		int h = b - t;
		// The fan center sits 100 pixels to the right of the layout's right edge, vertically
		// centered. Rotations, picking and child height bounds all use this offset.
		center_x = w + CENTER_X_OFFSET;
		center_y = h / 2;
		for(int i = 0; i < count; i++) 
		{
			View child = getChildAt(i);
			float angle = (angles_arr[i] + angles_arr[i+1] )/ 2;
			if(child instanceof FanView)
				_layout_rect.set(l, t, r, b);
			else
			{
				Rect ch_rect = getChildLayoutRect(child, l, t, r, b);
				_layout_rectF.set(ch_rect);
				_layout_matrix.setRotate(angle, center_x, center_y);
				_layout_matrix.mapRect(_layout_rectF);
				_layout_rectF.roundOut(_layout_rect);
			}

			// Hide children whose middle angle lies outside the sweep angle
			if(child.getVisibility() != View.GONE)
				if(angle < - View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2 || angle > View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2) 
					child.setVisibility(View.INVISIBLE);
				else
					child.setVisibility(View.VISIBLE);

			if(child instanceof FanView)
				((FanView) child).setFanParams(child_gravity, child_dist, View.MeasureSpec.EXACTLY | (int)mSweepAngles[i]);
			child.layout(_layout_rect.left, _layout_rect.top, _layout_rect.right, _layout_rect.bottom);

			child.invalidate(); 
		}
		if(mStartAnimation)
		{
			anglesTimeline.start();
			mStartAnimation = false;
		}
	}

	/**
	 * The range runs from the first child that is not INVISIBLE through the following VISIBLE
	 * children.
	 */
	boolean getVisibleChildrenRange(int[] range)
	{
		boolean result = false;
		int count = getChildCount();
		if(count != 0)
		{
			int i = 0;
			for(; i < count; i++)
				if(getChildAt(i).getVisibility() != View.INVISIBLE) break;
			int startIndex = i;
			i++;
			for(; i < count; i++)
				if(getChildAt(i).getVisibility() != View.VISIBLE) break;
			int count_ch = i - startIndex;
			if(count_ch > 0)
			{
				assertTrue(range != null && range.length == 2);
				range[0] = startIndex;
				range[1] = startIndex + count_ch - 1;
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Finds the range of angles lying inside the visible sweep angle.
	 * @param range out: first and last index of the visible angles
	 * @return true if some angle is visible
	 */
	private boolean getClippedAnglesRange(int[] range)
	{
		if(angles_arr == null || angles_arr.length <= 1)
			return false;
		
		boolean result = false;
		float max_angle = View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2;
		
		int mLevel = BaseFeatherFanView.mLevel;
		boolean is_bad = FeatherFanMenuActivity.in_one_of_bad_media_item();
		boolean is_inner = (BaseFeatherFanView.mLevel == INNER_LEVEL);
		// Inside a bad media item on the inner level the visible half angle is never narrower than
		// MINIMAL_FAN_ANGLE.
		if(is_bad && is_inner)
			max_angle = Math.max(max_angle, MINIMAL_FAN_ANGLE);
		
		float min_angle = -max_angle;
		
		int i =0;
		for(; i < angles_arr.length; i++)
			// if angles[i] is between min_angle and max_angle
			if( ((angles_arr[i] - min_angle) * (angles_arr[i] - max_angle)) <= 0)
				break;
		int startIndex = i;
		i++;
		for(; i < angles_arr.length; i++)
			// if angles[i] is below min_angle or above max_angle
			if(((angles_arr[i] - min_angle) * (angles_arr[i] - max_angle)) > 0)
				break;
		int count_ch = i - startIndex;
		if(count_ch > 0)
		{
			assertTrue(range != null && range.length == 2);
			// On level 1 every edge is reported, whatever the clipping says.
			if(mLevel == 1)
			{
				startIndex = 0;
				count_ch = angles_arr.length;
			}
			
			range[0] = startIndex;
			range[1] = startIndex + count_ch - 1;
			result = true;
		}
		return result;
	}
	
	private String __print(int[] arr)
	{
		if(arr == null)
			return "empty";
		String res ="";
		for(int f : arr)
			res += ", " + f;
		return res;
	}
	private String __print(float[] arr)
	{
		if(arr == null)
			return "empty";
		String res ="";
		for(float f : arr)
			res += ", " + ((int)f);
		return res;
	}

	private void notifyListener()
	{
		if(listener != null)
		{
			if(mNotifyAngles)
			{
				int[] visible_range = new int[2];
				boolean visible_children_exist = getClippedAnglesRange(visible_range);
				// The listener gets only the visible run of edges, or null when no edge lies
				// inside the sweep.
				if(visible_children_exist && visible_range[0] < angles_arr.length)
				{
					int visible_count = visible_range[1] - visible_range[0] + 1;
					float[] notify_angles = new float[visible_count];
					
					// All angles up to the end are visible
					if(visible_count == angles_arr.length - visible_range[0] && visible_count == notify_angles.length)
					{
						System.arraycopy(angles_arr, visible_range[0], notify_angles, 0, visible_count);
					}
					else // invisible angles in front or/and rare of angles_arr
					{
						int ai = visible_range[0];
						
						for(int ni = 0; ni < visible_count; ni++)
						{
							notify_angles[ni] = angles_arr[ai + ni];
						}
					}
					listener.onAnglesChanged(notify_angles);
				}
				else
					listener.onAnglesChanged(null);
				mNotifyAngles = false;
			}
			if(mNotifyHighlight)
			{
				listener.onHighlightChildChanged(highlight_child_index, getChildAt(highlight_child_index));
				mNotifyHighlight = false;
			}
		}
	}


	@Override
	protected boolean getChildStaticTransformation(View child, Transformation xform) 
	{
		boolean result = false;
		xform.setTransformationType(Transformation.TYPE_MATRIX);
		int index = indexOfChild(child);
		if(index >= 0)
		{
			Rect rect = getChildLayoutRect(child, getLeft(), getTop(), getRight(), getBottom());
			int ccx = this.center_x - child.getLeft();
			int ccy = this.center_y - child.getTop();
			assertTrue(angles_arr.length > index + 1);
			// The child is rotated by its middle angle about the fan center, expressed in the
			// child's own coordinates, after being moved to its unrotated layout rectangle.
			xform.getMatrix().setRotate((angles_arr[index] + angles_arr[index + 1])/2,ccx, ccy);
			xform.getMatrix().preTranslate(rect.left - child.getLeft(), rect.top - child.getTop());
			result =true;
		}
		return result;
	}

	private static final int CENTER_X_OFFSET = 100;

	public int pickChildIndexFromXY(float x, float y)
	{
		int count = getChildCount();
		if(count ==0)
		{
			return CHILD_INDEX_NONE;
		}
		// Converts a touch point into fan degrees, where positive angles point up and to the left
		// of the center. Example: a point straight left of the center gives -90 - (-90) = 0, and
		// one up-left at 45° gives -90 - (-135) = 45.
		double angle = -90 - Math.toDegrees(Math.atan2(x - center_x, y - center_y));
		return pickChildIndexFromAngle(angle);
	}

	
	public int pickChildIndexFromAngle(double angle)
	{
		int count = getChildCount();
		if(count ==0)
		{
			return CHILD_INDEX_NONE;
		}
		
		int child_index = CHILD_INDEX_NONE;
		for(int i = 0; i < count; i++) 
		{
			View child = getChildAt(i);
			boolean visible = child.getVisibility() == View.VISIBLE;
			if(visible)
			{
				float cur_angle = angles_arr[i];
				float next_angle = angles_arr[i + 1];
				// A negative product means the angle lies strictly between the child's two edges.
				// An angle exactly on an edge picks nothing here. Only VISIBLE children are
				// tested.
				boolean picked = (angle - cur_angle)*(angle - next_angle) < 0;
				
				if(picked)
				{
					child_index = i;
					break;
				}
			}
		}
		// If no child was hit, an angle beyond the last edge maps to CHILD_INDEX_AFTER_LAST and
		// one before the first edge maps to CHILD_INDEX_BEFORE_FIRST, each bounded by half the
		// spec size.
		if(child_index == CHILD_INDEX_NONE)
		{
			float min_angle = Math.min(angles_arr[0], View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2);
			float max_angle = Math.max(angles_arr[count], -View.MeasureSpec.getSize(mSweepAngleMeasureSpec)/2);
			if((max_angle - angle)*(max_angle - min_angle) < 0) 
				child_index = CHILD_INDEX_AFTER_LAST;
			else if((min_angle-angle)*(min_angle - max_angle) <0)
				child_index = CHILD_INDEX_BEFORE_FIRST;
		}
		return child_index;
	}

	public View pickChildViewFromXY(float x, float y)
	{
		int child_index = pickChildIndexFromXY(x, y);
		return child_index < 0 ? null : getChildAt(child_index);
	}

	public View pickChildViewFromAngle(double angle)
	{
		int child_index = pickChildIndexFromAngle(angle);
		return child_index < 0 ? null : getChildAt(child_index);
	}
	

	@Override 
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) 
	{
		boolean result = false;
		int index = indexOfChild(child);
		assertTrue(mSweepAngles != null
				&&     angles_arr != null
				&&     index < mSweepAngles.length
				&&     index <= angles_arr.length);

		// Children with a zero sweep, including those cut off in AT_MOST mode, are not drawn, and
		// false is returned for them.
		if(mSweepAngles[index] != 0) {
			Path clip = new Path();
			clip.moveTo(center_x, center_y);
			// Edge points lie on a circle of radius center_x around the center, at the child's two
			// edge angles.
			float x1 = (float) (center_x - Math.cos(Math.toRadians(angles_arr[index])) * center_x);
			float y1 = (float) (center_y - Math.sin(Math.toRadians(angles_arr[index])) * center_x);
			clip.lineTo(x1, y1);
			float x2 = (float) (center_x - Math.cos(Math.toRadians(angles_arr[index+ 1])) * center_x);
			float y2 = (float) (center_y - Math.sin(Math.toRadians(angles_arr[index + 1])) * center_x);
			clip.lineTo(x2, y2);
			canvas.save(Canvas.CLIP_SAVE_FLAG);

			super.drawChild(canvas, child, drawingTime);
			canvas.restore();	
			result =true;
		}

		return result;
	}

	public OnFanLayoutChangeListener listener;
	
	/**
	 * Set interface containing functions listened to change on items position.
	 * Only one listener can be active at a time.
	 * @param newListener - An interface to be invoked on changes. May be null.
	 */
	public void setOnFanLayoutChangeListener(OnFanLayoutChangeListener newListener)
	{
		listener = newListener;
	}
	
	/**
	 * @return - Listener to be invoked on changes. May be null.
	 */
	public OnFanLayoutChangeListener getOnAnglesChangeListener()
	{
		return listener;
	}
	
	public static interface OnFanLayoutChangeListener 
	{
		public void onAnglesChanged(float[] angles);
		public void onFanParamsChanged(FanLayout fan);
		public void onHighlightChildChanged(int child_index, View child_view);
	}

	public void setAdapter(Adapter adapter)
	{
		requested_adapter = adapter;
		mAnglesDirty = true;
		call_requestLayout();
	}
	
	private void call_requestLayout()
	{
		// Requests are posted to the UI thread of the static activity instance, so setters may be
		// called from any thread. With no activity instance no relayout is requested.
		FeatherFanMenuActivity activity = FeatherFanMenuActivity.inst;
		if(activity != null)
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {
					requestLayout();
				}
			});
	}

	public static class LayoutParams extends ViewGroup.LayoutParams 
	{
		int sweepAngle;
		int level;
		public LayoutParams(Context c, AttributeSet attrs) 
		{
			super(c, attrs);
			TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.FanLayout);
			// -1 marks an unset sweep angle or level. An unset sweep is derived from the child's
			// measured height.
			sweepAngle = array.getInt(R.styleable.FanLayout_fanSweepAngle, -1);
			level = array.getInt(R.styleable.FanLayout_fanLevel, -1);
			array.recycle();
		}

		public LayoutParams(int w, int h) 
		{
			super(w, h);
			sweepAngle = -1;
			level = -1;
		}

		/**
		 * Creates a new set of layout parameters with the specified width,
		 * height, sweep angle and level.
		 *
		 * @param w Initial width
		 * @param h Initial height
		 * @param sweep_angle Sweep angle of the item
		 * @param _level Level of the item
		 */
		public LayoutParams(int w, int h, int sweep_angle, int _level, boolean hasLines)
		{
			super(w, h);
			sweepAngle = sweep_angle;
			level = _level;
		}

		/**
		 * Copy constructor. Clones the width and height of the source.
		 *
		 * @param source The layout params to copy from.
		 */
		public LayoutParams(ViewGroup.LayoutParams source)
		{
			super(source);
			sweepAngle = -1;
			level = -1;
		}
		
		public LayoutParams(ViewGroup.LayoutParams source, int fanSweepAngle) 
		{
			super(source);
			sweepAngle = fanSweepAngle;
			level = -1;
		}
	}
	
	/**
	 * Animates angles_arr from the current angles to the newly laid out ones.
	 */
	private final class AnglesTimelineListener implements Timeline.TimelineListener 
	{
		private boolean firstFrame;
		private float angles_0[];
		private float angles_1[];

		private void buildInterpolationEdges() 
		{
			// The listener is detached while the target edges are computed so it never sees them
			// before the animation has reached them. angles_0 is padded with -90 for children that
			// did not exist before.
			OnFanLayoutChangeListener l = listener; listener = null;
			
			angles_0 = FanLayout.this.getAngles(angles_0);
			FanLayout.this.mAnglesDirty = true;
			FanLayout.this.measureAngles(getWidth(),getHeight(), mSweepAngleMeasureSpec);
			FanLayout.this.layoutAngles();
			angles_1 = FanLayout.this.getAngles(angles_1);
			angles_0 =Utils.resizeArray(angles_0, angles_1.length, -90);
			
			listener = l;
		}

		@Override
		public void onStart(Timeline timeline)
		{
			angles_0 = null;
			angles_1 = null;

			firstFrame = true;
		}
		
		@Override
		public void onEnd(Timeline timeline) 
		{
			if(angles_1!=null)
			{
				int c_count = getChildCount();
				assertTrue(angles_1.length>=c_count+1);
			}
			
			angles_1 = Utils.resizeArray(angles_1, getChildCount()+1, -90);
			fl_setAngles(angles_1);
			
			// A scroll step ends with the animation. If scroll() finds more hidden children, the
			// next step is started with another transition.
			if(mScrolling)
			{
				mScrolling = false;
				
				if(scroll()) 
				{
					requestLayoutWithTransition();
				}
			}
		}
		
		/**
		 * Interpolates angles_arr between the animation edges
		 */
		@Override
		public void onRun(Timeline timeline) 
		{
			int count = getChildCount();
			if(count != 0)
			{
				if(firstFrame)
				{
					buildInterpolationEdges();
					firstFrame = false;
				}
				
				int angles_arr_ind = 0; 
				
				assertTrue(angles_0 !=null && angles_0.length >= count + 1 );
				assertTrue(angles_1!= null && angles_1.length >= count + 1 );
				assertTrue(FanLayout.this.angles_arr != null && FanLayout.this.angles_arr.length >= count + 1);
				
				// Each frame writes the interpolated edges into angles_arr, then fl_setAngles
				// derives the matching sweeps and requests a layout.
				float alpha = timeline.getAlpha();
				for(int i = 0; i < angles_arr.length; i++)
					angles_arr[angles_arr_ind++] = angles_0[i] + (angles_1[i] - angles_0[i]) * alpha;
	
				fl_setAngles(FanLayout.this.angles_arr);
			}
		}
	}
}

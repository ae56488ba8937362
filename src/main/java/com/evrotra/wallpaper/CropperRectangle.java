/*
 * Models a crop rectangle over an image that keeps the screen's aspect ratio and stays inside the
 * image bounds. setBounds comes first: it stores the image edges and the ratio, then sizes the
 * initial rectangle. The hit tests tell a corner handle from the interior; moveTo then drags the
 * whole rectangle, while each corner move resizes it with the opposite corner fixed and the second
 * dimension derived from the ratio.
 */
package com.evrotra.wallpaper;

import android.graphics.Point;
import android.graphics.Rect;

public class CropperRectangle {
	private Rect mRect;
	
	private int imageLeft, imageTop, imageRight, imageBottom;
	/**
	 * Screen width over height; stays 0 until setBounds, and the corner moves divide by it.
	 */
	private float screenAspectRatio = 0;
	/**
	 * Side of the square handle around each corner; integer division gives 15 px on either side.
	 */
	private static final int CORNER_DRAGGING_RECTANGLE_SIZE = 30;
	/**
	 * Smallest width a corner resize allows; the matching height follows from the ratio.
	 */
	private static final int MIN_RECT_WIDTH = 20;
	
	public CropperRectangle() {
		mRect = new Rect();
	}

	public void setRect( int left, int top, int right, int bottom) {
	   mRect.set(left, top, right, bottom);
	}
	
	public Rect getRect() {
		return mRect;
	}
	
	public void setBounds(int screenWidth, int screenHeight, int wallpaperWidth, int wallpaperHeight, int imageLeft, int imageTop, int imageRight, int imageBottom) {
		this.imageLeft = imageLeft;
		this.imageTop = imageTop;
		this.imageRight = imageRight;
		this.imageBottom = imageBottom;
		// Both sizes are cast before dividing so the ratio keeps its fraction: 1080 / 1920 gives
		// 0.5625, not 0.
		screenAspectRatio = (float) screenWidth / (float) screenHeight;		
		setInnerRect(wallpaperWidth, wallpaperHeight);
	}
	
	private void setInnerRect(int wallpaperWidth, int wallpaperHeight) {
		
		float imageAspectRatio = (float)(imageRight-imageLeft) / (float)(imageBottom-imageTop);
		
		// A wider image keeps its full height and gets a width of height * ratio, centered in the
		// wallpaper width. Example: ratio 0.5625 and image 2000 x 1000 give width (int)(1000 *
		// 0.5625) = 562 and left (wallpaperWidth - 562) / 2. Otherwise the full width is kept and
		// the height is width / ratio, centered in the wallpaper height.
		if( imageAspectRatio> screenAspectRatio) {
			mRect.top = imageTop;
			mRect.bottom = imageBottom;
			int imageHeight = imageBottom-imageTop;
			int rectWidth= (int)(imageHeight*screenAspectRatio);
			mRect.left = (wallpaperWidth - rectWidth )/2;
			mRect.right = mRect.left+rectWidth;
		} else {
			mRect.left = imageLeft;
			mRect.right = imageRight;
			int imageWidth = imageRight-imageLeft;
			int rectHeight = (int)( (float) imageWidth/screenAspectRatio);
			mRect.top = (wallpaperHeight-rectHeight)/2;
			mRect.bottom = mRect.top+rectHeight;
		}
	}
	
	/**
	 * Each handle is a 30 x 30 square centered on its corner, the same area the matching
	 * isFingerOn test accepts.
	 */
	public Rect getTopLeftCornerRect() {
		return new Rect(mRect.left-CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.top-CORNER_DRAGGING_RECTANGLE_SIZE/2, 
								mRect.left+CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.top+CORNER_DRAGGING_RECTANGLE_SIZE/2);
		
	}
	
	public Rect getTopRightCornerRect() {
		return new Rect(mRect.right-CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.top-CORNER_DRAGGING_RECTANGLE_SIZE/2, 
								mRect.right+CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.top+CORNER_DRAGGING_RECTANGLE_SIZE/2);		
	}
	
	
	public Rect getBottomLeftCornerRect() {
		return new Rect(mRect.left-CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.bottom-CORNER_DRAGGING_RECTANGLE_SIZE/2, 
								mRect.left+CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.bottom+CORNER_DRAGGING_RECTANGLE_SIZE/2);		
	}
	
	public Rect getBottomRightCornerRect() {
		return new Rect(mRect.right-CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.bottom-CORNER_DRAGGING_RECTANGLE_SIZE/2, 
								mRect.right+CORNER_DRAGGING_RECTANGLE_SIZE/2, mRect.bottom+CORNER_DRAGGING_RECTANGLE_SIZE/2);		
	}
	
	/**
	 * Strict comparisons leave the handle open: with left 100, x must lie strictly between 85 and
	 * 115.
	 */
	public boolean isFingerOnLeftTopCorner(float x, float y) {
		return x>mRect.left-CORNER_DRAGGING_RECTANGLE_SIZE/2 && x<mRect.left+CORNER_DRAGGING_RECTANGLE_SIZE/2 && 
		y>mRect.top-CORNER_DRAGGING_RECTANGLE_SIZE/2 && y<mRect.top+CORNER_DRAGGING_RECTANGLE_SIZE/2;
	}
	
	public boolean isFingerOnRightTopCorner(float x, float y) {
		return x>mRect.right-CORNER_DRAGGING_RECTANGLE_SIZE/2 && x<mRect.right+CORNER_DRAGGING_RECTANGLE_SIZE/2 && 
		y>mRect.top-CORNER_DRAGGING_RECTANGLE_SIZE/2 && y<mRect.top+CORNER_DRAGGING_RECTANGLE_SIZE/2;
	}
	
	public boolean isFingerOnLeftBottomCorner(float x, float y) {
		return x>mRect.left-CORNER_DRAGGING_RECTANGLE_SIZE/2 && x<mRect.left+CORNER_DRAGGING_RECTANGLE_SIZE/2 && 
			y>mRect.bottom-CORNER_DRAGGING_RECTANGLE_SIZE/2 && y<mRect.bottom+CORNER_DRAGGING_RECTANGLE_SIZE/2;
	}
	
	public boolean isFingerOnRightBottomCorner(float x, float y) {
		return x>mRect.right-CORNER_DRAGGING_RECTANGLE_SIZE/2 && x<mRect.right+CORNER_DRAGGING_RECTANGLE_SIZE/2 && 
		y>mRect.bottom-CORNER_DRAGGING_RECTANGLE_SIZE/2 && y<mRect.bottom+CORNER_DRAGGING_RECTANGLE_SIZE/2;
	}
	
	public boolean isFingerInsideRectangle(float x, float y) {
		// The 10 px inset makes a border band count as outside; for left 0 and right 100, x must
		// be in (10, 90).
		int buffer = 10;
		boolean yInBetweenTopAndBottom = y > mRect.top + buffer && y < mRect.bottom - buffer; 
		boolean xInBetweenLeftAndRight = x > mRect.left + buffer && x < mRect.right - buffer; 
		if (yInBetweenTopAndBottom && xInBetweenLeftAndRight)
			return true;
		else
			return false;
	}
	
	/**
	 * previousPoint is only read to find the drag direction. insideRectPoint is the finger's
	 * offset from the top-left and is updated here. The candidate top-left is the finger minus
	 * that offset, and the size never changes.
	 */
	public void moveTo(int x, int y, Point previousPoint, Point insideRectPoint) {
		
		int vx = x - insideRectPoint.x;
		int vy = y - insideRectPoint.y;
		
		boolean arrivedLeftEdge = vx <= imageLeft;
		boolean arrivedTopEdge = vy <= imageTop;
		boolean arrivedRightEdge = vx + mRect.width() >= imageRight;
		boolean arrivedBottomEdge = vy + mRect.height() >= imageBottom;
		boolean movingLeft = x < previousPoint.x;
		boolean movingTop = y < previousPoint.y;
		boolean movingRight = x > previousPoint.x;
		boolean movingBottom = y > previousPoint.y;
		
		// An edge clamps only when the rectangle has reached it while moving toward it; two-edge
		// cases are tested first so a diagonal drag snaps into the corner, and otherwise the
		// rectangle follows the finger freely.
		if ( arrivedLeftEdge && movingLeft && arrivedTopEdge && movingTop)
			mRect.set(imageLeft, imageTop, imageLeft + mRect.width() , imageTop + mRect.height());
		else if (arrivedLeftEdge && movingLeft && arrivedBottomEdge && movingBottom)
			mRect.set(imageLeft, imageBottom - mRect.height(), imageLeft + mRect.width() , imageBottom);
		else if (arrivedRightEdge && movingRight && arrivedTopEdge && movingTop)
			mRect.set(imageRight - mRect.width() , imageTop, imageRight, imageTop + mRect.height());
		else if (arrivedRightEdge && movingRight && arrivedBottomEdge && movingBottom)
			mRect.set(imageRight - mRect.width() , imageBottom - mRect.height(), imageRight , imageBottom);

		else if (arrivedLeftEdge && movingLeft)
			mRect.set(imageLeft , vy, imageLeft + mRect.width(), vy + mRect.height() );
		else if (arrivedTopEdge && movingTop)
			mRect.set(vx , imageTop, vx + mRect.width(), imageTop + mRect.height());
		else if (arrivedRightEdge && movingRight)
			mRect.set(imageRight - mRect.width() , vy, imageRight, vy + mRect.height());
		else if (arrivedBottomEdge && movingBottom)
			mRect.set(vx , imageBottom - mRect.height(), vx + mRect.width(), imageBottom);
		else
			mRect.set(vx, vy, vx + mRect.width(), vy + mRect.height());
			
		 // Recomputing the offset after a clamp makes the next move start from the clamped spot.
		 // Example: width 200, imageLeft 0, finger x 50 and offset 80 give vx -30, so left clamps
		 // to 0 and the offset becomes 50.
		 insideRectPoint.set(x - mRect.left, y - mRect.top);
	}
	
	/**
	 * Right and bottom stay fixed and only y is used; the left edge follows from the new height.
	 * Example: right 600, bottom 1000, ratio 0.5 and y 400 give height 600 and newLeft 600 - 300 =
	 * 300.
	 */
	public void moveTopLeftCorner(int x, int y) {
		
		int newTop = y;
		int newLeft = (int) (mRect.right - (mRect.bottom - newTop) * screenAspectRatio);

		if (newLeft > imageLeft && newTop > imageTop) {// check no left corner exceeded
			// Below the minimum width the rectangle snaps to 20 px wide and 20 / ratio tall,
			// anchored at bottom-right.
			if (mRect.right - newLeft < MIN_RECT_WIDTH ) {
				int h = (int)(MIN_RECT_WIDTH/screenAspectRatio);
				mRect.set(mRect.right - MIN_RECT_WIDTH, mRect.bottom-h, mRect.right, mRect.bottom);
			} else 
				mRect.set(newLeft , newTop, mRect.right, mRect.bottom);
		} else if (newLeft >= imageLeft || newTop >= imageTop) {
			// With only one bound passed, the rectangle snaps to that bound and the other side
			// follows from the ratio; when both are passed it stays unchanged.
			if (newLeft < imageLeft) {
				int height = (int) ((float)(mRect.right - imageLeft) / screenAspectRatio );
				mRect.set(imageLeft , mRect.bottom - height, mRect.right, mRect.bottom);
			} else if (newTop < imageTop) { 
				int width = (int) ( (float)(mRect.bottom - imageTop) * screenAspectRatio );
				mRect.set(mRect.right - width, imageTop, mRect.right, mRect.bottom);
			}
		}
	}

	/**
	 * Left and bottom stay fixed; unlike the top-left move, a height under 20 px also triggers the
	 * minimum size.
	 */
	public void moveTopRightCorner(int x, int y) {
		int newTop = y;
		int newRight = (int) (mRect.left + (mRect.bottom - newTop) * screenAspectRatio);

		if (newTop > imageTop && newRight < imageRight) {
			// check no right corner exceeded
			// check the 2 rects created from the corners are not too small
			if ( newRight - mRect.left < MIN_RECT_WIDTH || mRect.bottom - newTop < MIN_RECT_WIDTH ) {
				int height = (int) ((float) MIN_RECT_WIDTH / screenAspectRatio);
				mRect.set(mRect.left, mRect.bottom - height, mRect.left + MIN_RECT_WIDTH,
						mRect.bottom);
			} else {
				mRect.set(mRect.left, newTop, newRight, mRect.bottom);
			}
		} else if (newTop >= imageTop || newRight <= imageRight) {
			if (newTop < imageTop) {
				int width = (int) ((float) (mRect.bottom - imageTop) * screenAspectRatio);
				mRect.set(mRect.left, imageTop, mRect.left + width, mRect.bottom);
			} else if (newRight > imageRight) {
				int height = (int) ((float) (imageRight- mRect.left) / screenAspectRatio);
				mRect.set(mRect.left, mRect.bottom - height, imageRight, mRect.bottom);
			}
		}
	}

	/**
	 * Top and right stay fixed; y sets the bottom and the left edge follows from the ratio, with
	 * the same minimum and bound snapping as the other corners.
	 */
	public void moveBottomLeftCorner(int x, int y) {
		int newBottom = y;
		int newLeft = (int) (mRect.right - (newBottom - mRect.top) * screenAspectRatio);

		if (newBottom < imageBottom && newLeft > imageLeft) {
			//check no bottom left corner exceeded in height or width
			// check if the rects created by the corner are not too small
			if ( mRect.right - newLeft < MIN_RECT_WIDTH || newBottom - mRect.top < MIN_RECT_WIDTH ) {
				int height = (int) ((float) MIN_RECT_WIDTH / screenAspectRatio);
				mRect.set(mRect.right - MIN_RECT_WIDTH, mRect.top , mRect.right,
						mRect.top + height);
			} else {
				mRect.set(newLeft, mRect.top, mRect.right, newBottom);
			}
		} else if (newBottom <= imageBottom || newLeft >= imageLeft) {
			if (newBottom > imageBottom) {
				int width = (int) ((float) (imageBottom - mRect.top) * screenAspectRatio);
				mRect.set(mRect.right - width, mRect.top, mRect.right,imageBottom);
			} else if (newLeft < imageLeft) {
				int height = (int) ((float) (mRect.right - imageLeft) / screenAspectRatio);
				mRect.set(imageLeft, mRect.top, mRect.right, mRect.top + height);
			}
		}
	}

	/**
	 * Top and left stay fixed; y sets the bottom and the right edge follows, snapping to the image
	 * bottom or right when only one of them is passed.
	 */
	public void moveBottomRightCorner(int x, int y) {
		int newBottom = y;
		int newRight = (int) (mRect.left + (newBottom - mRect.top) * screenAspectRatio);

		if (newBottom < imageBottom && newRight < imageRight) {
			// check no bottom right corner exceeded in height or width
			// check if the rects created by the corner are not too small
			if ( newRight - mRect.left < MIN_RECT_WIDTH || newBottom - mRect.top < MIN_RECT_WIDTH ) {
				int height = (int) ((float) MIN_RECT_WIDTH / screenAspectRatio);
				mRect.set(mRect.left, mRect.top, mRect.left + MIN_RECT_WIDTH,
						mRect.top + height);
			} else {
				mRect.set(mRect.left, mRect.top, newRight, newBottom);
			}
		} else if (newBottom <= imageBottom || newRight <= imageRight) {
			if (newBottom > imageBottom) {
				int width = (int) ((float) (imageBottom - mRect.top) * screenAspectRatio);
				mRect.set(mRect.left, mRect.top, mRect.left + width, imageBottom);
			} else if (newRight > imageRight) {
				int height = (int) ((float) (imageRight - mRect.left) / screenAspectRatio);
				mRect.set(mRect.left, mRect.top, imageRight , mRect.top + height);
			}
		}
	}
	
}

/*
 * Draws a yellow crop rectangle over the layout that the user can resize by dragging a corner
 * handle or move by dragging from inside it. On ACTION_DOWN, onTouchEvent picks an ACTION_MODE.
 * Each ACTION_MOVE is then applied to the shared CropperRectangle according to that mode, and up
 * or cancel resets the mode to IDLE. onDraw reads the same mode to choose which handles to paint.
 * Nothing appears until setDimensions has been called, and that call reads the screen size through
 * an Activity context.
 */
package com.evrotra.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;

// Layout that draws a crop rectangle which can be moved or resized by dragging its corners
public class WallpaperCropperLayoutView extends LinearLayout {
    /**
     * Set by setDimensions; while it is false, onDraw paints nothing.
     */
    private boolean initiated = false;
    private Paint paint;
    /**
     * Chosen on ACTION_DOWN and read by both onTouchEvent and onDraw; IDLE means no drag is in
     * progress.
     */
    private ACTION_MODE actionMode = ACTION_MODE.IDLE;
    private CropperRectangle cropperRectangle;
    /**
     * Finger offset from the rectangle's top-left corner when a drag starts inside it. For
     * example, a touch at (150,220) on a rect whose top-left is (100,200) stores (50,20). It is
     * handed to moveTo on every later move.
     */
    private Point insideRectPoint;
    /**
     * Position of the last touch event, updated after every event, so moveTo receives the previous
     * position alongside the current one.
     */
    private Point previousPoint;

    public WallpaperCropperLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WallpaperCropperLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WallpaperCropperLayoutView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors. setWillNotDraw(false) is needed because a ViewGroup skips
     * onDraw by default, which would leave the rectangle unpainted.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        insideRectPoint = new Point();
        previousPoint = new Point();
        cropperRectangle = new CropperRectangle();
    }

    private int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Casts getContext() to Activity, so this throws ClassCastException if the view was created
     * with any other context. The result is the whole display's size in pixels, not the view's
     * size.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Passes the screen size, this view's current size and the requested bounds together.
     * getWidth() and getHeight() are 0 until layout has run, so call this after layout.
     */
    public void setDimensions(int left, int top, int right, int bottom) {
        cropperRectangle.setBounds(getScreenWidth(), getScreenHeight(), getWidth(), getHeight(),
                left, top, right, bottom);
        initiated = true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDimensions has supplied bounds at least once.
        if (initiated) {
            Rect rect = cropperRectangle.getRect();
            // The paint object is shared, so its style is set again on each draw: stroke for the
            // outline, then fill for the handles.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // IDLE shows all four handles, a corner drag shows only the dragged handle, and MOVE
            // shows none.
            switch (actionMode) {
                case IDLE:
                    canvas.drawRect(cropperRectangle.getTopLeftCornerRect(), paint);
                    canvas.drawRect(cropperRectangle.getTopRightCornerRect(), paint);
                    canvas.drawRect(cropperRectangle.getBottomLeftCornerRect(), paint);
                    canvas.drawRect(cropperRectangle.getBottomRightCornerRect(), paint);
                    break;
                case TOP_LEFT_CORNER:
                    canvas.drawRect(cropperRectangle.getTopLeftCornerRect(), paint);
                    break;
                case TOP_RIGHT_CORNER:
                    canvas.drawRect(cropperRectangle.getTopRightCornerRect(), paint);
                    break;
                case BOTTOM_LEFT_CORNER:
                    canvas.drawRect(cropperRectangle.getBottomLeftCornerRect(), paint);
                    break;
                case BOTTOM_RIGHT_CORNER:
                    canvas.drawRect(cropperRectangle.getBottomRightCornerRect(), paint);
                    break;
                case MOVE:
                    break;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves while IDLE come from a touch that hit neither a corner nor the interior,
                // and they are ignored. Every other mode updates the rectangle and then calls
                // invalidate() to trigger a redraw.
                switch (actionMode) {
                    case IDLE:
                        break;
                    case MOVE:
                        cropperRectangle.moveTo(x, y, previousPoint, insideRectPoint);
                        invalidate();
                        break;
                    case TOP_LEFT_CORNER:
                        cropperRectangle.moveTopLeftCorner(x, y);
                        invalidate();
                        break;
                    case TOP_RIGHT_CORNER:
                        cropperRectangle.moveTopRightCorner(x, y);
                        invalidate();
                        break;
                    case BOTTOM_LEFT_CORNER:
                        cropperRectangle.moveBottomLeftCorner(x, y);
                        invalidate();
                        break;
                    case BOTTOM_RIGHT_CORNER:
                        cropperRectangle.moveBottomRightCorner(x, y);
                        invalidate();
                        break;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                //1.check if finger touch on corner , if it does , then it enters edit mode
                //2.if not , check if finger is inside rectangle,if it does then
                // 3.enters move mode and remember the distance of the finger to left-top corner of the rect
                // move the rect as the move event happen.
                if (cropperRectangle.isFingerOnLeftTopCorner(x, y)) {
                    actionMode = ACTION_MODE.TOP_LEFT_CORNER;
                    break;
                }
                if (cropperRectangle.isFingerOnRightTopCorner(x, y)) {
                    actionMode = ACTION_MODE.TOP_RIGHT_CORNER;
                    break;
                }
                if (cropperRectangle.isFingerOnLeftBottomCorner(x, y)) {
                    actionMode = ACTION_MODE.BOTTOM_LEFT_CORNER;
                    break;
                }
                if (cropperRectangle.isFingerOnRightBottomCorner(x, y)) {
                    actionMode = ACTION_MODE.BOTTOM_RIGHT_CORNER;
                    break;
                }
                if (cropperRectangle.isFingerInsideRectangle(x, y)) {
                    actionMode = ACTION_MODE.MOVE;
                    insideRectPoint.set(x - cropperRectangle.getRect().left,
                            y - cropperRectangle.getRect().top);
                    break;
                }
                // A touch that hits nothing leaves actionMode unchanged, normally IDLE after the
                // previous lift.
                break;
            // Lifting the finger, or a cancelled gesture, returns to IDLE and redraws, so all four
            // handles reappear.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionMode = ACTION_MODE.IDLE;
                invalidate();
                break;
        }
        // Runs for every event, including ACTION_DOWN, so the first ACTION_MOVE sees the down
        // position as its previous point.
        previousPoint.set(x, y);
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    public Rect getRectangle() {
        return cropperRectangle.getRect();
    }

    private enum ACTION_MODE {
        IDLE, MOVE, TOP_LEFT_CORNER, TOP_RIGHT_CORNER, BOTTOM_LEFT_CORNER, BOTTOM_RIGHT_CORNER
    }

}

/*
 * Base for cursor-backed media lists that put fixed title rows before the cursor rows. getCount
 * adds the two, getItemViewType splits them, and getView sends a position to getMediaTitleView or,
 * shifted past the titles, to getMediaItemView, which subclasses implement. Subclasses set
 * mInflatingLayout before calling newView, which inflates whatever layout that field holds.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class MediaAdapter extends CursorAdapter {
	protected int mInflatingLayout;
	protected String[] titles;
	protected Context mContext;
	protected Cursor mCursor;
	
	public MediaAdapter(Context c, Cursor cursor, String[] s) {
		super(c, cursor, true);
		mContext = c;
		mCursor = cursor;
		titles = (s != null) ? s : new String[0];
	}

	public int getCount() {
		return titles.length + super.getCount();
	}

	/**
	 * Title rows and media rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < titles.length ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 2 titles and 5 cursor rows getCount is 7, and position 4 becomes media
		// item 2.
		return position < titles.length ? 
			getMediaTitleView(position, convertView, parent) : 
			getMediaItemView(position - titles.length, convertView, parent);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(mInflatingLayout, parent, false);
	}

	protected abstract View getMediaTitleView(int position, View convertView, ViewGroup parent);

	protected abstract View getMediaItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Returns null for a null bitmap, the same bitmap when it is wider than tall, and otherwise a
	 * rotated copy; square bitmaps are rotated too, and a 100x200 bitmap comes back 200x100.
	 */
	protected Bitmap setLandscapeBitmap(Bitmap bit) {
		Bitmap landscapeBitmap = null;
		if(bit != null) {			
			if (bit.getHeight() < bit.getWidth()) {
				landscapeBitmap = bit;
			} else {
				//Rotate portrait bitmaps by 90 degrees
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				landscapeBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, false);
			}
		}
		return landscapeBitmap;
	}

}

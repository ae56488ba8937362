/*
 * Shows fixed title rows followed by one row per bookmark cursor row. Each bookmark row shows a
 * shortened title and is tagged with its URL.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.utils.StrUtils;

public class BookmarksAdapter extends CursorAdapter {
	
	private final LayoutInflater mInflater;
	
	private Context mContext;
	private Cursor mCursor;
	
	private int layoutResource = R.layout.browser_bookmarks_layout;
	
	private String[] titles;
	
	public BookmarksAdapter(Context context, Cursor c, String[] data) {
    	super(context, c, true);
    	mContext = context;
    	mCursor = c;
    	mInflater = LayoutInflater.from(context);
    	// A null array becomes an empty one, so getView needs no null check.
    	titles = (data != null) ? data : new String[0];
	}

    /**
     * Titles come first, so any position p at or beyond titles.length reads cursor row p minus
     * titles.length.
     */
    public int getCount() {
   	 return titles != null ? titles.length + super.getCount() : super.getCount();
	 }
	 
	/**
	 * Title rows and bookmark rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < titles.length ? 0 : 1;
	}

	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 View v = convertView;
		 // layoutResource is set first because newView inflates whatever it holds at call time.
		 if(v == null) {
			  if(position < titles.length) {
				  layoutResource = R.layout.level3_title_layout;
			  }
			  else {
				  layoutResource = R.layout.browser_bookmarks_layout;
			  }
			  v = newView(mContext, mCursor, parent);
		 }
		 
		 if(position < titles.length) {
			 TextView topic = (TextView)v.findViewById(R.id.title_text);
			 String topic_name = titles[position];
			 topic.setText(topic_name);
		 }
		 else {
			 // For example, with 3 titles, position 5 binds cursor row 2; a move past the end
			 // throws.
			 if (mCursor.moveToPosition(position - titles.length)) {
	                bindView(v, mContext, mCursor);
	             } else {
	                  throw new IllegalStateException("couldn't move cursor to position " + position);
	             }
		 }
		 return v;
	 }
	
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
     	// Reads the title and url columns by name; the URL becomes the view tag, and the shown
     	// text is the title passed through StrUtils.subString with MAX_URL_LENGTH.
     	int titleIndex = cursor.getColumnIndex("title");
     	int urlIndex = cursor.getColumnIndex("url");
     	
     	final String title = cursor.getString(titleIndex);
     	final String url = cursor.getString(urlIndex);
     	view.setTag(url);
     	
     	TextView desc = (TextView) view.findViewById(R.id.browserBookmarksTitle);
     	desc.setText(StrUtils.subString(title, MAX_URL_LENGTH));
     	
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(layoutResource, parent, false);
	}
	
	/**
	 * Limit passed to StrUtils.subString when shortening the displayed bookmark title.
	 */
	private final static int MAX_URL_LENGTH = 17;
	
}

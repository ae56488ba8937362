/*
 * Lists fixed topic header rows ahead of a cursor's rows, inflating a header or album layout per
 * position. bindView binds nothing here, so album rows show the layout as inflated unless bindView
 * is overridden.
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

public class BaseAlbumAdapter extends CursorAdapter {

	 protected final LayoutInflater mInflater;
	 int mInflatingLayout = R.layout.photo_album_layout;
	 protected Context mContext;
	 private Cursor dataCursor; 
	 
	 String[] topics = null;
		
     public BaseAlbumAdapter(Context context, Cursor c, String[] data) {
             super(context, c, true);
             mInflater = LayoutInflater.from(context);
             mContext = context;
             // A null array becomes an empty one, so getView needs no null check.
             topics = (data != null) ? data : new String[0];
             dataCursor = c;
     }
     
     public int getCount() {
    	 // For example, 2 topics and a 5-row cursor give 7 rows; topics is never null after the
    	 // constructor.
    	 return topics != null ? super.getCount() + topics.length : super.getCount();
	 }
	 
	/**
	 * Topic rows and album rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < topics.length ? 0 : 1;
	}

	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 View v = convertView;
		 // mInflatingLayout must be set before newView, which inflates whatever that field holds
		 // at call time.
		 if(v == null) {
			  if(position < topics.length) {
				  mInflatingLayout = R.layout.level3_title_layout;
			  }
			  else {
				  mInflatingLayout = R.layout.photo_album_layout;
			  }
			  v = newView(mContext, dataCursor, parent);
		 }
		 
		 if(position < topics.length) {
			 TextView topic = (TextView)v.findViewById(R.id.title_text);
			 String topic_name = topics[position];
			 topic.setText(topic_name);
			 // Header rows are tagged with their name between $$ markers, which sets them apart
			 // from album rows.
			 v.setTag("$$" + topic_name + "$$");
		 }
		 else {
			 // The cursor row is the position minus the topic count, so position 3 with 2 topics
			 // binds row 1; a failed move throws.
			 if (dataCursor.moveToPosition(position - topics.length)) {
	                bindView(v, mContext, dataCursor);
	             } else {
	                  throw new IllegalStateException("couldn't move cursor to position " + position);
	             }
		 }
		 return v;
	 }

     @Override
     public void bindView(View view, Context context, Cursor cursor) {
     // nothing to bind by default
     }

     @Override
     public View newView(Context context, Cursor cursor, ViewGroup parent) {
             return mInflater.inflate(mInflatingLayout, parent, false);
     }
}

/*
 * Lists audio tracks from a MediaStore cursor after MediaAdapter's title rows: titles use
 * level3_title_layout, tracks use singel_textview_layout and show DISPLAY_NAME. Each track row is
 * tagged with its _ID as a string.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.splay.R;

public class MusicAlbumAdapter extends MediaAdapter {

	public MusicAlbumAdapter(Context context, Cursor cursor, String[] titles) {
		super(context, cursor, titles);
	}

	@Override
	protected View getMediaTitleView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The field is set before newView because newView inflates whatever mInflatingLayout
			// holds.
			mInflatingLayout = R.layout.level3_title_layout;
			convertView = newView(mContext, mCursor, parent);
		}
		TextView topic = (TextView) convertView.findViewById(R.id.title_text);
		topic.setText(titles[position]);
		return convertView;
	}

	@Override
	protected View getMediaItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			mInflatingLayout = R.layout.singel_textview_layout;
			convertView = newView(mContext, mCursor, parent);
		}
		
		// position is already relative to the cursor; a position past its end throws instead of
		// leaving a recycled row with old text.
		if (!mCursor.moveToPosition(position)) {  
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		
		String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String audioName = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
		convertView.setTag(id);
		TextView display = (TextView) convertView.findViewById(R.id.tv_item);
		display.setText(audioName);	 
		return convertView;
	}

}

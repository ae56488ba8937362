/*
 * Lists videos from a MediaStore cursor after MediaAdapter's title rows. Video rows use
 * video_album_layout, show DISPLAY_NAME, load the MINI_KIND thumbnail for the row's _ID and turn
 * it landscape with setLandscapeBitmap. The _ID is read as a string, parsed to a long for the
 * thumbnail lookup, and set as the row tag in string form.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;

public class VideoAlbumAdapter extends MediaAdapter {
	
	public VideoAlbumAdapter(Context context, Cursor cursor, String[] titles) {
		super(context, cursor, titles);
	}

	@Override
	protected View getMediaTitleView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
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
			mInflatingLayout = R.layout.video_album_layout;
			convertView = newView(mContext, mCursor, parent);
		}
		
		if (!mCursor.moveToPosition(position)) {  
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
		TextView display = (TextView) convertView.findViewById(R.id.videoDisplayName);
		display.setText(name);
		
		String _id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
		ImageView iv = (ImageView) convertView.findViewById(R.id.videoThumbnail); 
		
		// The thumbnail is fetched on each call for the row; a null result becomes a null bitmap
		// and clears the image view.
		Bitmap bit = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.valueOf(_id), MediaStore.Video.Thumbnails.MINI_KIND, new BitmapFactory.Options());

		iv.setImageBitmap(setLandscapeBitmap(bit));
		convertView.setTag(_id);
		return convertView;
	}

}

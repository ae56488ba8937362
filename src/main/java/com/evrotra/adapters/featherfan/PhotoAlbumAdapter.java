/*
 * Lists images from a MediaStore cursor after MediaAdapter's title rows. Image rows use
 * photo_album_layout, show DISPLAY_NAME, are tagged with the image _ID as a Long, and load the
 * MINI_KIND thumbnail for that id, turned landscape by setLandscapeBitmap. Only the title row at
 * position 1 receives the PHOTO_ALBUM_OPEN_CAMERA tag.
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

public class PhotoAlbumAdapter extends MediaAdapter {
	
	/**
	 * Public constant, readable outside the adapter when comparing a row's tag.
	 */
	public static final String PHOTO_ALBUM_OPEN_CAMERA = "PHOTO_ALBUM_OPEN_CAMERA";
	
	public PhotoAlbumAdapter(Context context, Cursor cursor, String[] titles) {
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
		if(position == 1) {
			convertView.setTag(PHOTO_ALBUM_OPEN_CAMERA);
		}
		return convertView;
	}
	
	@Override
	protected View getMediaItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mInflatingLayout = R.layout.photo_album_layout;
			convertView = newView(mContext, mCursor, parent);
		}
		
		if (!mCursor.moveToPosition(position)) {  
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));		
		String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
		TextView display = (TextView) convertView.findViewById(R.id.photoDisplayName);
		display.setText(name);
		convertView.setTag(id);
		ImageView iv = (ImageView) convertView.findViewById(R.id.photoThumbnail);

		// The thumbnail is fetched on every call for the row, so scrolling repeats the query; a
		// null result passes through setLandscapeBitmap as null and leaves the image view empty.
		Bitmap bit = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, new BitmapFactory.Options());
		iv.setImageBitmap(setLandscapeBitmap(bit));
		return convertView;
	}

}

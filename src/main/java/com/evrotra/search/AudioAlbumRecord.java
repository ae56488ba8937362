/*
 * Search result for an audio item that carries its id, names, file data, duration and album
 * details. The row shows artist and track lines and the stored bitmap. A click hands the whole
 * record to AudioAlbumVisitor, which launches the music app by the record's id.
 */
package com.evrotra.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.selbelor.splay.R;

public class AudioAlbumRecord extends SearchResultRecord {
	
	private final static int NO_PHOTO_ICON  = R.drawable.music_icon;

	public final String id;
	public final String displayName;
	public final String artist;    
	public final String album; 
	public final String track;    
	public final String data;
	public final Bitmap bitmap;
	public final long albumId;
	public final int duration;
	public final Uri albumArtUri;

	public AudioAlbumRecord(String id,String displayName,String artist,String album,
			String track,String data,Bitmap bitmap,long albumId,int duration,Uri albumArtUri) {
		this.id = id;
		this.displayName = displayName;
		this.artist = artist;
		this.album = album;
		this.track = track;
		this.data = data;
		this.bitmap = bitmap;
		this.albumId = albumId;
		this.duration = duration;
		this.albumArtUri = albumArtUri;
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public String getLine_1() {
		// Concatenation renders a null artist as the text "null" rather than failing.
		return "Artist: " + artist ;
	}

	@Override
	public String getLine_2() {
		return "Track: " + track;
	}
	
	@Override
	public String getLine_3() {
		return "";
	}
	
	@Override
	public void setImage(ImageView image) {
		setBitmapForView(image,bitmap);
	}
	
	@Override
	public void handleClick() {
		AudioAlbumVisitor.visit(this);
	}

	@Override
	public int getEmptyIconResource() {
		// The music icon's drawable id is returned as this record's empty-photo icon.
		return NO_PHOTO_ICON;
	}
	
	

}

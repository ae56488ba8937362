/*
 * Search result for a photo album that shows only the album name and its bitmap. A click builds a
 * gallery intent for the stored image id through FeatherfanAppLauncher and starts it via
 * SecureStarter.
 */
package com.evrotra.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.app.FeatherfanAppLauncher;
import com.evrotra.intent.SecureStarter;

public class PhotoAlbumRecord extends SearchResultRecord {

	public final String  album;
	public final long image_id;
	public final Bitmap bitmap;


	public PhotoAlbumRecord(String album,long image_id,Bitmap bitmap) {
		this.album = album;
		this.image_id = image_id;
		this.bitmap = bitmap;
		
	}


	@Override
	public String getName() {
		return album;
	}

	@Override
	public String getLine_1() {
		return "";
	}

	@Override
	public String getLine_2() {
		return "";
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
		// An id of zero or below counts as no image, so the click does nothing.
		if (image_id > 0) {
			Intent i = FeatherfanAppLauncher.create_photo_gallery_intent(image_id,FeatherFanMenuActivity.inst);
		    SecureStarter.startActivity(FeatherFanMenuActivity.inst, i);
		}
	}
	

	@Override
	public int getEmptyIconResource() {
		return -1;
	}
	

}

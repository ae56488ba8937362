/*
 * Base for the app-list screens. On every resume it shows the saved wallpaper bitmap in the
 * appsWallpaperImageView when the preference says a wallpaper is set, and clears that view
 * otherwise, so subclasses need that view in their layout.
 */
package com.evrotra.app;

import android.widget.ImageView;

import com.selbelor.splay.R;
import com.evrotra.preferences.Preferences;
import com.evrotra.wallpaper.WallpaperUtils;

public class AppsBaseActivity extends BaseActivity {
	
	@Override
	protected void onResume() {
		super.onResume();
		setSplayWallpaper();
	}
	
	private void setSplayWallpaper(){
		if (Preferences.getInstance(this).getIsAppsWallpaperSet()){
			((ImageView)findViewById(R.id.appsWallpaperImageView)).setImageBitmap(WallpaperUtils.loadBitmap(this));
		}else
			((ImageView)findViewById(R.id.appsWallpaperImageView)).setImageBitmap(null);
	}

}

/*
 * Lets the user pick an image, shows a preview scaled to the screen below a top panel, and sets
 * the region outlined by a cropper view as the wallpaper. onCreate opens the picker.
 * onActivityResult decodes the chosen image into mOriginalBitmap and shows a scaled copy. The next
 * window-focus gain runs init once, because the view bounds it reads exist only after layout.
 * Pressing OK turns the cropper rectangle into preview coordinates, and an AsyncTask maps it onto
 * the original image, crops it, scales it to the screen and saves it behind a spinner that cannot
 * be cancelled.
 */
package com.evrotra.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.preferences.Preferences;
import com.evrotra.wallpaper.WallpaperCropperLayoutView;
import com.evrotra.wallpaper.WallpaperUtils;

public class WallpaperCropperActivity extends Activity {

	/**
	 * Matched in onActivityResult so that only the picker's result is handled.
	 */
	private static final int IMAGE_REQUEST_CODE = 111;
	private int topPanelHeight;
	private Bitmap mOriginalBitmap;
	private ProgressDialog settingWallpaperDialog;
	/**
	 * Set when a preview has been shown and cleared after init runs, so init runs once on the
	 * first focus gain after each successful pick.
	 */
	private boolean shouldInitiate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper_layout);
		this.initProgressDialog();
		this.openPhotoPickerIntent();
	}

	private void openPhotoPickerIntent() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE) {
			// A null intent, as when the picker is backed out of, closes the screen. A failed
			// decode only shows a toast and leaves the screen open.
			if (data != null) {
				Uri chosenImageUri = data.getData();
				try {
					mOriginalBitmap = WallpaperUtils.getBitmap(this, chosenImageUri);
					if (mOriginalBitmap == null) {
						Toast.makeText(this, "Operation cannot be performed.", Toast.LENGTH_SHORT).show();
					} else {
						// The preview is fitted to the full width and to the height left below the
						// panel; on a 1080 x 1920 screen with a 200 px panel, the bounds passed
						// are 1080 x 1720.
						topPanelHeight = getTopPanelHeight();
						int[] screenDimensions = getScreenDimensions();
						Bitmap bitmap = WallpaperUtils.getScaledBitmap(mOriginalBitmap, screenDimensions[0],
								screenDimensions[1] - topPanelHeight);
						((ImageView) findViewById(R.id.cropperImageView)).setImageBitmap(bitmap);
						shouldInitiate = true;
					}
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				finish();
			}
		}
	}

	private void initProgressDialog() {
		settingWallpaperDialog = new ProgressDialog(this);
		settingWallpaperDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		settingWallpaperDialog.setTitle(getString(R.string.wallpaper_cropper_dialog_title));
		settingWallpaperDialog.setMessage(getString(R.string.wallpaper_cropper_setting_wallpaper));
		settingWallpaperDialog.setIndeterminate(true);
		// Non-cancelable so the dialog stays up until onPostExecute dismisses it.
		settingWallpaperDialog.setCancelable(false);
	}

	private int getTopPanelHeight() {
		final LinearLayout ll = (LinearLayout) findViewById(R.id.cropperTopPanel);
		// The panel is measured here because it may not have been laid out when the result
		// arrives. An unspecified height measures it to its content, as (MATCH_PARENT, EXACTLY) did
		// while makeMeasureSpec added its arguments (targets up to 17).
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll.measure(0, heightMeasureSpec);
		return ll.getMeasuredHeight();
	}

	/**
	 * Returns the display size in pixels as {width, height}.
	 */
	private int[] getScreenDimensions() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (shouldInitiate) {
			init();
			shouldInitiate = false;
		}
	}

	private void init() {
		ImageView iv = (ImageView) findViewById(R.id.cropperImageView);
		final WallpaperCropperLayoutView clv = (WallpaperCropperLayoutView) findViewById(R.id.cropperlayoutView);
		// Hands the image view's laid-out bounds to the cropper view; these are zero before
		// layout, which is why init waits for a focus change.
		clv.setDimensions(iv.getLeft(), iv.getTop(), iv.getRight(), iv.getBottom());
		findViewById(R.id.cropperOkLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) findViewById(R.id.cropperImageView);
				// Both views are looked up again at click time rather than captured from init.
				final WallpaperCropperLayoutView clv = (WallpaperCropperLayoutView) findViewById(R.id.cropperlayoutView);
				final Rect rect = clv.getRectangle();
				BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
				final Bitmap bitmap = bd.getBitmap();
				// Shifts the cropper rectangle from parent coordinates into the image view's own
				// coordinates, keeping its size; a rect at (150, 300) over a view at (100, 200)
				// becomes (50, 100).
				final int left = rect.left - imageView.getLeft();
				final int top = rect.top - imageView.getTop();
				final Rect rectangle = new Rect(left, top, left + rect.width(), top + rect.height());
				startSettingWallpaper(bitmap, rectangle);
			}
		});
		findViewById(R.id.cropperCancelLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startSettingWallpaper(final Bitmap bitmap, final Rect rectangle) {
		// doInBackground runs the crop and save off the main thread; onPreExecute and
		// onPostExecute run on the main thread, so the dialog is shown and dismissed there.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				settingWallpaperDialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return setWallpaperBitmap(bitmap, rectangle);
			}

			@Override
			protected void onPostExecute(Boolean succeed) {
				settingWallpaperDialog.dismiss();
				if (succeed) {
					// On success this screen closes and the apps screen is opened in its place.
					finish();
					Intent i = new Intent(WallpaperCropperActivity.this, AppsManagerActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(WallpaperCropperActivity.this, getString(R.string.wallpaper_cropper_setting_wallpaper_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	private boolean setWallpaperBitmap(Bitmap sampleBitmap, Rect sampleRect) {
		boolean succeed = false;
		Rect croppingOriginalImageRect = new Rect();
		// Ratios from preview to original; with a 2160 x 1620 original and a 1080 x 810 preview,
		// both are 2, so a rect (50, 100, 550, 700) maps to (100, 200, 1100, 1400).
		float scaleWidth = (float) mOriginalBitmap.getWidth() / (float) sampleBitmap.getWidth();
		float scaleHeight = (float) mOriginalBitmap.getHeight() / (float) sampleBitmap.getHeight();
		croppingOriginalImageRect.left = (int) ((float) sampleRect.left * scaleWidth);
		croppingOriginalImageRect.top = (int) ((float) sampleRect.top * scaleHeight);
		// Right and bottom are the truncated left or top plus the scaled size, so the width
		// follows from the scaled size rather than from two separately truncated edges.
		croppingOriginalImageRect.right = (int) ((float) croppingOriginalImageRect.left + (float) sampleRect.width() * scaleWidth);
		croppingOriginalImageRect.bottom = (int) ((float) croppingOriginalImageRect.top + (float) sampleRect.height() * scaleHeight);

		// Crops from the full-resolution original so that the saved image keeps more detail than
		// the preview.
		Bitmap wallpaperBitmap = Bitmap.createBitmap(mOriginalBitmap, croppingOriginalImageRect.left, croppingOriginalImageRect.top,
				croppingOriginalImageRect.width(), croppingOriginalImageRect.height());

		int[] screenDimensions = getScreenDimensions();
		// Scaled to the whole screen, without subtracting the top panel as the preview did.
		wallpaperBitmap = WallpaperUtils.getScaledBitmap(wallpaperBitmap, screenDimensions[0], screenDimensions[1]);
		try {
			// The flag is set only once the wallpaper is saved.
			succeed = WallpaperUtils.saveBitmap(this, wallpaperBitmap);
			if (succeed)
				Preferences.getInstance(this).setIsAppsWallpaperSet(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both bitmaps are recycled once the wallpaper is saved, when the screen closes. The
			// preview shown in the image view goes too, and mOriginalBitmap is null afterwards. On
			// a failure both stay, so that OK can be pressed again.
			if (succeed) {
				if (sampleBitmap != null) {
					sampleBitmap.recycle();
				}
				if (mOriginalBitmap != null) {
					mOriginalBitmap.recycle();
				}
				mOriginalBitmap = null;
				System.gc();
			}
		}
		return succeed;
	}

}

/*
 * Drives the settings screen through its list rows and checks two things: that the mail client
 * picked in a chooser is reused afterwards, and that the wallpaper flow works end to end. The
 * wallpaper flow picks an image through a stubbed gallery result, crops it, saves it and then
 * clears it. The static helpers are meant to be chained: choose clicks a settings row, cropper
 * uses choose and feeds the gallery answer, and drag sends raw touches to the crop frame.
 */
package com.evrotra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotra.app.AppsFavoritesMainActivity;
import com.evrotra.app.AppsManagerActivity;
import com.evrotra.app.WallpaperCropperActivity;
import com.evrotra.preferences.Preferences;
import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.wallpaper.WallpaperCropperLayoutView;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SettingsTest extends PhoneTest {

	/**
	 * Clicks the first list row that is a Preference whose title equals the given string. If no
	 * row matches, it returns without clicking anything, so a renamed title shows up later as a
	 * missing launch rather than here.
	 */
	static void choose(SplaySettingsActivity settings, int titleId) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && settings.getString(titleId).equals(((Preference) item).getTitle().toString())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
	}

	/**
	 * The fan holds level-1 item 1 until its level 2 opens, then lets go on item 5. The screen
	 * that this starts asks which handler of message/rfc822 sends mail, and lists the one
	 * installed app. After "Mailer" is picked, the same fan gesture launches app.mail straight
	 * away, with no dialog in between.
	 */
	@Test
	public void theEmailClientChosenInSettingsIsWhatTheInboxOpens() throws Exception {
		Phone.installApp("app.mail", "Mailer");
		Phone.installHandler("app.mail", Phone.filter(Intent.ACTION_SEND, null, "message/rfc822"));
		Fan fan = new Fan(Phone.home()).open(1);
		fan.releaseOn(0, 5);
		Phone.open(Phone.launched());
		AlertDialog clients = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, clients.getListView().getAdapter().getCount());
		assertEquals("Mailer", clients.getListView().getAdapter().getItem(0).toString());
		shadowOf(clients).clickOnItem(0);
		Phone.settle();
		assertEquals("app.mail", Phone.launched().getComponent().getPackageName());

		fan.down(0).releaseOn(0, 5);
		assertEquals("app.mail", Phone.launched().getComponent().getPackageName());
	}

	/**
	 * An 800 x 600 image in a file, as the gallery hands one back.
	 */
	static Uri picture() throws Exception {
		// The picture is 800 x 600 (ratio 1.33), while the w360dp-h640dp screen is about 0.56. The
		// shown wallpaper can match the screen's ratio only if it was cropped to that shape.
		Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.rgb(200, 80, 40));
		// The same cache file is overwritten on each call, so every picked image is identical.
		File file = new File(Phone.context().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Sends one gesture to the view: down, a single move, then up, 20 ms apart and sharing one
	 * down time. There are no intermediate moves, so the view sees a single jump.
	 */
	static void drag(View view, int fromX, int fromY, int toX, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * The settings row starts the cropper, which must first ask for any image through
	 * ACTION_GET_CONTENT. Its answer is delivered as RESULT_OK with the file's Uri, and the
	 * cropper then gets window focus before everything settles.
	 */
	static ActivityController<WallpaperCropperActivity> cropper(SplaySettingsActivity settings, Uri picked) throws Exception {
		choose(settings, R.string.wp_sel_img);
		ActivityController<WallpaperCropperActivity> c =
				Robolectric.buildActivity(WallpaperCropperActivity.class, Phone.launched()).setup();
		ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		c.windowFocusChanged(true);
		Phone.settle();
		return c;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedImageIsCroppedToTheScreensShapeShownBehindTheAppsAndCleared() throws Exception {
		Phone.home();
		SplaySettingsActivity settings = Phone.open(new Intent(Phone.context(), SplaySettingsActivity.class));
		WallpaperCropperActivity crop = cropper(settings, picture()).get();
		WallpaperCropperLayoutView frame = (WallpaperCropperLayoutView) crop.findViewById(R.id.cropperlayoutView);
		Rect before = new Rect(frame.getRectangle());
		// Grabbing 2 pixels inside the bottom-right corner and pulling it 38 left and 58 up must
		// shrink the frame.
		drag(frame, before.right - 2, before.bottom - 2, before.right - 40, before.bottom - 60);
		Rect resized = new Rect(frame.getRectangle());
		assertTrue(resized.width() < before.width());
		// Dragging from the frame's centre by (15, 10) has to move the whole frame: its left edge
		// lands exactly 15 pixels further right.
		drag(frame, resized.centerX(), resized.centerY(), resized.centerX() + 15, resized.centerY() + 10);
		assertEquals(resized.left + 15, frame.getRectangle().left);

		// A save that fails (here the file's place is taken) keeps the picture, and OK can be
		// pressed again.
		File saved = new File(Phone.context().getCacheDir(), "SplayWallpaer");
		assertTrue(saved.mkdir());
		crop.findViewById(R.id.cropperOkLayout).performClick();
		Phone.settle();
		assertFalse(crop.isFinishing());
		assertEquals(crop.getString(R.string.wallpaper_cropper_setting_wallpaper_error), ShadowToast.getTextOfLatestToast());
		assertFalse(Preferences.getInstance(crop).getIsAppsWallpaperSet());
		assertTrue(saved.delete());
		crop.findViewById(R.id.cropperOkLayout).performClick();
		Phone.settle();
		assertTrue(crop.isFinishing());
		// After a successful save, the next started screen is the apps list, whose background must
		// show the cropped image at the screen's ratio and in the picture's colour.
		AppsManagerActivity apps = Phone.open(Phone.launched());
		Bitmap shown = ((BitmapDrawable) ((ImageView) apps.findViewById(R.id.appsWallpaperImageView)).getDrawable()).getBitmap();
		View screen = apps.getWindow().getDecorView();
		assertEquals((float) screen.getWidth() / screen.getHeight(), (float) shown.getWidth() / shown.getHeight(), 0.02f);
		assertEquals(Color.rgb(200, 80, 40), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 0x080808);
		AppsFavoritesMainActivity favourites = Phone.open(new Intent(Phone.context(), AppsFavoritesMainActivity.class));
		assertEquals(shown.getWidth(), ((BitmapDrawable) ((ImageView) favourites.findViewById(R.id.appsWallpaperImageView))
				.getDrawable()).getBitmap().getWidth());

		// A second crop that is cancelled finishes the cropper without saving anything.
		WallpaperCropperActivity cancelled = cropper(settings, picture()).get();
		cancelled.findViewById(R.id.cropperCancelLayout).performClick();
		assertTrue(cancelled.isFinishing());

		// Clearing shows its toast, and a freshly opened apps screen then has a drawable with no
		// bitmap.
		choose(settings, R.string.wp_clear_wp);
		assertEquals(settings.getString(R.string.settings_remove_apps_wallpaper_message), ShadowToast.getTextOfLatestToast());
		apps = Phone.open(new Intent(Phone.context(), AppsManagerActivity.class));
		assertNull(((BitmapDrawable) ((ImageView) apps.findViewById(R.id.appsWallpaperImageView)).getDrawable()).getBitmap());
	}
}

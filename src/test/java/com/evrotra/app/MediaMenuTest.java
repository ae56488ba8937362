/*
 * Walks the fan's Media branch, index 2 on level one: maps, photos, videos, music, and a page with
 * the browser and camera. Each test fills fake media tables through addMedia and PhoneProvider and
 * installs handlers for the expected intents. It then opens a list with the Fan helper, releases
 * on an item and reads the launched intent back with Phone.launched.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

public class MediaMenuTest extends PhoneTest {

	/**
	 * Inserts one media row. The DATA path is "/sdcard/" plus the name, the key the music test's
	 * player durations are registered under, and modified gives the photo list its order.
	 */
	static void addMedia(Uri uri, long id, String name, long modified) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns._ID, id);
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
		v.put(MediaStore.MediaColumns.DATA, "/sdcard/" + name);
		Phone.context().getContentResolver().insert(uri, v);
	}

	@Test
	public void mapsOpenAtTheLastKnownLocationOrWithout() throws Exception {
		Phone.installHandler("phone.maps", Phone.filter(Intent.ACTION_VIEW, "geo", null));
		Fan fan = new Fan(Phone.home());
		fan.open(2).releaseOn(0);
		// With no last known location, the maps item sends "geo:0,0".
		assertEquals("geo:0,0", Phone.launched().getDataString());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(32.5);
		here.setLongitude(34.25);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) Phone.context().getSystemService(Context.LOCATION_SERVICE);
		// Once the network provider has a last known location, its latitude 32.5 and longitude
		// 34.25 become the geo URI.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		fan.down(1).releaseOn(1, 0);
		assertEquals("geo:32.5,34.25", Phone.launched().getDataString());
	}

	@Test
	public void photosListTheNewestFiveAndOpenOneTheCameraOrTheGallery() throws Exception {
		PhoneProvider.register(MediaStore.AUTHORITY);
		// Six images get modified times 1001 to 1006; the list keeps the newest five, img6 down to
		// img2, after its two fixed entries.
		for (int i = 1; i <= 6; i++) {
			addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i, "img" + i + ".jpg", 1000 + i);
		}
		Phone.installHandler("phone.gallery", Phone.filter(Intent.ACTION_VIEW, null, "image/*"));
		Phone.installHandler("phone.camera", Phone.filter(MediaStore.ACTION_IMAGE_CAPTURE, null, null));
		IntentFilter gallery = Phone.filter(Intent.ACTION_MAIN, null, null);
		gallery.addCategory(Intent.CATEGORY_APP_GALLERY);
		Phone.installHandler("phone.gallery.main", gallery);

		Fan fan = new Fan(Phone.home()).openList(2, 1);
		assertEquals("[Gallery, Open camera, img6.jpg, img5.jpg, img4.jpg, img3.jpg, img2.jpg]", fan.items().toString());
		fan.releaseOn(0, 2);
		Intent view = Phone.launched();
		assertEquals("content://media/external/images/media/6", view.getDataString());
		assertEquals("image/*", view.getType());

		fan.down(2).releaseOn(2, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Phone.launched().getAction());
		fan.down(1).releaseOn(1, 0);
		// The Gallery entry sends ACTION_MAIN with CATEGORY_APP_GALLERY, which is why that
		// handler's filter is given the extra category.
		assertEquals(Intent.CATEGORY_APP_GALLERY, Phone.launched().getCategories().iterator().next());
	}

	@Test
	public void videosListAndOpenOne() throws Exception {
		PhoneProvider.register(MediaStore.AUTHORITY);
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 21, "clip.mp4", 1000);
		Phone.installHandler("phone.video", Phone.filter(Intent.ACTION_VIEW, null, "video/*"));

		Fan fan = new Fan(Phone.home()).openList(2, 2);
		assertEquals("[Videos, clip.mp4]", fan.items().toString());
		fan.releaseOn(0, 1);
		assertEquals("content://media/external/video/media/21", Phone.launched().getDataString());
	}

	@Test
	public void musicListsTheTracksThatAreNotRingtonesAndPlaysOne() throws Exception {
		PhoneProvider.register(MediaStore.AUTHORITY);
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every MediaPlayer created; the two tracks get durations of 200000 ms and 3000 ms
		// below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 31, "song.mp3", 1000);
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 32, "ring.ogg", 2000);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ring.ogg"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Phone.installHandler("phone.music", Phone.filter(Intent.ACTION_VIEW, null, "audio/*"));

		Fan fan = new Fan(Phone.home()).openList(2, 4);
		// Only song.mp3 is listed, and ring.ogg, given a 3000 ms duration, is left out.
		assertEquals("[Music player, song.mp3]", fan.items().toString());
		// The players that measured the tracks are released.
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
		fan.releaseOn(0, 1);
		assertEquals("content://media/external/audio/media/31", Phone.launched().getDataString());
	}

	@Test
	public void browserOpensTheHomePageAndCameraStartsOnlyWhenACameraIsThere() throws Exception {
		Phone.installHandler("phone.browser", Phone.filter(Intent.ACTION_VIEW, "http", null));
		Fan fan = new Fan(Phone.home()).openList(2, 5);
		// This page holds the browser alone, and releasing on it opens its home page.
		assertEquals("[Browser]", fan.items().toString());
		fan.releaseOn(0);
		assertEquals("http://www.google.com/", Phone.launched().getDataString());

		// Dragging up from the browser reaches the camera at (4, 3). With no camera handler
		// installed nothing is launched, and the same release starts the camera once one is
		// installed.
		fan.down(0).move(0, -60).releaseOn(4, 3);
		assertNull(Phone.launched());
		Phone.installHandler("phone.camera", Phone.filter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null, null));
		fan.down(4).releaseOn(4, 3);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Phone.launched().getAction());
	}
}

/*
 * Drives the apps manager screen on a 360 by 640 dp phone. It checks how installed apps are split
 * into pages, the page dots, swiping, launching, uninstalling and the screen's buttons and menu.
 * The static helpers read the pages and cells back out of the view tree, and FavoritesTest reuses
 * them for its own pagers. swipe plays a full down, move and up gesture and then draws the window,
 * so the pager's snap has moved before the assertions run.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.search.SearchShowMoreActivity;
import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.views.HorizontalPager;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppsManagerTest extends PhoneTest {

	/**
	 * Installs 24 launcher apps, "App 01" to "App 24", and opens the apps manager from the fan.
	 */
	static AppsManagerActivity appsManager() throws Exception {
		// Twenty-four apps fill one page of twenty cells and part of a second, so the paging and
		// the second page can both be tested.
		for (int i = 1; i <= 24; i++) {
			// Zero padding gives the labels App 01 to App 24 that the assertions name.
			String n = String.format("%02d", i);
			Phone.installApp("app.n" + n, "App " + n);
		}
		Fan fan = new Fan(Phone.home()).open(3);
		// Releasing on the first entry of the Apps list opens the apps manager; the intent it
		// started is then run as a real activity.
		fan.releaseOn(0);
		return Phone.open(Phone.launched());
	}

	/**
	 * The labels of the apps shown on each page.
	 */
	static List<List<String>> pages(View screen, int pagerId) {
		// The pager is looked up inside the given container, so screens holding more than one
		// pager can be read.
		HorizontalPager pager = (HorizontalPager) screen.findViewById(pagerId).findViewById(R.id.appsViewPager);
		List<List<String>> pages = new ArrayList<List<String>>();
		// Each child of the pager is one page; an empty pager gives an empty list.
		for (int p = 0; p < pager.getChildCount(); p++) {
			List<String> labels = new ArrayList<String>();
			for (View cell : cells(pager.getChildAt(p))) {
				labels.add(((TextView) cell.findViewById(R.id.thumbnailText)).getText().toString());
			}
			pages.add(labels);
		}
		return pages;
	}

	static List<View> cells(View page) {
		List<View> cells = new ArrayList<View>();
		// A page is read as five rows of four cells, so a grid of any other shape breaks this
		// helper. Hidden cells are skipped, which is why a part-filled last page lists only its
		// apps, for example five labels on the second page here.
		for (int r = 0; r < 5; r++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) page).getChildAt(r);
			for (int c = 0; c < 4; c++) {
				if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
					cells.add(row.getChildAt(c));
				}
			}
		}
		return cells;
	}

	static void swipe(View view, float fromX, float toX) throws InterruptedException {
		// Every event shares the down time t, so they form one gesture; later events are stamped
		// 10 ms apart.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five evenly spaced moves: on the 720 px wide pager (360 dp at xhdpi), a swipe from
			// 0.8 to 0.2 of the width runs from 576 to 144 px in steps of 86.4 px. Each step is
			// far past the touch slop, so the pager takes the gesture over.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// The phone draws the frames of the snap that follows (Robolectric draws none).
		Phone.settle();
		// Drawing the window runs the pager's computeScroll, which scrolls it to where its
		// scroller has got to.
		View screen = view.getRootView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void appsShowInPagesOfFourByFiveWithDotsASwipeTurnsThePageAndATapLaunches() throws Exception {
		AppsManagerActivity apps = appsManager();
		List<List<String>> pages = pages(apps.getWindow().getDecorView(), R.id.appsManagerPager);
		// Twenty-four apps plus the Splay entry make twenty-five labels: twenty on the first page
		// and five on the second.
		assertEquals(2, pages.size());
		assertEquals(20, pages.get(0).size());
		assertEquals("App 01", pages.get(0).get(0));
		assertEquals("[App 21, App 22, App 23, App 24, Splay]", pages.get(1).toString());
		LinearLayout dots = (LinearLayout) apps.findViewById(R.id.appsViewPagerIndicator);
		// One dot per page.
		assertEquals(2, dots.getChildCount());

		HorizontalPager pager = (HorizontalPager) apps.findViewById(R.id.appsViewPager);
		// A leftward release of 0.6 page widths within 60 ms is fast enough for the pager's fling
		// rule to move on to the next page.
		swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
		Phone.settle();
		ImageView second = (ImageView) dots.getChildAt(1).findViewById(R.id.appsViewPagerIndicatorItemIV);
		// The second dot shows the lit drawable once the second page is in view.
		assertEquals(R.drawable.page_indicator_on, shadowOf(second.getDrawable()).getCreatedFromResId());

		// The first cell of the second page is App 21, so tapping it should launch that app.
		cells(pager.getChildAt(1)).get(0).performClick();
		Intent launch = Phone.launched();
		assertEquals("app.n21", launch.getComponent().getPackageName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void longPressThenTapUninstallsAndTheListIsRebuiltOnReturnWithTheDotOfThePageShown() throws Exception {
		AppsManagerActivity apps = appsManager();
		HorizontalPager pager = (HorizontalPager) apps.findViewById(R.id.appsViewPager);
		swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
		Phone.settle();
		View first = cells(pager.getChildAt(1)).get(0);
		// A long press puts the cell into delete mode, shown by its delete badge; the tap that
		// follows asks to uninstall the app instead of launching it.
		first.performLongClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.thumbnailDelete).getVisibility());
		first.performClick();
		ShadowActivity.IntentForResult uninstall = shadowOf(apps).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		// An ACTION_DELETE intent carries the app as a package: URI, whose scheme-specific part is
		// the package name.
		assertEquals("app.n21", uninstall.intent.getData().getSchemeSpecificPart());

		// The app is removed before the result is delivered, so the list rebuilt on return no
		// longer has it.
		Phone.uninstall("app.n21");
		shadowOf(apps).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
		Phone.settle();
		// With App 21 gone, App 22 moves up to the first cell of the second page.
		assertEquals("App 22", pages(apps.getWindow().getDecorView(), R.id.appsManagerPager).get(1).get(0));
		assertEquals(View.GONE, cells(pager.getChildAt(1)).get(0).findViewById(R.id.thumbnailDelete).getVisibility());
		LinearLayout dots = (LinearLayout) apps.findViewById(R.id.appsViewPagerIndicator);
		// The page shown is found from the pager's scroll position, for example 720 / 720 = 1 for
		// the second page, and that dot must be the lit one.
		ImageView lit = (ImageView) dots.getChildAt(pager.getScrollX() / pager.getWidth()).findViewById(R.id.appsViewPagerIndicatorItemIV);
		assertEquals(R.drawable.page_indicator_on, shadowOf(lit.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anAppInstalledWhileTheHomeScreenRunsShowsInTheAppsManager() throws Exception {
		FeatherFanMenuActivity home = Phone.home();
		// The app is added after the home screen is already running, and the package-added
		// broadcast goes to receivers declared in the manifest.
		Phone.installApp("app.aardvark", "Aardvark");
		Phone.broadcastToManifest(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:app.aardvark")));
		AppsManagerActivity apps = Phone.open(new Intent(home, AppsManagerActivity.class));
		// Only the new app and the Splay entry are listed, since this test installs nothing else.
		assertEquals("[Aardvark, Splay]", pages(apps.getWindow().getDecorView(), R.id.appsManagerPager).get(0).toString());
	}

	@Test
	public void buttonsOpenFavouritesHomeAndTheAppsSearchAndTheMenuShowsTheVersion() throws Exception {
		AppsManagerActivity apps = appsManager();
		apps.findViewById(R.id.appsManagerFavoritesImageView).performClick();
		assertEquals(AppsFavoritesMainActivity.class.getName(), Phone.launched().getComponent().getClassName());
		apps.findViewById(R.id.appsManagerHomeImageView).performClick();
		Intent home = Phone.launched();
		assertEquals(FeatherFanMenuActivity.class.getName(), home.getComponent().getClassName());
		// Home is expected to be opened with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		apps.findViewById(R.id.appsManagerSearchImageView).performClick();
		assertEquals(SearchShowMoreActivity.class.getName(), Phone.launched().getComponent().getClassName());

		shadowOf(apps).clickMenuItem(R.id.menu_splay_settings);
		assertEquals(SplaySettingsActivity.class.getName(), Phone.launched().getComponent().getClassName());
		shadowOf(apps).clickMenuItem(R.id.menu_about);
		// The About dialog's first line shows the version name and build.
		assertEquals("Version 1.0 build 1",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.about_line_1)).getText().toString());
	}
}

/*
 * Tests the favourites screens, which are reached from the fan's Apps list. Apps and folders are
 * added through a manage dialog that the root or a folder starts for a result. The helpers build
 * that dialog from the started intent, tap one of its buttons and, once the dialog finishes, hand
 * its result back to the screen, much as Android would. The tests cover the empty hint, folders
 * being listed first, launching apps and opening folders, the folder-name checks, renaming a
 * folder, and deleting items and folders.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.views.HorizontalPager;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class FavoritesTest extends PhoneTest {

	/**
	 * The favourites root, opened from the fan's Apps list on a phone with three apps.
	 */
	static AppsFavoritesMainActivity favourites() throws Exception {
		Phone.installApp("app.a", "Alpha");
		Phone.installApp("app.b", "Bravo");
		Phone.installApp("app.c", "Charlie");
		Fan fan = new Fan(Phone.home()).open(3);
		// Index 3 of the Apps list is Favorites.
		fan.releaseOn(0, 3);
		return Phone.open(Phone.launched());
	}

	/**
	 * Only the first page is read, which is enough for the few apps these tests install.
	 */
	static List<String> shown(Activity screen, int pagerId) {
		return AppsManagerTest.pages(screen.getWindow().getDecorView(), pagerId).get(0);
	}

	/**
	 * Returns the cell with the given label on the first page, or null when no cell has that
	 * label.
	 */
	static View cell(Activity screen, int pagerId, String label) {
		HorizontalPager pager = (HorizontalPager) screen.findViewById(pagerId).findViewById(R.id.appsViewPager);
		for (View cell : AppsManagerTest.cells(pager.getChildAt(0))) {
			if (((TextView) cell.findViewById(R.id.thumbnailText)).getText().toString().equals(label)) {
				return cell;
			}
		}
		return null;
	}

	/**
	 * Opens the manage dialog that a screen started for its result.
	 */
	static FavoritesManageApplicationsDialogActivity dialog(Activity screen) throws Exception {
		// The request is peeked, not taken, so close can still take it once the dialog finishes.
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		FavoritesManageApplicationsDialogActivity dialog =
				Robolectric.buildActivity(FavoritesManageApplicationsDialogActivity.class, request).setup().get();
		// Settling lets the dialog finish filling its pager before cells are tapped.
		Phone.settle();
		return dialog;
	}

	/**
	 * Taps a button of the dialog and hands its result back to the screen, as Android does when
	 * it closes.
	 */
	static void close(Activity screen, FavoritesManageApplicationsDialogActivity dialog, int button) throws Exception {
		dialog.findViewById(button).performClick();
		// A button that leaves the dialog open, such as OK with a bad folder name, delivers
		// nothing. The request stays queued, so a later close on the same dialog can still take
		// it.
		if (dialog.isFinishing()) {
			ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
			shadowOf(screen).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
			Phone.settle();
		}
	}

	@Test
	public void emptyRootShowsItsHintAndManagedAppsAndFoldersShowFoldersFirstAndOpen() throws Exception {
		AppsFavoritesMainActivity root = favourites();
		// An empty root opens its hint dialog straight away.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(root.getString(R.string.apps_favorites_empty_dialog_message) + "|OK",
				Phone.texts(hint.getWindow().getDecorView()));
		hint.findViewById(R.id.appsFavoritesEmptyDialogOkButton).performClick();

		root.findViewById(R.id.appsFavoritesMainManageApps).performClick();
		FavoritesManageApplicationsDialogActivity manage = dialog(root);
		cell(manage, R.id.quickAccessNewFolderPager, "Charlie").performClick();
		cell(manage, R.id.quickAccessNewFolderPager, "Alpha").performClick();
		// The title counts the apps selected so far, here two.
		assertEquals("Manage apps (2)", ((TextView) manage.findViewById(R.id.quickAccessManageApplicationTitleTextView)).getText().toString());
		close(root, manage, R.id.quickAccessNewFolderOK);

		root.findViewById(R.id.appsFavoritesMainNewFolder).performClick();
		FavoritesManageApplicationsDialogActivity folder = dialog(root);
		cell(folder, R.id.quickAccessNewFolderPager, "Bravo").performClick();
		((EditText) folder.findViewById(R.id.quickAccessNewFolderEditText)).setText("Work");
		close(root, folder, R.id.quickAccessNewFolderOK);
		// The folder is listed first, then the managed apps.
		assertEquals("[Work, Alpha, Charlie]", shown(root, R.id.appsFavoritesMainPager).toString());

		cell(root, R.id.appsFavoritesMainPager, "Alpha").performClick();
		assertEquals("app.a", Phone.launched().getComponent().getPackageName());
		// Tapping a folder opens the folder screen, with the folder's name passed as an extra.
		cell(root, R.id.appsFavoritesMainPager, "Work").performClick();
		Intent open = Phone.launched();
		assertEquals(AppsFavoritesFolderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Work", open.getStringExtra(AppsFavoritesFolderActivity.EXTRA_FOLDER_NAME));
	}

	@Test
	public void aNewFolderNeedsANameNotInUseAndManageClearsTheSelection() throws Exception {
		AppsFavoritesMainActivity root = favourites();
		root.findViewById(R.id.appsFavoritesMainNewFolder).performClick();
		FavoritesManageApplicationsDialogActivity folder = dialog(root);
		// OK with no name shows the empty-name error and leaves the dialog open.
		close(root, folder, R.id.quickAccessNewFolderOK);
		assertEquals(root.getString(R.string.quick_access_dialog_empty_folder_name_error), ShadowToast.getTextOfLatestToast());
		((EditText) folder.findViewById(R.id.quickAccessNewFolderEditText)).setText("Work");
		// The second OK, now with a name, finishes the dialog and takes the request that is still
		// queued.
		close(root, folder, R.id.quickAccessNewFolderOK);

		root.findViewById(R.id.appsFavoritesMainNewFolder).performClick();
		folder = dialog(root);
		((EditText) folder.findViewById(R.id.quickAccessNewFolderEditText)).setText("Work");
		close(root, folder, R.id.quickAccessNewFolderOK);
		// A name already in use gets its own error, and Cancel then closes the dialog.
		assertEquals(root.getString(R.string.quick_access_dialog_folder_exist_error), ShadowToast.getTextOfLatestToast());
		close(root, folder, R.id.quickAccessNewFolderCancel);

		root.findViewById(R.id.appsFavoritesMainManageApps).performClick();
		FavoritesManageApplicationsDialogActivity manage = dialog(root);
		cell(manage, R.id.quickAccessNewFolderPager, "Alpha").performClick();
		close(root, manage, R.id.quickAccessNewFolderOK);
		root.findViewById(R.id.appsFavoritesMainManageApps).performClick();
		manage = dialog(root);
		// The dialog opens again with the earlier selection already counted.
		assertEquals("Manage apps (1)", ((TextView) manage.findViewById(R.id.quickAccessManageApplicationTitleTextView)).getText().toString());
		manage.findViewById(R.id.quickAccessDeleteAllItems).performClick();
		close(root, manage, R.id.quickAccessNewFolderOK);
		// After clearing every selection only the folder is left.
		assertEquals("[Work]", shown(root, R.id.appsFavoritesMainPager).toString());
	}

	@Test
	public void aFolderLaunchesIsRenamedForTheRootAndItemsAndFoldersAreDeletedAfterTheDialog() throws Exception {
		AppsFavoritesMainActivity root = favourites();
		root.findViewById(R.id.appsFavoritesMainNewFolder).performClick();
		FavoritesManageApplicationsDialogActivity folder = dialog(root);
		cell(folder, R.id.quickAccessNewFolderPager, "Bravo").performClick();
		cell(folder, R.id.quickAccessNewFolderPager, "Charlie").performClick();
		((EditText) folder.findViewById(R.id.quickAccessNewFolderEditText)).setText("Work");
		close(root, folder, R.id.quickAccessNewFolderOK);
		cell(root, R.id.appsFavoritesMainPager, "Work").performClick();
		AppsFavoritesFolderActivity work = Phone.open(Phone.launched());
		// The folder lists its own apps, and they no longer appear in the root.
		assertEquals("[Bravo, Charlie]", shown(work, R.id.appsFavoritesFolderPager).toString());
		cell(work, R.id.appsFavoritesFolderPager, "Bravo").performClick();
		assertEquals("app.b", Phone.launched().getComponent().getPackageName());

		work.findViewById(R.id.appsFavoritesFolderManageApps).performClick();
		FavoritesManageApplicationsDialogActivity manage = dialog(work);
		((EditText) manage.findViewById(R.id.quickAccessNewFolderEditText)).setText("Play");
		close(work, manage, R.id.quickAccessNewFolderOK);
		// The root, still open behind the folder, shows the new name.
		assertEquals("[Play]", shown(root, R.id.appsFavoritesMainPager).toString());

		View bravo = cell(work, R.id.appsFavoritesFolderPager, "Bravo");
		// A long press and then a tap asks to delete the item, and the dialog title names it.
		bravo.performLongClick();
		bravo.performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Delete Bravo", ((TextView) sure.findViewById(R.id.appsFavoritesDeleteDialogTitle)).getText().toString());
		sure.findViewById(R.id.appsFavoritesDeleteDialogOkLayout).performClick();
		Phone.settle();
		// Only the item that was not deleted remains in the folder.
		assertEquals("[Charlie]", shown(work, R.id.appsFavoritesFolderPager).toString());
		work.findViewById(R.id.appsFavoritesFolderBack).performClick();
		// The back button finishes the folder screen.
		assertTrue(work.isFinishing());

		View play = cell(root, R.id.appsFavoritesMainPager, "Play");
		play.performLongClick();
		play.performClick();
		sure = ShadowDialog.getLatestDialog();
		assertEquals(root.getString(R.string.quick_access_tab_delete_folder_message),
				((TextView) sure.findViewById(R.id.appsFavoritesDeleteDialogMessage)).getText().toString());
		sure.findViewById(R.id.appsFavoritesDeleteDialogOkLayout).performClick();
		Phone.settle();
		// Deleting the only folder empties the root, so its pager has no pages at all.
		assertEquals(0, AppsManagerTest.pages(root.getWindow().getDecorView(), R.id.appsFavoritesMainPager).size());
	}
}

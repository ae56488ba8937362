/*
 * Covers the fan's shortcut slots under Apps. slotThree fills slot 3 through
 * EditShortcutsActivity; the fan then launches the chosen app from that slot, and deleting the
 * slot in the editor restores the default text. The second test also adds the app to favourites,
 * removes its package, and checks that the apps manager, the favourites and the slot all drop it
 * once PACKAGE_REMOVED is handled. The fixed screen qualifiers give the fan and pagers the same
 * layout on each run.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ShortcutsTest extends PhoneTest {

	/**
	 * From the fan's Apps list, puts an app into the empty slot 3 with the shortcut editor.
	 */
	static Fan slotThree(String label) throws Exception {
		Fan fan = new Fan(Phone.home()).open(3);
		// Item 6 of the Apps list is the empty slot; releasing on it starts the shortcut editor,
		// which opens its app chooser dialog at once.
		fan.releaseOn(0, 6);
		EditShortcutsActivity editor = Phone.open(Phone.launched());
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView apps = (ListView) choose.findViewById(R.id.edit_shortcut_list);
		// Each adapter row whose title equals label is clicked; a label with no match clicks
		// nothing, and the check below then fails.
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if (label.equals(((ApplicationInfo) apps.getAdapter().getItem(i)).title.toString())) {
				shadowOf(apps).performItemClick(i);
			}
		}
		// The chosen app's name appears in the editor's third row, the slot-3 row.
		assertEquals(label, Phone.texts(((ViewGroup) editor.findViewById(R.id.editShortcutsLayout)).getChildAt(2)));
		editor.findViewById(R.id.editShortcutsDoneButton).performClick();
		assertTrue(editor.isFinishing());
		return fan;
	}

	@Test
	public void aSlotTakesAnAppTheFanThenLaunchesAndDeletingEmptiesIt() throws Exception {
		Phone.installApp("app.a", "Alpha");
		Phone.installApp("app.b", "Bravo");
		Fan fan = slotThree("Bravo");

		fan.down(0).move(0, -60).move(3, 0).hold(650);
		// After the hold, index 6 of the fan's items shows the slot's app.
		assertEquals("Bravo", fan.items().get(6));
		fan.releaseOn(0, 6);
		assertEquals("app.b", Phone.launched().getComponent().getPackageName());

		EditShortcutsActivity editor = Phone.open(new Intent(Phone.context(), EditShortcutsActivity.class));
		View slot = ((ViewGroup) editor.findViewById(R.id.editShortcutsLayout)).getChildAt(2);
		slot.findViewById(R.id.shortcutItemDelete).performClick();
		assertEquals(editor.getString(R.string.edit_shortcut_default), Phone.texts(slot));
	}

	@Test
	public void aRemovedPackageLeavesTheAppsTheFavouritesAndItsSlot() throws Exception {
		Phone.installApp("app.a", "Alpha");
		Phone.installApp("app.b", "Bravo");
		Fan fan = slotThree("Bravo");
		// Item 3 of the Apps list opens the favourites screen.
		fan.down(0).releaseOn(0, 3);
		AppsFavoritesMainActivity root = Phone.open(Phone.launched());
		root.findViewById(R.id.appsFavoritesMainManageApps).performClick();
		FavoritesManageApplicationsDialogActivity manage = FavoritesTest.dialog(root);
		FavoritesTest.cell(manage, R.id.quickAccessNewFolderPager, "Bravo").performClick();
		FavoritesTest.cell(manage, R.id.quickAccessNewFolderPager, "Alpha").performClick();
		FavoritesTest.close(root, manage, R.id.quickAccessNewFolderOK);
		assertEquals("[Alpha, Bravo]", FavoritesTest.shown(root, R.id.appsFavoritesMainPager).toString());

		Phone.uninstall("app.b");
		// The package is uninstalled first and the PACKAGE_REMOVED broadcast is then delivered to
		// the manifest receivers; Phone.settle runs the pending work before the checks.
		Phone.broadcastToManifest(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:app.b")));
		Phone.settle();

		assertEquals("[Alpha, Splay]", AppsManagerTest.pages(
				Phone.open(new Intent(Phone.context(), AppsManagerActivity.class)).getWindow().getDecorView(),
				R.id.appsManagerPager).get(0).toString());
		assertEquals("[Alpha]", FavoritesTest.shown(
				Phone.open(new Intent(Phone.context(), AppsFavoritesMainActivity.class)), R.id.appsFavoritesMainPager).toString());
		fan.down(0).move(0, -60).move(3, 0).hold(650);
		// The emptied slot falls back to its default "Shortcut 3" label.
		assertEquals("Shortcut 3", fan.items().get(6));
	}
}

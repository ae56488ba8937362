/*
 * Checks the fan's Apps list: its entries and their order, that releasing on the first entry opens
 * the apps manager, and that releasing on a shortcut entry opens the shortcut editor with the
 * chosen slot.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;

import org.junit.Test;

public class AppsListTest extends PhoneTest {

	@Test
	public void appsListOpensTheAppsScreensAndAnEmptySlotOpensItsEditor() throws Exception {
		Fan fan = new Fan(Phone.home()).open(3);
		assertEquals("[Apps manager, Play Store, Edit shortcuts, Favorites, Shortcut 1, Shortcut 2, Shortcut 3, "
				+ "Shortcut 4, Shortcut 5, Shortcut 6, Shortcut 7]", fan.items().toString());
		fan.releaseOn(0);
		assertEquals(AppsManagerActivity.class.getName(), Phone.launched().getComponent().getClassName());

		// Index 6 of the list asserted above is Shortcut 3, and the editor is expected to receive
		// slot 2 for it.
		fan.down(0).releaseOn(0, 6);
		Intent editor = Phone.launched();
		assertEquals(EditShortcutsActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra(EditShortcutsActivity.EXTRA_SELECTED_SLOT, -1));
	}
}

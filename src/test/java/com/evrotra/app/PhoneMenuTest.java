/*
 * Walks the fan's Phone branch: call log, missed calls, call again, favourites, profiles, and the
 * level-two contacts and dialer entries. Before each test, phone() registers a fake call log with
 * four calls and installs a handler for ACTION_CALL on tel URIs. The four calls are two missed
 * ones from Ann and Bob, an incoming one from Ann and an outgoing one to an unnamed number. Each
 * test opens lists through the Fan helper, releases on items and reads the launched intent or the
 * changed provider and audio state.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;

import org.junit.Before;
import org.junit.Test;

public class PhoneMenuTest extends PhoneTest {

	/**
	 * Kept so a test can check how many cursors on the call log provider remain open.
	 */
	private PhoneProvider calls;

	@Before
	public void phone() throws Exception {
		// The dates run from 5000 down to 2000, so insertion order is also newest-first order.
		calls = PhoneProvider.register(CallLog.AUTHORITY);
		addCall("Ann", "5551111", CallLog.Calls.MISSED_TYPE, 5000);
		addCall("Ann", "5551111", CallLog.Calls.INCOMING_TYPE, 4000);
		addCall(null, "5552222", CallLog.Calls.OUTGOING_TYPE, 3000);
		addCall("Bob", "5553333", CallLog.Calls.MISSED_TYPE, 2000);
		Phone.installHandler("phone.dialer", Phone.filter(Intent.ACTION_CALL, "tel", null));
	}

	/**
	 * Also used by LiveRefreshTest. NEW is 1 only for missed calls, so each missed row inserted
	 * here counts as new.
	 */
	static void addCall(String name, String number, int type, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		v.put(CallLog.Calls.DATE, date);
		Phone.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	@Test
	public void callLogListsCallsNewestFirstAndCallsTheReleasedNumber() throws Exception {
		Fan fan = new Fan(Phone.home()).openList(0, 2);
		// The two newest calls, both Ann's, form one entry with a count of 2, and the unnamed call
		// shows its number.
		assertEquals("[Ann|(2), 5552222, Bob]", fan.items().toString());
		fan.releaseOn(1);
		Intent call = Phone.launched();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5552222", call.getDataString());
	}

	@Test
	public void missedCallsListClearsTheNewCallsAndPhonesCount() throws Exception {
		Fan fan = new Fan(Phone.home());
		assertEquals("Phone|2 missed calls", fan.items().get(0));
		fan.openList(0, 3);
		assertEquals("[Ann, Bob]", fan.items().toString());
		fan.move(0, 0).move(0, -60).move(3, 0).move(3, -60);
		// After the finger leaves the missed-calls list, no call log row has new > 0, and the
		// Phone item loses its count.
		fan.up();
		assertEquals("Phone", fan.items().get(0));
		Cursor c = Phone.context().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "new > 0", null, null);
		assertEquals(0, c.getCount());
		c.close();
		// The missed-call count leaves no cursor open.
		assertEquals(0, calls.openCursors());
	}

	@Test
	public void callAgainListsTheOutgoingCalls() throws Exception {
		Fan fan = new Fan(Phone.home()).openList(0, 4);
		// Only the single outgoing row, 5552222, is listed.
		assertEquals("[5552222]", fan.items().toString());
	}

	@Test
	public void favouritesCallTheirNumberAndTheirTitleOpensTheStarredContacts() throws Exception {
		PhoneProvider.register(ContactsContract.AUTHORITY);
		// Carol is starred and Dave is not, so the favourites list holds only Carol after its
		// title; releasing on her calls the number linked to her id.
		addContact(1, "Carol", 1, "5554444");
		addContact(2, "Dave", 0, "5555555");
		Phone.installHandler("phone.contacts", Phone.filter(Contacts.Intents.UI.LIST_STARRED_ACTION, null, null));
		Fan fan = new Fan(Phone.home()).openList(0, 0);
		assertEquals("[Favorites, Carol]", fan.items().toString());
		fan.releaseOn(1);
		assertEquals("tel:5554444", Phone.launched().getDataString());

		fan.down(1).move(1, -60).move(0, 0).move(0, 60);
		fan.releaseOn(1, 0);
		assertEquals(Contacts.Intents.UI.LIST_STARRED_ACTION, Phone.launched().getAction());

		fan.down(0).move(0, -60).move(1, 0).move(1, 60);
		// Moving the other way reaches the most-frequent list, which shows Dave.
		assertEquals("[Most frequent, Dave]", fan.items().toString());
	}

	/**
	 * Writes the contact to the strequent URI and its number to the phone data table; the second
	 * row is tied to the first through CONTACT_ID.
	 */
	static void addContact(long id, String name, int starred, String number) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Contacts._ID, id);
		v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		v.put(ContactsContract.Contacts.STARRED, starred);
		Phone.context().getContentResolver().insert(ContactsContract.Contacts.CONTENT_STREQUENT_URI, v);
		v = new ContentValues();
		v.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		Phone.context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
	}

	@Test
	public void profilesSetTheRingerMode() throws Exception {
		AudioManager audio = (AudioManager) Phone.context().getSystemService(Context.AUDIO_SERVICE);
		Fan fan = new Fan(Phone.home()).openList(0, 5);
		// In the profiles list, item 1 sets the ringer silent and item 0 sets it to vibrate.
		fan.releaseOn(1);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		fan.down(0).releaseOn(0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void phoneDialsContactsOpenAndAReleaseTooSoonAfterLeavingLevelOneStartsNothing() throws Exception {
		Phone.installHandler("phone.dial", Phone.filter(Intent.ACTION_DIAL, null, null));
		Phone.installHandler("phone.contacts", Phone.filter(Intent.ACTION_VIEW, "content", null));
		Fan fan = new Fan(Phone.home());
		// Letting go just after opening the Phone branch shows its level-two items but starts
		// nothing.
		fan.openAndLetGoOn(0, 1);
		assertEquals("[Phone, Contacts, Call log, Missed calls, Call again, Profiles]", fan.items().toString());
		assertNull(Phone.launched());

		// Later releases open the contacts list from item 0 and the dialer from item 1.
		fan.down(0).releaseOn(0, 1);
		assertEquals("content://com.android.contacts/contacts", Phone.launched().getDataString());
		fan.down(1).releaseOn(1, 0);
		assertEquals(Intent.ACTION_DIAL, Phone.launched().getAction());
	}
}

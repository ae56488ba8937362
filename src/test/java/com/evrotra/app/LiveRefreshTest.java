/*
 * Checks that the fan's counts refresh while the home screen stays open. A new unread SMS shows up
 * after the SMS_RECEIVED broadcast, and a new missed call shows up once its row is inserted.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;

import org.junit.Test;

public class LiveRefreshTest extends PhoneTest {

	@Test
	public void anIncomingSmsAndANewMissedCallRefreshTheCounts() throws Exception {
		PhoneProvider.register(CallLog.AUTHORITY);
		PhoneProvider.register("sms");
		Fan fan = new Fan(Phone.home());
		assertEquals("[Phone, Diary, Media, Apps]", fan.items().toString());

		ContentValues sms = new ContentValues();
		sms.put("address", "5551111");
		sms.put("read", 0);
		Phone.context().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// Inserting the message alone leaves the Diary item unchanged; the count appears only
		// after the broadcast and Fan.settle.
		assertEquals("Diary", fan.items().get(1));
		Phone.context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		Fan.settle();
		assertEquals("Diary|1 unread message", fan.items().get(1));

		// No broadcast is sent for the call; the new call log row is enough for the Phone item to
		// refresh once Fan.settle has run.
		PhoneMenuTest.addCall("Ann", "5551111", CallLog.Calls.MISSED_TYPE, 1000);
		Fan.settle();
		assertEquals("Phone|1 missed call", fan.items().get(0));
	}
}

/*
 * Checks what the fan's first level shows at start: its four item names and, below them, the
 * counts of new missed calls and unread messages. Calls and messages go into fake providers
 * registered through PhoneProvider before the home screen starts, and fanTexts reads one text line
 * from each fan child.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.views.featherfan.FanLayout;
import com.evrotra.views.featherfan.FeatherfanMainView;
import com.selbelor.splay.R;

import org.junit.Test;

public class HomeTest extends PhoneTest {

	/**
	 * Inserts one call log row with no cached name, where isNew fills the NEW column; the start
	 * test expects only rows that are both MISSED_TYPE and new to be counted.
	 */
	static void addCall(String number, int type, int isNew, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, (String) null);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.NEW, isNew);
		v.put(CallLog.Calls.DATE, date);
		Phone.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/**
	 * The texts of one line of each item the fan shows.
	 */
	static String[] fanTexts(FeatherFanMenuActivity home, int lineId) {
		// Returns one entry per fan child in layout order; a line that is not VISIBLE gives null,
		// so hidden sub-lines appear as null.
		FanLayout fan = ((FeatherfanMainView) home.findViewById(R.id.featherfan)).getLayoutChild();
		String[] texts = new String[fan.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			TextView line = (TextView) fan.getChildAt(i).findViewById(lineId);
			texts[i] = line.getVisibility() == View.VISIBLE ? line.getText().toString() : null;
		}
		return texts;
	}

	@Test
	public void startShowsLevelOneWithMissedCallsAndUnreadMessages() throws Exception {
		PhoneProvider.register(CallLog.AUTHORITY);
		// Of these four rows, two are missed and new, one is missed but already seen, and one is
		// incoming and new, so the expected count is 2.
		addCall("5551234", CallLog.Calls.MISSED_TYPE, 1, 3000);
		addCall("5555678", CallLog.Calls.MISSED_TYPE, 1, 2000);
		addCall("5559999", CallLog.Calls.MISSED_TYPE, 0, 1000);
		addCall("5550000", CallLog.Calls.INCOMING_TYPE, 1, 500);
		PhoneProvider.register("sms");
		ContentValues sms = new ContentValues();
		sms.put("address", "5551234");
		sms.put("read", 0);
		Phone.context().getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);
		sms.put("read", 1);
		// The same message is inserted a second time, now with read set to 1, so only one unread
		// message is counted.
		Phone.context().getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);

		FeatherFanMenuActivity home = Phone.home();

		assertFalse(home.isFinishing());
		assertEquals("[Phone, Diary, Media, Apps]", java.util.Arrays.toString(fanTexts(home, R.id.level1_main_item)));
		// Only the first two items carry a sub-line; the other two are hidden and come out as
		// null.
		assertEquals("[2 missed calls, 1 unread message, null, null]",
				java.util.Arrays.toString(fanTexts(home, R.id.level1_sub_item1)));
	}
}

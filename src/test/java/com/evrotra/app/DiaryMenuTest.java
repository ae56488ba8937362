/*
 * Tests the fan's Diary branch, the second entry of the top level: writing an SMS or an email,
 * adding a meeting, the week's calendar events, unread messages and the email inbox. Each action
 * is checked through the intent that Phone.launched() returns. Handlers and content providers are
 * set up first, so the intents resolve and the lists have data to read.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.format.DateUtils;

import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class DiaryMenuTest extends PhoneTest {

	@Before
	public void apps() throws Exception {
		// SENDTO handlers for the smsto and mailto schemes, so writing a message or an email
		// resolves to an app.
		Phone.installHandler("phone.sms", Phone.filter(Intent.ACTION_SENDTO, "smsto", null));
		Phone.installHandler("phone.mail", Phone.filter(Intent.ACTION_SENDTO, "mailto", null));
	}

	@Test
	public void newMessageWritesToNobodyOrToAFavourite() throws Exception {
		PhoneProvider.register(ContactsContract.AUTHORITY);
		PhoneMenuTest.addContact(1, "Carol", 1, "5554444");
		Fan fan = new Fan(Phone.home());
		// Releasing on the first entry writes an SMS to nobody, so the data is just the scheme.
		fan.open(1).releaseOn(0);
		assertEquals("smsto:", Phone.launched().getDataString());

		fan.down(0).move(0, 60);
		// The contact added above is offered as a favourite next to the Favorites heading.
		assertEquals("[Favorites, Carol]", fan.items().toString());
		fan.releaseOn(0, 1);
		// Releasing on the contact writes to that contact's number.
		assertEquals("smsto:5554444", Phone.launched().getDataString());
	}

	@Test
	public void newMeetingStartsAtTheNextWholeHourForAnHourAndNewEmailWrites() throws Exception {
		// A handler for inserts on content URIs, so the new-meeting intent resolves.
		Phone.installHandler("phone.calendar", Phone.filter(Intent.ACTION_INSERT, "content", null));
		Fan fan = new Fan(Phone.home());
		// The time before the action bounds the start time the meeting is expected to get.
		long before = System.currentTimeMillis();
		fan.open(1).releaseOn(0, 1);
		Intent meeting = Phone.launched();
		assertEquals(Intent.ACTION_INSERT, meeting.getAction());
		assertEquals("content://com.android.calendar/events", meeting.getDataString());
		long begin = meeting.getLongExtra("beginTime", 0);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(begin);
		// The start falls on a whole hour; for example, at 10:20 the meeting should start at
		// 11:00.
		assertEquals(0, start.get(Calendar.MINUTE));
		// The start must be later than the time taken before and at most an hour and a minute
		// after it.
		assertTrue(begin > before && begin <= before + DateUtils.HOUR_IN_MILLIS + DateUtils.MINUTE_IN_MILLIS);
		// The meeting lasts exactly one hour, for example 11:00 to 12:00.
		assertEquals(begin + DateUtils.HOUR_IN_MILLIS, meeting.getLongExtra("endTime", 0));

		fan.down(1).releaseOn(2);
		assertEquals("mailto:", Phone.launched().getDataString());
	}

	@Test
	public void calendarListsTheWeeksEventsAndOpensOne() throws Exception {
		PhoneProvider.register(CalendarContract.AUTHORITY);
		Calendar today = Calendar.getInstance();
		// Events are set at 23:00, so today's event still falls later in the day.
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 0);
		addEvent(11, "Dentist", today.getTimeInMillis());
		addEvent(12, "Lunch", today.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
		// This event is ten days ahead, beyond the week, so it must not be listed.
		addEvent(13, "Trip", today.getTimeInMillis() + 10 * DateUtils.DAY_IN_MILLIS);
		Phone.installHandler("phone.calendar", Phone.filter(Intent.ACTION_VIEW, null, "vnd.android.cursor.item/event"));

		Fan fan = new Fan(Phone.home()).openList(1, 3);
		// Each entry shows a day and time, then the title after a bar; the ten-day-away event is
		// left out.
		assertEquals("[Today, 23:00|Dentist, Tomorrow, 23:00|Lunch]", fan.items().toString());
		fan.releaseOn(0, 1);
		Intent event = Phone.launched();
		// Opening an entry views that event by its id, here 11 for the dentist.
		assertEquals("content://com.android.calendar/events/11", event.getDataString());
	}

	/**
	 * Inserts one instance row lasting an hour from begin, in a calendar called Home, for the
	 * calendar provider registered by the test.
	 */
	static void addEvent(long id, String title, long begin) {
		ContentValues v = new ContentValues();
		v.put(CalendarContract.Instances.CALENDAR_ID, 1);
		v.put(CalendarContract.Instances.EVENT_ID, id);
		v.put(CalendarContract.Instances.BEGIN, begin);
		v.put(CalendarContract.Instances.END, begin + DateUtils.HOUR_IN_MILLIS);
		v.put(CalendarContract.Instances.TITLE, title);
		v.put(CalendarContract.Instances.ALL_DAY, 0);
		v.put(CalendarContract.Instances.DURATION, "PT1H");
		v.put(CalendarContract.Instances.CALENDAR_DISPLAY_NAME, "Home");
		v.put(CalendarContract.Instances.ORGANIZER, "me@mail.example");
		v.put(CalendarContract.Instances.OWNER_ACCOUNT, "me@mail.example");
		Phone.context().getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, v);
	}

	@Test
	public void unreadMessagesShowTheirSenderAndOpenTheirThread() throws Exception {
		PhoneProvider contacts = PhoneProvider.register(ContactsContract.AUTHORITY);
		ContentValues sender = new ContentValues();
		sender.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ann");
		sender.put(ContactsContract.PhoneLookup.NUMBER, "5551111");
		// A phone lookup row, so the message's number shows as the sender's name.
		Phone.context().getContentResolver().insert(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, sender);
		PhoneProvider messages = PhoneProvider.register("sms");
		ContentValues sms = new ContentValues();
		sms.put("address", "5551111");
		sms.put("thread_id", 7);
		sms.put("subject", "");
		// A read value of 0 marks the message as unread.
		sms.put("read", 0);
		Phone.context().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		Phone.installHandler("phone.sms.view", Phone.filter(Intent.ACTION_VIEW, "content", null));

		Fan fan = new Fan(Phone.home());
		// Counting the unread messages leaves no cursor open.
		assertEquals(0, messages.openCursors());
		fan.openList(1, 4);
		assertEquals("[unread messages, Ann]", fan.items().toString());
		// Looking up the sender's name also leaves no cursor open.
		assertEquals(0, contacts.openCursors());
		fan.releaseOn(0, 1);
		// Opening the entry views the message's conversation, found by its thread id of 7.
		assertEquals("content://mms-sms/conversations/7", Phone.launched().getDataString());
	}

	@Test
	public void emailInboxFirstAsksForTheEmailClient() throws Exception {
		Fan fan = new Fan(Phone.home());
		// With no email client chosen yet, the inbox entry opens the settings and asks for one.
		fan.open(1).releaseOn(0, 5);
		Intent settings = Phone.launched();
		assertEquals(SplaySettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("EXTRA_SELECT_EMAIL_CLIENT", false));
	}
}

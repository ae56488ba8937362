/*
 * Fixed item-count caps for the apps, media, phone and calendar widgets, plus a ringtone length
 * limit in milliseconds; the file holds no logic.
 */
package com.evrotra.utils;

/**
 * All members are compile-time int constants, so the compiler copies their values into each class
 * that uses them, and changing one means recompiling those classes.
 */
public class Consts {
	// apps widget
	public static final int NUM_APPLICATION_SHORTCUTS_ITEMS = 7;
	
	public static final int MAX_PLAYLIST_ITEMS = 7;
	public static final int MAX_AUDIO_PLAYER_ITEMS = 7;
	public static final int MAX_VIDEO_PLAYER_ITEMS = 5;
	public static final int MAX_PHOTO_ALBUM_ITEMS = 5;
	
	// phone widget
	public static final int MAX_PHONE_FAVORITES_ITEMS = 7;
	/**
	 * At 15, the call log cap is the only list limit here above seven.
	 */
	public static final int MAX_PHONE_CALL_LOG_ITEMS = 15;
	public static final int MAX_PHONE_FREQUENT_ITEMS = 7;
	
	// limited ringtone
	/*
	 * 15 seconds
	 */
	public static final int MAX_RINGTONE_LENGTH_MILLISECONDS = 15000; 

	// calendar widget
	public static final int NUM_CALENDAR_TODAY_ALL_DAY_ITEMS = 1;
	/**
	 * Today's four counts add up to six calendar entries.
	 */
	public static final int NUM_CALENDAR_TODAY_INVITATION_ITEMS = 1;
	public static final int NUM_CALENDAR_TODAY_REGULAR_ITEMS = 3;
	public static final int NUM_CALENDAR_TODAY_PAST_ITEMS = 1;
	
	// tomorrow
	public static final int NUM_CALENDAR_TOMORROW_ALL_DAY_ITEMS = 1;
	/**
	 * Tomorrow's three counts add up to five entries, with no past-items slot.
	 */
	public static final int NUM_CALENDAR_TOMORROW_INVITATION_ITEMS = 1;
	public static final int NUM_CALENDAR_TOMORROW_REGULAR_ITEMS = 3;
}

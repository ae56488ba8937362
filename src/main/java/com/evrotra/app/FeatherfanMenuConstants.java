package com.evrotra.app;

/**
 * The same values are reused across sub-menus, so a value only has meaning within its own menu.
 */
public interface FeatherfanMenuConstants {
	// index to access sub-menu items
	public final int PHONE = 0, CONTACTS = 1, CALL_LOG = 2, MISSED_CALL = 3,
			CALL_AGAIN = 4, PROFILES = 5;

	public final int DIARY = 1;
	public final int CALENDAR = 3, NEW_MEETING = 1;

	public final int GPS = 0, NEW_MESSAGE = 0, EMAIL_INBOX = 5,
			MESSAGE_INBOX = 4, MEDIA = 2, APPS = 3;

	public final int CAMERA = 3, ALBUMS = 1, VIDEO_PLAYER = 2, MUSIC_PLAYER = 4, BROWSER = 5, FILE_MANAGER = 2;

	public final int PHONE_L2 = 0;

}

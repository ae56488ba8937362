package com.evrotra.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Adapter;

import com.selbelor.splay.R;
import com.evrotra.adapters.data.CalendarEvent;
import com.evrotra.adapters.data.MusicAlbumData;
import com.evrotra.adapters.featherfan.ApplicationsAdapter;
import com.evrotra.adapters.featherfan.BookmarksAdapter;
import com.evrotra.adapters.featherfan.CalendarEventAdapter;
import com.evrotra.adapters.featherfan.CallLogBaseAdapter;
import com.evrotra.adapters.featherfan.FrequentlyCallsAdapter;
import com.evrotra.adapters.featherfan.MusicAlbumNoRingtonesAdapter;
import com.evrotra.adapters.featherfan.PhotoAlbumAdapter;
import com.evrotra.adapters.featherfan.SMSInboxAdapter;
import com.evrotra.adapters.featherfan.VideoAlbumAdapter;
import com.evrotra.utils.Consts;
import com.evrotra.utils.Utils;
import com.evrotra.views.featherfan.BaseFeatherFanView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the adapters and counter strings for the fan menus from system content providers.
 */
public class FeatherfanPhoneContent {

	public static boolean missed_call_submenu_was_opened =false;	
	
	private Activity activity;
	
	public FeatherfanPhoneContent(Activity activity){
		this.activity=activity;
	}
	
	public static final int CallLog_REJECTED_TYPE = 5;
	 
	/**
	 * Takes only rows with BOOKMARK = 1, which leaves out history entries, sorted by URL
	 * descending.
	 */
	private Cursor getBrowserBookmarksCursor(){
		String[] mColumnStrings = new String[] {
	            Browser.BookmarkColumns.TITLE,
	            Browser.BookmarkColumns.URL,
	            Browser.BookmarkColumns._ID,
	            Browser.BookmarkColumns.BOOKMARK
	    };
		
		return activity.getContentResolver().query(Browser.BOOKMARKS_URI,
                mColumnStrings,
                Browser.BookmarkColumns.BOOKMARK + " = 1 ", null,
                Browser.BookmarkColumns.URL + " DESC");
		
	}
	
	/**
	 * A negative callType means no filter, and constraint is then ignored. Otherwise constraint is
	 * appended as it stands, so it must begin with its own operator, such as " AND ...".
	 */
	private Cursor getCallLogCursor(int callType, String constraint)
	{
		String where = null;
		if(callType>=0)
			where = CallLog.Calls.TYPE+" = '"+callType+"'" + (constraint==null ? "" : constraint);
		
		//will return cursor sorted by date descending
		return activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, null, CallLog.Calls.DATE + " DESC");
	}
	
	/**
	 * The strequent list holds both starred and frequently contacted contacts. getFavorites
	 * separates them by STARRED.
	 */
	private Cursor getFavoritesCursor()
	{
		return activity.getContentResolver().query(
				   ContactsContract.Contacts.CONTENT_STREQUENT_URI , null, null, null, null);
	
	}
	
	private Cursor getPhotosCursor(){
		
		// "LIMIT 5" rides on the sort order, so at most the five newest images come back.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " DESC LIMIT 5");
		return cursor;
	}

	private Cursor getVideoCursor(){
		// Video rows share the date_modified column name, so the image constant works for the
		// sort.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " DESC LIMIT 5");
		return cursor;
	}
	
	

	public Adapter getPhotos() {
		return new PhotoAlbumAdapter(activity, getPhotosCursor(), activity.getResources().getStringArray(R.array.photo_album));
	}

	public Adapter getVideos() {
		return new VideoAlbumAdapter(activity, getVideoCursor(), activity.getResources().getStringArray(R.array.video_album));
	}

	/**
	 * Keeps at most seven non-ringtone tracks, newest first. Each file is prepared only to read
	 * its duration. A track that fails to load is skipped and does not count toward the seven.
	 */
	public Adapter getMusic() {
		
		MusicAlbumNoRingtonesAdapter adapter = new MusicAlbumNoRingtonesAdapter(activity, activity.getResources().getStringArray(R.array.music_player));
		ArrayList<MusicAlbumData> data = new ArrayList<MusicAlbumData>();
		Cursor cursor = activity.getContentResolver().query (android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.DATE_MODIFIED+" DESC");
		if(cursor!=null && cursor.moveToFirst())
		{
			do 
			{   
				String id = cursor.getString (cursor.getColumnIndex (android.provider.MediaStore.Audio.Media._ID));
				String audioName = cursor.getString (cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME) );
				String filePath = cursor.getString (cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA) );

				MediaPlayer mp = new MediaPlayer();
				try {
					mp.setDataSource(filePath);
					mp.prepare();
					
					if(!adapter.isRingtone(mp.getDuration()))
					{
						MusicAlbumData audio = new MusicAlbumData(id, audioName);
						
						data.add(audio);
						if(data.size() == Consts.MAX_AUDIO_PLAYER_ITEMS)
						{
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mp.release();
				}
				   
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		
		adapter.setData(data);
		
		return adapter;
	}

	/**
	 * Returns null below API 14, where CalendarContract is not available, so callers must handle
	 * null.
	 */
	public Adapter getCalendarData() {
		
		CalendarEventAdapter adapter = null;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			adapter = new CalendarEventAdapter(activity);
			setEvents(adapter);
		}
		
		return adapter;
	}

	@SuppressLint("NewApi")
	private void setEvents(CalendarEventAdapter adapter) {
		
		// Start of today in local time, as the lower bound of the window.
		Calendar todayStartTime = Calendar.getInstance();
		todayStartTime.setTimeInMillis(System.currentTimeMillis());
		todayStartTime.set(Calendar.HOUR_OF_DAY, 0);
		todayStartTime.set(Calendar.MINUTE, 0);
		todayStartTime.set(Calendar.SECOND, 0);
		

		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, todayStartTime.getTimeInMillis());
		// One week ahead.
		ContentUris.appendId(builder, todayStartTime.getTimeInMillis()+DateUtils.WEEK_IN_MILLIS);
		
		String[] projection = new String[] { CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.EVENT_ID,
											CalendarContract.Instances.BEGIN, 
											CalendarContract.Instances.END, 
											CalendarContract.Instances.TITLE,
											CalendarContract.Instances.ALL_DAY,
											CalendarContract.Instances.DURATION,
											CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
											CalendarContract.Instances.ORGANIZER,
											CalendarContract.Instances.OWNER_ACCOUNT};
           
		// Instances gives one row per occurrence, so recurring events appear once for each time
		// they fall in the window.
		Cursor eventsCursor = activity.getContentResolver().query(builder.build(), projection, null, null, CalendarContract.Instances.BEGIN + " ASC");
           
		if(eventsCursor != null && eventsCursor.moveToFirst()) 
		{

			do
			{
				CalendarEvent event = new CalendarEvent(activity);
				event.setCalendarID(eventsCursor.getInt(eventsCursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID)));
				event.setEventID(eventsCursor.getLong(eventsCursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)));
				event.setEventBegin(eventsCursor.getLong(eventsCursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
				event.setEventEnd(eventsCursor.getLong(eventsCursor.getColumnIndex(CalendarContract.Instances.END)));
				event.setTitle(eventsCursor.getString(eventsCursor.getColumnIndex(CalendarContract.Instances.TITLE)));
				event.setAllDay(eventsCursor.getInt(eventsCursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)));
				event.setDuration(eventsCursor.getString(eventsCursor.getColumnIndex(CalendarContract.Instances.DURATION)));
				event.setOrganizer(eventsCursor.getString(eventsCursor.getColumnIndex(CalendarContract.Instances.ORGANIZER)));
				event.setCalendarName(eventsCursor.getString(eventsCursor.getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME)));
				event.setOwnerAccount(eventsCursor.getString(eventsCursor.getColumnIndex(CalendarContract.Instances.OWNER_ACCOUNT)));
				event.setAttendeesData();
				adapter.add(event);
				
			} while(eventsCursor.moveToNext());
		}
		if (eventsCursor != null)
			eventsCursor.close();
		
		// This runs even when the query returned no rows or null.
		adapter.prepareAdapterData();
        
	}

	public Adapter getBrowser() {

		Cursor bookmarksCursor = getBrowserBookmarksCursor();
		
		String[] titles = { activity.getString(R.string.browser)};
        
		return new BookmarksAdapter(activity, bookmarksCursor, titles);
	}
	
	/**
	 * Returns at most 15 entries, newest first. Clearing the missed-call flags also happens when
	 * the list is empty.
	 */
	public Adapter getCallLog(int callType, String constraint)
	{
		CallLogBaseAdapter adapter = new CallLogBaseAdapter(activity);
		Cursor cursor = getCallLogCursor(callType, constraint); //will return cursor sorted by date descending
		
		if( cursor != null && cursor.moveToFirst())
		{
			do 
			{
				String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
				
				// Falls back to the number when the contact has no cached name.
				name = name==null ? number : name;
				
				// These number values get the private-number label instead of a name.
				if(number.equals("-1") || number.equals("-2")){
					name = activity.getString(R.string.private_number);
				}
				
				CallLogBaseAdapter.CallLogObject newObj = adapter.new CallLogObject(name, number, type);
				adapter.addCallLogObject(newObj);
				
				// The 16th entry is added and then dropped again, so the list ends at 15.
				if(adapter.getCount() == Consts.MAX_PHONE_CALL_LOG_ITEMS + 1)
				{
					adapter.getData().remove(adapter.getCount()-1);
					break;
				}
			}while(cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		
		// Viewing the missed list clears NEW on every call-log row, because the update has no
		// where clause.
		if(callType == CallLog.Calls.MISSED_TYPE)
		{
			clearMissedCalls();  //All missed calls counters should be reset.
		}
		return adapter;
	}
	
	private void clearMissedCalls()
	{
		 ContentValues cv = new ContentValues();
		 cv.put(CallLog.Calls.NEW, 0);
		 activity.getContentResolver().update(CallLog.Calls.CONTENT_URI, cv , null, null);
			
	}
	
	/**
	 * Returns 0 when the query returns null.
	 */
	public int get_num_missed_smss() {
		Cursor c = getUnreadSMScursor();
		
		if(c!=null) {
			int count = c.getCount();
			c.close();
			return count;
		}
		return 0;
	}

	Cursor getUnreadSMScursor() {
		String SMS_READ_COLUMN = "read";
		String UNREAD_CONDITION = SMS_READ_COLUMN	+ "=0";
		return activity.getContentResolver().query(Uri.parse("content://sms/inbox"), null,UNREAD_CONDITION, null, null);
	}
	
	public Adapter getFavoritesAdapter(boolean isMostFrequent, String[] titles)
	{
		FrequentlyCallsAdapter adapter = new FrequentlyCallsAdapter(activity, titles);
		
		ArrayList<FrequentlyCallsAdapter.RecentCallObject> frequentlyList = getFavorites(adapter, isMostFrequent);
		adapter.setData(frequentlyList);
		
		return adapter;
	}
	
	/**
	 * isMostFrequent selects unstarred entries (frequent only); otherwise it selects starred ones.
	 * Each list stops at seven. STARRED is compared as the strings "0" and "1".
	 */
	private ArrayList<FrequentlyCallsAdapter.RecentCallObject> getFavorites(FrequentlyCallsAdapter adapter, boolean isMostFrequent)
	{
		Cursor favoritesCursor = getFavoritesCursor();
		ArrayList<FrequentlyCallsAdapter.RecentCallObject> favoritesList = new ArrayList<FrequentlyCallsAdapter.RecentCallObject>();
		int count = 0;
		if(favoritesCursor!=null && favoritesCursor.moveToFirst())
		{
			do 
			{
			    String starred = favoritesCursor.getString( favoritesCursor.getColumnIndex(ContactsContract.Contacts.STARRED));
			    if(isMostFrequent)
			    {
			    	if(starred.equals("0"))
			    	{
			    		long id = favoritesCursor.getLong(favoritesCursor.getColumnIndex(ContactsContract.Contacts._ID));
			    		String name = favoritesCursor.getString(favoritesCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			    		String number = Utils.getContactNumber(String.valueOf(id), activity);
			    		FrequentlyCallsAdapter.RecentCallObject newObj = adapter.new RecentCallObject(name, number);
						favoritesList.add(newObj);
						count++;
	
						if(count == Consts.MAX_PHONE_FREQUENT_ITEMS)
						{
							break;	
						}
			    	}
			    }
			    else
			    {
					if(starred.equals("1"))
					{
						long id = favoritesCursor.getLong(favoritesCursor.getColumnIndex(ContactsContract.Contacts._ID));
						String name = favoritesCursor.getString(favoritesCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String number = Utils.getContactNumber(String.valueOf(id), activity);
		
						FrequentlyCallsAdapter.RecentCallObject newObj = adapter.new RecentCallObject(name, number);
						favoritesList.add(newObj);
						count++;
		
						if(count == Consts.MAX_PHONE_FAVORITES_ITEMS)
						{
							break;	
						}
					}
			    }
				
			}while(favoritesCursor.moveToNext());
		}
		if (favoritesCursor != null)
			favoritesCursor.close();
		
		return favoritesList;
	}
	
	public Adapter getUnreadSMS() {
		
		return new SMSInboxAdapter(activity, getUnreadSMScursor(), activity.getResources().getStringArray(R.array.incoming_messages));
	}
	
	public String missedCallsCounter(boolean withText)
	{
	    return missedCallsCounter(withText,false);
	}
	
	/**
	 * Returns null when the view suppresses extra lines and force_Calc is false. Returns "" when
	 * no missed call has NEW > 0. Example: 3 such calls with withText false gives "3".
	 */
	public String missedCallsCounter(boolean withText,boolean force_Calc)
	{
		String result = null;
		if((false == force_Calc) && (BaseFeatherFanView.avoid_adding_additional_lines()))
			return result;
		
		int counter = 0;

		Cursor missedCallCursor = getCallLogCursor(CallLog.Calls.MISSED_TYPE, null);

		if (missedCallCursor != null && missedCallCursor.moveToFirst()) 
		{
			do {
				int newCounter = missedCallCursor.getInt(missedCallCursor .getColumnIndex(CallLog.Calls.NEW));

				if (newCounter > 0)
					counter++;

			} while (missedCallCursor.moveToNext());
		}
		if (missedCallCursor != null)
			missedCallCursor.close();
			
		if (0 < counter) {
			result = counter == 1 ? counter
					+ (withText ? " "
							+ activity.getString(R.string.missed_call) : "")
					: counter
							+ (withText ? " "
									+ activity.getString(R.string.missed_calls)
									: "");
		}
		else
		{
			result = "";
		}
		return result;
	}
	
	public String missedVoiceMail()
	{
		//Not implemented yet
		String msg=null;
		int counter = 0;
		
		if (counter > 0) 
			msg=counter+" "+activity.getString(R.string.voicemails);
		
		return msg;
	}

	/**
	 * Returns null when lines are suppressed or nothing is unread. Otherwise the count is joined
	 * to the singular or plural label.
	 */
	public String missedMessages()
	{
		String result = null; 
		//avoids the calculation when avoid_adding_additional_lines is set
		if(BaseFeatherFanView.avoid_adding_additional_lines())
		    return result;
		Cursor c = getUnreadSMScursor();
		if (c != null) 
		{
			int counter = c.getCount(); 
			c.close();
			if (counter > 0) 
			{
				result = counter == 1 ? counter + " "+ activity.getString(R.string.unread_message) : counter + " "+ activity.getString(R.string.unread_messages);
			}
		}	
		return result;
	}

	/**
	 * Returns the total outgoing count as a string, or null when there is none.
	 */
	public String outgoingCallsCounter()
	{
		String msg=null;
		Cursor c = getCallLogCursor(CallLog.Calls.OUTGOING_TYPE, null);
		int counter = c.getCount();
		c.close();
		if(counter > 0) msg=counter+"";  					
		return msg;
	}
	
	/**
	 * Any index other than 0 or 1 restores normal ringing.
	 */
	public void changeRingMode(int index) 
	{
		AudioManager am =(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		
		switch(index) 
		{
			case 0: 	//Vibrate
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			case 1: 	//Silent
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			default:	//Normal
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
		}  
	}

	public Adapter getApplications() {
		return new ApplicationsAdapter(activity, activity.getResources().getStringArray(R.array.apps_items));
	}
	
	
}

/*
 * Turns launcher menu actions into Android intents and starts them for the hosting Activity, and
 * also builds a few dialogs: about, voice-search help and tell-a-friend. Most actions fetch a
 * preconfigured intent from ExternalAppDB by a string key, sometimes with a map of placeholder
 * tokens such as a phone number or media id. Most starts funnel through secure_startActivity,
 * which drops any launch that arrives within 400 ms of
 * FeatherFanMenuActivity.first_level_departure_time and otherwise hands non-null intents to
 * SecureStarter. Several paths read static state from FeatherFanMenuActivity, notably its inst
 * context, rather than the stored activity.
 */
package com.evrotra.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Contacts;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.adapters.data.CalendarEvent;
import com.evrotra.adapters.featherfan.DialogAppsAdapter;
import com.evrotra.adapters.featherfan.PhotoAlbumAdapter;
import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.appdb.ExternalAppDB;
import com.evrotra.devices.DeviceType;
import com.evrotra.intent.SecureStarter;
import com.evrotra.location.CurrentLocation;
import com.evrotra.preferences.Preferences;
import com.evrotra.utils.PackageToLaunchIntent;
import com.evrotra.views.AdjustHeightLayoutParams;
import com.evrotra.views.DialogAppsView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FeatherfanAppLauncher {

	private static final boolean IN_DEBUG_MODE = false;
	private static final boolean IS_BETA_VERSION = false;
	
	/**
	 * The hosting Activity, used as the Context for ExternalAppDB lookups, SecureStarter starts,
	 * dialogs and display metrics.
	 */
	private Activity activity;
	
	public FeatherfanAppLauncher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Passes false for from_share_by_email; share() is the only caller here that passes true.
	 */
	private boolean secure_startActivity(Intent i) {	
		return secure_startActivity(i, false);
	}

	
	/**
	 * Returns true only when SecureStarter reports a start. A suppressed tap and a null intent
	 * both yield false without throwing, so callers may hand over a null intent, for example from
	 * an unmatched object type.
	 */
	private boolean secure_startActivity(Intent i, boolean from_share_by_email) {

		boolean launched = false;
		
		// The suppression check runs before the null check, so a too-fast tap unselects the last
		// menu element even when no intent was built.
		if (suppress_as_single_click_activation()) {
			FeatherFanMenuActivity.unselect_last_element();	
		} else if (i != null) {
			launched = SecureStarter.startActivity(activity, i, from_share_by_email);
		}

		return launched;
	}
	
	/**
	 * Example: with a departure time of 10,000 ms and now at 10,250 ms, 250 < 400, so the launch
	 * is treated as part of the click that left the first level and is suppressed. At 10,400 ms
	 * the difference equals 400, so the launch goes ahead.
	 */
	private boolean suppress_as_single_click_activation() {
		long now = System.currentTimeMillis();
		long first_level_departure_time = FeatherFanMenuActivity.first_level_departure_time;
		return ( now - first_level_departure_time < 400 );
	}
	
	private void orig_LaunchGoogleMap() {
        Location currentLocation = CurrentLocation.get(activity);
        Intent navigateIntent = new Intent(Intent.ACTION_VIEW);
        if (currentLocation != null) {
        	navigateIntent.setData(Uri.parse("geo:"+currentLocation.getLatitude()+","+currentLocation.getLongitude()));
        } else {
        	navigateIntent.setData(Uri.parse("geo:0,0?q=israel"));
        }
        
        secure_startActivity(navigateIntent);
	}

	/**
	 * With a location fix, the latitude and longitude go in as decimal strings under the $$LAT$$
	 * and $$LON$$ tokens for the "GoogleMapWithLocation" entry. Without a fix, the location-free
	 * entry is used and no token map is built.
	 */
	public void LaunchGoogleMap() {
		
		Intent googlemapIntent = null;
        Location currentLocation = CurrentLocation.get(activity);
        if (currentLocation != null) {
        	String _lat = Double.toString(currentLocation.getLatitude());
        	String _lon = Double.toString(currentLocation.getLongitude());
        	HashMap<String, String> replacements = new HashMap<String, String>();
        	replacements.put("$$LAT$$", _lat);
        	replacements.put("$$LON$$", _lon);
        	googlemapIntent = ExternalAppDB.getAppIntent("GoogleMapWithLocation", replacements, activity);
        } else {
           	googlemapIntent = ExternalAppDB.getAppIntent("GoogleMapWithoutLocation", activity);
        }
        secure_startActivity(googlemapIntent);
	}
	
	public void launchDialer() {
        Intent dialIntent = ExternalAppDB.getAppIntent("Dialer", activity);
    	secure_startActivity(dialIntent);
    }

	public void launchContactsFavorites() {
    	Intent i = new Intent(Contacts.Intents.UI.LIST_STARRED_ACTION);
    	secure_startActivity(i);
	}
	
	/**
	 * Null and empty numbers take the same path. The no-number intent starts only when an activity
	 * resolves it. The has-number intent goes straight to secure_startActivity, which still treats
	 * a null intent as a no-op.
	 */
	public void sendMessage(String number) {

		if (number == null || number.length() < 1) { number = ""; }

		if (number.equals("")) {
	        Intent smsIntent = ExternalAppDB.getAppIntent("SMSClientNoNumber", activity);
	        if (SecureStarter.intent_Is_Available(activity, smsIntent)) {
	        	secure_startActivity(smsIntent);
	        }
		} else {
	        
			HashMap<String, String> replacements = new HashMap<String, String>();
	        replacements.put("$$TO_NUMBER$$", number);
	        Intent smsIntent = ExternalAppDB.getAppIntent("SMSClientHasNumber", replacements, activity);
	        secure_startActivity(smsIntent);
		}

    }

	public void launchFileManager() {
        Intent file_manager_intent = ExternalAppDB.getAppIntent("FileManager", activity);
		secure_startActivity(file_manager_intent);
	}
	
	/**
	 * Only the first package in the selected email clients is opened. When none is selected, the
	 * settings screen opens with EXTRA_SELECT_EMAIL_CLIENT so the user can pick one. That start
	 * uses activity.startActivity directly, so the 400 ms suppression does not apply to it.
	 */
	public void openEmailInbox() {
		
		String[] app_id = SplaySettingsActivity.get_selected_email_clients(activity);
		if (app_id == null) {
			Intent i = new Intent(activity, SplaySettingsActivity.class);
			i.putExtra(SplaySettingsActivity.EXTRA_SELECT_EMAIL_CLIENT, true);
			activity.startActivity(i);
		} else {		
			String pkg = app_id[0];
			Intent _intent = PackageToLaunchIntent.get(pkg, true);
			secure_startActivity(_intent);
		}

	}
	
	private void def_openEmailInbox() {
		
		DialogAppsAdapter adapter = new DialogAppsAdapter(activity);
		
		Intent emailIntent = ExternalAppDB.getAppIntent("launchEmailInbox", activity);		
		if (SecureStarter.intent_Is_Available(activity, emailIntent)) {
			adapter.add(emailIntent);
		}
			
		Intent gmailIntent = new Intent(Intent.ACTION_MAIN);
        gmailIntent.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"));
        if (SecureStarter.intent_Is_Available(activity, gmailIntent)) {
			adapter.add(gmailIntent);
		}
        
        if (adapter.getCount() > 0) {
        	
        	if (adapter.getCount() == 1) {
        		secure_startActivity(adapter.getItem(0));
        	} else {
    			DialogAppsView dialogView = new DialogAppsView(activity);
    			dialogView.setAdapter(adapter);
    			dialogView.show();
        	}
   	   	
        }

	}
	
	/**
	 * Numbers shorter than four characters are blanked before substitution. For example, "911"
	 * (length 3) becomes "" while "1234" is kept. Null also becomes "", so the $$PHONE_NO$$ token
	 * is never given null.
	 */
	public void callNumber(String number) {
        if (number != null && number.length() < 4) { number = ""; }
        if (number == null) { number = ""; }		

		HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("$$PHONE_NO$$", number);
        Intent callNumberIntent = ExternalAppDB.getAppIntent("launchCallNumber", replacements, activity);
    	secure_startActivity(callNumberIntent);
	}
	
	public void callLog() {
		Intent intent = ExternalAppDB.getAppIntent("launchCallLog", activity);
		secure_startActivity(intent);
	}
	
	public void launchContacts() {
		Intent intent = ExternalAppDB.getAppIntent("launchContacts", activity);
		secure_startActivity(intent);
	}

	public void launchFrequents() {
		Intent intent = new Intent(Contacts.Intents.UI.LIST_FREQUENT_ACTION);
    	secure_startActivity(intent);
	}

	public void launchIncomingMessages() {
		Intent smsInboxIntent = ExternalAppDB.getAppIntent("launchIncomingMessages", activity);
    	secure_startActivity(smsInboxIntent);
	}
	
	public void launchMessageThread(String msg_thread_id) {
		// A null thread id is substituted as an empty string rather than passed into the token
		// map.
		if (msg_thread_id == null) { msg_thread_id = ""; }
		HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("$$MSG_THREAD_ID$$", msg_thread_id);
		Intent defineIntent = ExternalAppDB.getAppIntent("launchMessageThread", replacements, activity);
		secure_startActivity(defineIntent);            
	}
	
	public void launchPhotoGallery(Object photoMediaObject) {

        // Delegates to the static builder, so the same intent can be built elsewhere without an
        // instance.
        Intent photoGalleryIntent = create_photo_gallery_intent(photoMediaObject, activity);

    	secure_startActivity(photoGalleryIntent);
    }
	
	/**
	 * Traced cases: null gives the "launchPhotoGalleryNoItem" entry. A Long such as 42 gives
	 * "launchPhotoGallery" with $$MEDIA_ID$$ = "42". A String equal to
	 * PhotoAlbumAdapter.PHOTO_ALBUM_OPEN_CAMERA gives the camera capture entry. Any other String
	 * or type returns the bare ACTION_VIEW intent created first, which carries no data.
	 */
	public static Intent create_photo_gallery_intent(Object _photoMediaObject, Activity _activity) {
		
        Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
        if (_photoMediaObject == null) {
        	galleryIntent = ExternalAppDB.getAppIntent("launchPhotoGalleryNoItem", _activity);
        } else {
			if (_photoMediaObject instanceof Long) {
	        	HashMap<String, String> replacements = new HashMap<String, String>();
	        	replacements.put("$$MEDIA_ID$$", String.valueOf(_photoMediaObject));
	        	galleryIntent = ExternalAppDB.getAppIntent("launchPhotoGallery", replacements, _activity);
			} else if (_photoMediaObject instanceof String) {
				if  ((((String) _photoMediaObject).equals(PhotoAlbumAdapter.PHOTO_ALBUM_OPEN_CAMERA))) {
		        	galleryIntent = ExternalAppDB.getAppIntent("launchCameraImageCapture", _activity);
				}
			}
        }
        
        return galleryIntent;
    }
	
    private static boolean is_open_camera_id(String _photoMediaObject) {

    	boolean res = false;
    	
    	if (_photoMediaObject != null && ! is_legal_number(_photoMediaObject)) {
    		String str = _photoMediaObject.toLowerCase();
    		if (str.contains("open") && str.contains("camera"))
    			res = true;
    	}

		return res;
	}

	private static boolean is_legal_number(String _photoMediaObject) {
		boolean res = false;
		try {
			Long.parseLong(_photoMediaObject);
			res = true;
		} catch (Exception e) {

		}
		return res;
	}
	
	/**
	 * A non-null media object must be a String, because it is cast directly into the $$MEDIA_ID$$
	 * token; a Long here would throw ClassCastException. This differs from the photo path, which
	 * takes Long ids.
	 */
	public void launchVideoGallery(Object videoMediaObject, Context context) {

		Intent galleryIntent = null;
        if (videoMediaObject == null) {
        	galleryIntent = ExternalAppDB.getAppIntent("launchVideoGalleryNoItem", activity);
        	secure_startActivity(galleryIntent);
        } else {
        	HashMap<String, String> replacements = new HashMap<String, String>();
        	replacements.put("$$MEDIA_ID$$", (String)videoMediaObject);
        	galleryIntent = ExternalAppDB.getAppIntent("launchVideoGallery", replacements, activity);
        	secure_startActivity(galleryIntent);
        }

    }
    
    private boolean directly_launch_video_player() {
    	
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName(
        		"com.sec.android.app.videoplayer", 
        		"com.sec.android.app.videoplayer.activity.MainTab");
        intent.setComponent(cmp);
        return secure_startActivity(intent);
    }

	public void launchMusicAlbum(String _musicMediaObject) {
		// Public entry point; all music logic lives in def_launchMusicAlbum.
		def_launchMusicAlbum(_musicMediaObject);
	}
    
	private void def_launchMusicAlbum(String _musicMediaObject) {
		
		// A non-null id short-circuits the OR and builds the gallery intent with that id. A null
		// id first tries a system player through use_android_default_music_player, and falls back
		// to the "launchMusicGalleryNoTrack" entry only when that helper returns false.
		if (_musicMediaObject != null || ! use_android_default_music_player(_musicMediaObject)) {

			Intent musicIntent = null;
			
	        if (_musicMediaObject == null) {        
        		musicIntent = ExternalAppDB.getAppIntent("launchMusicGalleryNoTrack", activity);
	        	
	        } else { 
	        	HashMap<String, String> replacements = new HashMap<String, String>();
	            replacements.put("$$MEDIA_ID$$", _musicMediaObject);

	            musicIntent = ExternalAppDB.getAppIntent("launchMusicGallery", replacements, activity);		
	            
	        }  
	        
			secure_startActivity(musicIntent);
		}
	}

    // returns true when a default music player was found and handed the launch
    @SuppressLint("NewApi")
	private boolean use_android_default_music_player(String _musicMediaObject) {

    	boolean launched = true;

    	// Only the no-track case tries a system player; any media id returns false at once so the
    	// caller can build its own intent with the id.
    	if (_musicMediaObject == null) {       

    		// use the basic media players
    		Intent musicIntent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);

    		// Resolution is checked against the static FeatherFanMenuActivity.inst context, not
    		// the stored activity.
    		Context context = FeatherFanMenuActivity.inst;
    		if ( SecureStarter.intent_Is_Available(context, musicIntent)) {
  
    			secure_startActivity(musicIntent);
				
    		} else {
        		// until here, there was no music player available on the device	    			
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
    				// The selector fallback needs API 15 (ICE_CREAM_SANDWICH_MR1) or newer. It
    				// matches any main activity in CATEGORY_APP_MUSIC and gets NEW_TASK added.
    				// Older devices go straight to returning false.
    				musicIntent = Intent.makeMainSelectorActivity(
    						Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC); 
    				musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    				if ( SecureStarter.intent_Is_Available(context, musicIntent) ) {
    					secure_startActivity(musicIntent);
					} else {
			    		launched = false;
					}
    			} else {
		    		launched = false;
    			}
    		} 
    	} else {
    		launched = false;
    	}
    	return launched;
    }
    
	/**
	 * A CalendarEvent opens that event's item URI with its all-day flag and its begin and end
	 * times in milliseconds. A Long is taken as a time in milliseconds and opens the calendar time
	 * view at that instant. Null starts nothing; any other type starts the flagged ACTION_VIEW
	 * intent with no data.
	 */
	@SuppressLint("NewApi")
	public void launchEventsCalendar(Object event) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					 | Intent.FLAG_ACTIVITY_SINGLE_TOP
					 | Intent.FLAG_ACTIVITY_NEW_TASK
					 | Intent.FLAG_ACTIVITY_CLEAR_TOP
					 | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		if (event != null) {
			if (event instanceof CalendarEvent) {
		        Uri eventUri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf( ((CalendarEvent) event).getEventID()) );
		        intent.setDataAndType(eventUri, "vnd.android.cursor.item/event");
		        intent.putExtra("allDay", ((CalendarEvent) event).getAllDay());
		        intent.putExtra("beginTime", ((CalendarEvent) event).getEventBegin().getTimeInMillis());
		        intent.putExtra("endTime", ((CalendarEvent) event).getEventEnd().getTimeInMillis());
			} else if (event instanceof Long) {
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, (Long) event);
				// This branch builds a new intent, so it carries only the time URI and the
				// DETAIL_VIEW extra, without the flags set above.
				intent = new Intent(Intent.ACTION_VIEW)
				    .setData(builder.build());
				intent.putExtra("DETAIL_VIEW", true);					
			}
			secure_startActivity(intent);
		}
	}

	/**
	 * On Jelly Bean devices the calendar time URI is tried first. The ExternalAppDB entry is used
	 * whenever that start reports false; on other devices it is the only path.
	 */
	public void launchCalendar() {
	
		if (DeviceType.is_jellybean()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("content://com.android.calendar/time"));
			boolean launched = secure_startActivity(intent);
			
			if (launched) { return; }
		}		
		
		Intent calendarIntent = ExternalAppDB.getAppIntent("launchCalendar", activity);

		secure_startActivity(calendarIntent);
	}

	public void launchEvent(String eventID) {

		HashMap<String, String> replacements = new HashMap<String, String>();
        // The event id goes into the $$EVENT_ID$$ token as given.
        replacements.put("$$EVENT_ID$$", eventID);
        Intent calendarIntent = ExternalAppDB.getAppIntent("launchEvent", replacements, activity);
    	secure_startActivity(calendarIntent);
	}

	/**
	 * Pre-fills a one-hour slot starting at the next full hour. For example, at 14:37 the hour
	 * becomes 15 and the minutes 0, giving a start of 15:00 and an end one HOUR_IN_MILLIS later,
	 * at 16:00.
	 */
	public void addEvent() {
		
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(System.currentTimeMillis());
	    // At 23:xx this sets HOUR_OF_DAY to 24, which the default lenient Calendar rolls over to
	    // hour 0 of the next day.
	    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)+1);
	    cal.set(Calendar.MINUTE, 0);
	    long eventStartInMillis = cal.getTimeInMillis();
	    long eventEndInMillis = cal.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS;
        
        Intent calendarIntent = ExternalAppDB.getAppIntent("AddEvent", activity);

        // Extras are put directly on the looked-up intent, so this method needs a non-null
        // "AddEvent" entry.
        calendarIntent.putExtra("beginTime", eventStartInMillis);
        calendarIntent.putExtra("endTime", eventEndInMillis);
        
    	secure_startActivity(calendarIntent);

	}
	
	public void launchSettings() {

		Intent settingsIntent = ExternalAppDB.getAppIntent("Settings", activity);		
		secure_startActivity(settingsIntent);
	}
	
	public void createNewEmail(FeatherFanMenuActivity inst) {

        Intent emailIntent = ExternalAppDB.getAppIntent("launchNewEmail", activity);
        
		secure_startActivity(emailIntent);

	}
	
	/**
	 * An Intent is started unchanged. This package's ApplicationInfo, with its appPackage and
	 * appActivityClass, becomes an explicit launcher intent in a new task, reset if needed. Any
	 * other object leaves appIntent null, which secure_startActivity turns into a no-op.
	 */
	public void openMediaApplicationItem(Object obj) {
		Intent appIntent = null;
		
		if (obj instanceof Intent) {
			appIntent = (Intent) obj;
		} else 
		if (obj instanceof ApplicationInfo) {
			ApplicationInfo item = (ApplicationInfo) obj;
	        appIntent = new Intent(Intent.ACTION_MAIN);
	        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        appIntent.setComponent(new ComponentName(item.appPackage,
	        		item.appActivityClass));
	        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	        		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  		  		
		}
		
		secure_startActivity(appIntent);
	}
	
	public void launchCamera() {

        Intent stillCameraIntent = ExternalAppDB.getAppIntent("launchStillCamera", activity);
		secure_startActivity(stillCameraIntent);
	}

	public void sendFeedback() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
		
		// The rfc822 send intent is wrapped in a chooser; a false result from secure_startActivity
		// shows the no-client toast.
		boolean launched = secure_startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		if (!launched) {
			Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
		

	}

	public void launchBrowser() {
		openBrowserBookmark(null);
    }

	/**
	 * Routes on USE_DEF_OPEN_BROWSER_BOOKMARK. launchBrowser passes null, so the chosen path
	 * applies its own default page.
	 */
	public void openBrowserBookmark(String bookmark_scheme) {
		
		if (USE_DEF_OPEN_BROWSER_BOOKMARK) {
			def_openBrowserBookmark(bookmark_scheme);
		} else {
			_old_def_openBrowserBookmark(bookmark_scheme);
		}
	}
	
	/**
	 * Chooses which bookmark path openBrowserBookmark takes; true selects def_openBrowserBookmark.
	 */
	private static final boolean USE_DEF_OPEN_BROWSER_BOOKMARK = true;
	
	/**
	 * A null scheme becomes a default home URL. If no activity resolves the plain VIEW intent on
	 * API 16 or newer, it is swapped for the explicit component intent from
	 * create_jelly_bean_s4_intent. Otherwise the plain intent is started as is.
	 */
	private void def_openBrowserBookmark(String bookmark_scheme) {

        if ( bookmark_scheme == null){
        	bookmark_scheme = "http://www.google.com/";
        }
		
		Intent bookmarkIntent = null;
		
        bookmarkIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(bookmark_scheme));
        
        boolean jellybean_s4_special_intent = false;
        
		// check if the intent is available
		Context context = FeatherFanMenuActivity.inst;
		if (SecureStarter.intent_Is_Available(context, bookmarkIntent)) {

		} else {
			if (is_jelly_bean()) {
				jellybean_s4_special_intent = true;
			}
		}
		
		if (jellybean_s4_special_intent) {
			bookmarkIntent = create_jelly_bean_s4_intent(
					bookmark_scheme);
		}
        
		secure_startActivity(bookmarkIntent);
	}
	
	private void _old_def_openBrowserBookmark(String bookmark_scheme) {

        Intent browserIntent = null;

        if (bookmark_scheme != null) {
            
        	browserIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(bookmark_scheme));
            
            browserIntent.setComponent(new ComponentName("com.android.browser",
                    "com.android.browser.BrowserActivity"));

        } else {
        	
        	browserIntent = new Intent("android.intent.action.VIEW");
        	browserIntent.addCategory("android.intent.category.LAUNCHER");
        	browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                			
        }
        
        boolean jellybean_s4_special_intent = false;
        
		// check if the intent is available
		Context context = FeatherFanMenuActivity.inst;
		if (SecureStarter.intent_Is_Available(context, browserIntent)) {

		} else {
			if (is_jelly_bean()) {
				jellybean_s4_special_intent = true;
			}
		}
		
		if (jellybean_s4_special_intent) {
			browserIntent = create_jelly_bean_s4_intent(
					bookmark_scheme);
		}
        
		secure_startActivity(browserIntent);
    }
	
	/**
	 * Compares only the SDK level (API 16 or newer), not the device model.
	 */
	private boolean is_jelly_bean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 * Builds an explicit VIEW intent for a fixed package and class, with the launcher category,
	 * NEW_TASK and RESET_TASK_IF_NEEDED. A null scheme gets a host-only default string here
	 * instead of the full URL used by the caller.
	 */
	private Intent create_jelly_bean_s4_intent(String bookmark_scheme) {
		
		String CLSS = "com.sec.android.app.sbrowser.SBrowserMainActivity";
		String PKG = "com.sec.android.app.sbrowser";
		ComponentName cmp = new ComponentName(PKG, CLSS);
		
		if (bookmark_scheme == null) { bookmark_scheme = "www.google.com"; }
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bookmark_scheme));
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setComponent(cmp);
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	
    	return i;
    	
	}

	/**
	 * Sends a prefilled ACTION_SEND with recipient and subject. This is the only launch here that
	 * passes from_share_by_email as true on to SecureStarter.
	 */
	public void share() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My feedback");
		emailIntent.putExtra(Intent.EXTRA_TEXT   , "");
		
		boolean from_share_by_email = true;
		secure_startActivity(emailIntent, from_share_by_email );	
	}

	/**
	 * Collects share options into a DialogAppsAdapter and shows them in a DialogAppsView. The
	 * options are one SMS intent plus one explicit email intent per installed mailto handler, each
	 * kept only if it resolves. The dialog is shown even when the adapter ends up empty.
	 */
	public void launchTellAFriend(Context context) {
		DialogAppsAdapter adapter = new DialogAppsAdapter(context);
		// The Play Store link is built from this app's own package name, so it follows whatever
		// package the app is installed as.
		String linkToSplay = "http://play.google.com/store/apps/details?id=" + context.getPackageName();	
		Intent smsIntent = ExternalAppDB.getAppIntent("SMSClientNoNumber",context);
		smsIntent.putExtra("sms_body", linkToSplay);
		if (SecureStarter.intent_Is_Available(context, smsIntent)) {
			adapter.add(smsIntent);
		}
		Intent emailsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "", null));
		final PackageManager packageManager = context.getPackageManager();
		// Asks the PackageManager for every activity that handles a mailto SENDTO. Each result
		// becomes its own explicit intent with the tell-a-friend subject and the link as HTML
		// text.
		final List<ResolveInfo> list = packageManager.queryIntentActivities(
				emailsIntent, 0);
		for (ResolveInfo resolveInfo : list) {
			ComponentName name = new ComponentName(
					resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);

			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "", null));

			Spanned sPlayLink = Html.fromHtml("<a href=" + linkToSplay + ">"
					+ linkToSplay + "</a>");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(R.string.tell_a_friend_title));
			emailIntent.putExtra(Intent.EXTRA_TEXT, sPlayLink);
			emailIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			emailIntent.setComponent(name);

			if (SecureStarter.intent_Is_Available(context, emailIntent)) {
				adapter.add(emailIntent);
			}
		}

		DialogAppsView dialog = new DialogAppsView(context);
		dialog.setAdapter(adapter);
		dialog.show();

	}
	
	public void showAboutDialog(Context context) {
		
		// Uses the transparent dialog theme; the about layout's first line holds a "$" placeholder
		// for version data.
		final Dialog dialog = new Dialog(context, R.style.Theme_DialogTrans);

		// set the custom dialog components - text, image and button
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.about_layout, null);
				
		TextView line_1 = (TextView) contentView.findViewById(R.id.about_line_1);
		String txt = line_1.getText().toString();
		txt = set_version_data(txt);
		line_1.setText(txt);


		ImageView okButton = (ImageView) contentView.findViewById(R.id.aboutOkButton);
		// if button is clicked, close the custom dialog
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(contentView);		
		dialog.show();

	}
	
	/**
	 * Reads versionName and versionCode through two separate package lookups. If a lookup fails,
	 * the defaults "?" and 0 remain.
	 */
	private String set_version_data(String orig_txt) {

		Context context = FeatherFanMenuActivity.inst;
		
		String versionName = "?";

		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int versionCode = 0;

		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String ver_data = new StringBuilder().append(versionName)
				.append(" build ").append(versionCode).toString();

		// String.replace swaps every "$" occurrence. For example, "Version $" with name "2.1" and
		// code 57 becomes "Version 2.1 build 57"; if both lookups fail it becomes "Version ? build
		// 0".
		return orig_txt.replace("$", ver_data);
	}
	
	/**
	 * When fan sound is enabled the item offers to mute; otherwise it offers to unmute, each with
	 * its own title and icon.
	 */
	public void setOptionMenuSound(MenuItem muteSound) {
		if (Preferences.getInstance(activity)
				.getFanSoundEnabled()) {
			muteSound.setTitle(activity
					.getString(R.string.menu_fan_sound_mute));
			muteSound.setIcon(activity.getResources().getDrawable(
					R.drawable.main_menu_mute_sound));
		} else {
			muteSound.setTitle(activity
					.getString(R.string.menu_fan_sound_unmute));
			muteSound.setIcon(activity.getResources().getDrawable(
					R.drawable.main_menu_unmute_sound));
		}
	}

	/**
	 * Builds the voice-search help dialog. Close records the show-again choice, starts recognition
	 * and then dismisses. "Show more" grows the dialog and swaps in the long help text once the
	 * growth ends.
	 */
	public void showVoiceSearchDialog(Context context) {
		
		final Dialog dialog = new Dialog(context, R.style.Theme_DialogTrans);

		// set the custom dialog components - text, image and button
		LayoutInflater inflater = LayoutInflater.from(context);
		final View contentView = inflater.inflate(R.layout.voice_search_layout, null);
				
		final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.voiceSearchShowAgain);
		contentView.findViewById(R.id.voiceSearchClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				on_speech_help_closed(checkBox);
				dialog.dismiss();
			}
		});
		
		contentView.findViewById(R.id.voiceSearchShowMore).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // ObjectAnimator drives a property named "height" by calling setHeight on its
				 // target. Wrapping the view's current params gives it that target, and the view
				 // must use the wrapper for the change to show. A new wrapper is made on each
				 // click.
				 final AdjustHeightLayoutParams myParams = new AdjustHeightLayoutParams(contentView, contentView.getLayoutParams());
				 contentView.setLayoutParams(myParams);
				 
			     AnimatorSet animatorSet = new AnimatorSet();
			     
			     // grow the dialog to three quarters of the window height
			     final int height = (int) (getWindowHeight() * 0.75);
			        
			     animatorSet.play(ObjectAnimator.ofInt(
			    		 	myParams, 
			    		 	"height", 
			    		 	contentView.getHeight(), height));

			     // The growth takes 2000 ms.
			     animatorSet.setDuration(2000);
			     animatorSet.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {}
					
					@Override
					public void onAnimationRepeat(Animator animation) {}
					
					// The long help text is set only after the animation finishes, so it appears
					// once the dialog has reached its full height.
					@Override
					public void onAnimationEnd(Animator animation) {
						((TextView) contentView.findViewById(R.id.voiceSearchText)).setText(R.string.speech_help_long);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
			     animatorSet.start();
			}
		});
		
		dialog.setContentView(contentView);		
		dialog.show();
		
		
	}

	/**
	 * An unchecked box turns off the help dialog for later sessions. Speech recognition starts
	 * either way, so closing the help always moves on to listening.
	 */
	protected void on_speech_help_closed(CheckBox checkBox) {
		if ( ! checkBox.isChecked() ) {
			FeatherFanMenuActivity.disable_speech_help();
		}			
		FeatherFanMenuActivity.start_speech_recognition();
	}
	
	/**
	 * Returns the pixel height of the default display from its metrics, the base for the 75%
	 * growth target.
	 */
	private int getWindowHeight() {
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    return outMetrics.heightPixels;
	}
}

package com.evrotra.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotra.utils.Consts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton over one private SharedPreferences file; every setter commits synchronously and
 * ignores the result.
 */
public class Preferences {
	///////////////////// Statics ///////////////////////////////////////////////////
	public static final String PREF_FILE_NAME = "Prefs_filename"; //can't be changed!!!
	public static final String PREF_IS_INIT_HELP_CHECKED = "PREF_IS_INIT_HELP_CHECKED";
	public static final String PREF_IS_EULA_AGREED = "PREF_IS_EULA_AGREED";
	public static final String PREF_FAN_SOUND_ENABLED = "PREF_FAN_SOUND_ENABLED";
	public static final String PREF_IS_APPS_WALLPAPER_SET_KEY = "PREF_IS_APPS_WALLPAPER_SET_KEY";
	public static final String PREF_IS_TERMS_OF_USE_AGREED = "PREF_IS_TERMS_OF_USE_AGREED";
	private static final String PREF_APP_FIRST_TIME_AFTER_REINSTALL = "PREF_APP_FIRST_TIME_AFTER_REINSTALL";
	public static final String APP_SHORTCUT_PREFIX = "APP_SHORTCUT_";
	public static final String PREF_QUICK_ACCESS_KEY = "PREF_QUICK_ACCESS_KEY";
	/**
	 * Holds APP_SHORTCUT_0 to APP_SHORTCUT_6; shortcut indexes outside 0..6 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] PREF_APPLICATION_SHORTCUT_KEYS;
	
	private static Preferences mInstance = null;
	private SharedPreferences mPreferences = null;
	////////////////////////////////////////////////////////////////////////////////
	
	private Preferences(Context context) {
		initAppsShortcutsKeys();
		mPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static Preferences getInstance(Context context) {
		if(mInstance == null) {
			// Keeps the application context so the singleton holds no activity; creation is not
			// synchronized.
			mInstance = new Preferences(context.getApplicationContext());	
		}//if
		return mInstance;
	}//getInstance
	
	
	private void initAppsShortcutsKeys(){
		PREF_APPLICATION_SHORTCUT_KEYS = new String[Consts.NUM_APPLICATION_SHORTCUTS_ITEMS];
		for(int i = 0; i < Consts.NUM_APPLICATION_SHORTCUTS_ITEMS; i++){
			PREF_APPLICATION_SHORTCUT_KEYS[i] = APP_SHORTCUT_PREFIX + i;
		}//for
	}//initAppsShortcutsKeys
	
	

	
	
	// Whether the initial help should be shown or not.
	public void setIsInitialHelpChecked(boolean checked) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREF_IS_INIT_HELP_CHECKED, checked);
		editor.commit();
	}//setIsInitialHelpChecked
	
	public boolean getIsInitialHelpChecked() {
		return mPreferences.getBoolean(PREF_IS_INIT_HELP_CHECKED, false);
	}//getIsInitialHelpChecked
	
	

	
	public void setIsEulaAgreed(boolean isAgreed) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREF_IS_EULA_AGREED, isAgreed);
		editor.commit();
	}//setIsEulaAgreed
	
	public boolean getIsEulaAgreed() {
		return mPreferences.getBoolean(PREF_IS_EULA_AGREED, false);
	}//getIsEulaAgreed
	

	
	
	// Enable/disable FanSound.
		public void setFanSoundEnabled(boolean isEnabled) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean(PREF_FAN_SOUND_ENABLED, isEnabled);
			editor.commit();
		}//setFanSoundEnabled
		
		public boolean getFanSoundEnabled() {
			// Sound counts as enabled until explicitly turned off.
			return mPreferences.getBoolean(PREF_FAN_SOUND_ENABLED, true);
		}//getFanSoundEnabled
		
		
	
	
	

	public void setQuickAccess(ArrayList<String> list) {
		
		// Stored as a set, so duplicates collapse and order is lost; a null list throws.
		Set<String> set= new HashSet<String>();
		set.addAll(list);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putStringSet(PREF_QUICK_ACCESS_KEY, set);
		editor.commit();
	}//setQuickAccess
	
    public ArrayList<String> getQuickAccess() {
    	
    	// Empty when nothing was saved; order follows the stored set, not the list given to
    	// setQuickAccess.
    	ArrayList<String> list = new ArrayList<String>();
    	Set<String> set = mPreferences.getStringSet(PREF_QUICK_ACCESS_KEY, null);
		if ( set != null  ){
		   for (String string : set) {
			   list.add(string); 
				}
		}
		return list;
	}//getQuickAccess
	

	
 
	public void setIsAppsWallpaperSet(boolean isWallpaperSet) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREF_IS_APPS_WALLPAPER_SET_KEY, isWallpaperSet);
		editor.commit();
	}//setIsAppsWallpaperSet
	
	
	public boolean getIsAppsWallpaperSet() {
		return mPreferences.getBoolean(PREF_IS_APPS_WALLPAPER_SET_KEY, false);
	}//getIsAppsWallpaperSet
	
	
	
	
	
	public void setIsTermsOfUseAgreed(boolean isAgreed) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREF_IS_TERMS_OF_USE_AGREED, isAgreed);
		editor.commit();
	}//setIsTermsOfUseAgreed
	
	public boolean getIsTermsOfUseAgreed() {
		return mPreferences.getBoolean(PREF_IS_TERMS_OF_USE_AGREED, false);
	}//getIsTermsOfUseAgreed
	
	
	
	public boolean first_time_after_reinstall(){
		// True until clear_time_after_reinstall writes false; wiping app data restores the
		// default.
		return mPreferences.getBoolean(PREF_APP_FIRST_TIME_AFTER_REINSTALL, true);
	}
	
	public void clear_time_after_reinstall(){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREF_APP_FIRST_TIME_AFTER_REINSTALL, false);
		editor.commit();
	}
	
	
	
	//////////////////////// Media Applications Shortcuts //////////////////////
		/**
		 * Sets a specific media application shortcut to the requested value.
		 * @param index - The Specific index of the media application shortcut to set.
		 * @param value - The package name to set to the specific index item.
		 */
		public void setMediaApplicationShortcut(int index, String value) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(PREF_APPLICATION_SHORTCUT_KEYS[index], value);
			editor.commit();
		}//setMediaApplicationShortcut
		
		
		/**
		 * Returns the saved value of a specific media application shortcut according to the requested index. 
		 * @param index - Specific index of the application shortcut to return.
		 * @return The package that is saved in the specific requested application shortcut.  
		 */
		public String getMediaApplicationShortcut(int index) {
			// Null when the slot was never set or was cleared.
			return mPreferences.getString(PREF_APPLICATION_SHORTCUT_KEYS[index], null);
		}//getMediaApplicationShortcut
		
		
		
		// Moves the first shortcut to the end, shifting the others one place forward.
		public void workaround_rearrange_shortcuts(int numApplicationShortcutsItems){
			// Example with 3 slots [A, B, C]: becomes [B, C, A]. The count must be 1..7; 0 throws
			// at the last-index write.
			String make_last = "";
			String[] new_arr = new String[numApplicationShortcutsItems];
			for(int i = 0; i < numApplicationShortcutsItems; i++){
				String shortcutItem = getMediaApplicationShortcut(i);
				if (i == 0){
					make_last = shortcutItem;
				} else {
					new_arr[i - 1] = shortcutItem;
				}
			}
			new_arr[numApplicationShortcutsItems-1] = make_last;
			for(int i = 0; i < numApplicationShortcutsItems; i++){
				// A null slot is written back as null, which removes that key.
				setMediaApplicationShortcut(i, new_arr[i]);
			}
		}

}

/*
 * Runs the settings screen defined by an XML preference resource, mainly the choice of the default
 * email client. The email list is filled with the installed clients, and each entry's value is the
 * client's package and activity class joined by a separator. Picking an entry stores it and opens
 * the inbox through FeatherfanAppLauncher. Two wallpaper entries either start the cropper activity
 * or clear the stored wallpaper flag. An intent extra can open the email list as soon as the
 * screen appears, and the static get_selected_email_clients reads the stored choice back as a
 * package and class pair.
 */
package com.evrotra.app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherfanAppLauncher;
import com.evrotra.app.WallpaperCropperActivity;
import com.evrotra.app.appfetcher.EmailClientFetcher;
import com.evrotra.app.appfetcher.MResolveInfo;
import com.evrotra.app.appfetcher.MediaPlayerFetcher;
import com.evrotra.app.appfetcher.WebBrowserFetcher;
import com.evrotra.preferences.Preferences;
import com.evrotra.views.SplayListPreference;

import java.util.List;
import java.util.StringTokenizer;

public class SplaySettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Used both as the preference key in the XML resource and as the shared-preferences key
	 * holding the stored package and activity value.
	 */
	private static final String AVAILABLE_EMAILS = "available_email_clients";
	
	private static final String APPS_WALLPAPER = "apps_manager_wallpaper";
	private static final String APPS_CLEAR_WALLPAPER = "apps_manager_clear_wallpaper";
	
	/**
	 * Joins package and activity in stored values; get_selected_app_id splits on the same
	 * character, so the two must match.
	 */
	private static final String APP_ID_SEPARATOR = ";";
	
	/**
	 * Boolean extra; when true, onCreate opens the email-client list dialog right after building
	 * the screen.
	 */
	public static final String EXTRA_SELECT_EMAIL_CLIENT = "EXTRA_SELECT_EMAIL_CLIENT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before the findPreference calls, which only find keys declared in this
		// resource.
		addPreferencesFromResource(R.xml.settings);
		
		// set values in lists
		SplayListPreference available_emails = (SplayListPreference) findPreference(AVAILABLE_EMAILS);
		set_available_emails(available_emails);
		
		available_emails.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Refilling on every click picks up clients installed or removed since the screen
				// was created; returning false lets the default click handling go on and open the
				// list dialog.
				set_available_emails(available_emails);
				return false;
			}
		});
		
		available_emails.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Committing synchronously means the new value is already stored when
				// openEmailInbox runs; returning true also lets the preference save the value
				// itself.
				SharedPreferences.Editor e = preference.getEditor();
				e.putString(AVAILABLE_EMAILS, (String)newValue);
				e.commit();
				
				FeatherfanAppLauncher launcher = new FeatherfanAppLauncher(SplaySettingsActivity.this);
				launcher.openEmailInbox();
				return true;
			}
		});

		Preference appsWallpaperPreference = findPreference(APPS_WALLPAPER);
		appsWallpaperPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SplaySettingsActivity.this.startActivity(new Intent(SplaySettingsActivity.this, WallpaperCropperActivity.class));
				return true;
			}
		});
		
		Preference appsClearWallpaperPreference = findPreference(APPS_CLEAR_WALLPAPER);
		appsClearWallpaperPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Only clears the stored flag; the toast confirms it to the user.
				Preferences.getInstance(getApplicationContext()).setIsAppsWallpaperSet(false);
				Toast.makeText(SplaySettingsActivity.this, getString(R.string.settings_remove_apps_wallpaper_message), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		
		// getExtras returns null when the screen is started without extras, so that case is
		// checked before reading the flag.
		Bundle extras = getIntent().getExtras();
		if( extras != null ){
			if( extras.getBoolean(EXTRA_SELECT_EMAIL_CLIENT, false) ){
				// performClick runs the click listener above, which refills the list, and then
				// opens the dialog.
				available_emails.performClick();
			}
		}
	}
	
	private void set_available_emails(ListPreference available_emails) {
		List<ResolveInfo> all = EmailClientFetcher.fetchAll(this);
		load_resolveinfo_arr(all, available_emails, this);
	}

	private void set_available_browsers(ListPreference available_browsers) {
		List<ResolveInfo> all = WebBrowserFetcher.fetchAll(this);
		load_resolveinfo_arr(all, available_browsers, this);
	}

	private void set_available_players(ListPreference available_players) {
		List<MResolveInfo> all = MediaPlayerFetcher.fetchAll(this);
		load_myresolveinfo_arr(all, available_players, this);
	}
	
	/**
	 * Returns the stored email client as {package, activity class}, or null when nothing usable is
	 * stored.
	 */
	public static String[] get_selected_email_clients(Context c) {
		return get_selected_app_id(c, AVAILABLE_EMAILS);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
		SharedPreferences.Editor editor = sharedPref.edit();
		
		if( key.equalsIgnoreCase(AVAILABLE_EMAILS) ){
			sharedPref.getString(AVAILABLE_EMAILS, "");
		}
		
		editor.commit();
	}
	
	/**
	 * Builds parallel label and value arrays for a list preference; for example, an activity
	 * "p.q.Main" in package "p.q" gives the value "p.q;p.q.Main". A null or empty list yields
	 * empty arrays, so the dialog offers no choices. The value of the first entry becomes the
	 * default, which applies only while nothing is stored.
	 */
	private static void load_resolveinfo_arr(List<ResolveInfo> all, ListPreference list, Context c) {
		if (all == null || all.size() == 0) {
			list.setEntries(new CharSequence[0]);
			list.setEntryValues(new CharSequence[0]);
		} else {
			final PackageManager manager = c.getPackageManager();
			
			int ctr = 0;
			CharSequence[] label_arr = new CharSequence[all.size()];
			CharSequence[] value_arr = new CharSequence[all.size()];
			
			String first = null;
			
			for (ResolveInfo info : all) {
				if (info != null) {
					String label = info.loadLabel(manager).toString();
					
					String appPackage = info.activityInfo.packageName;
					String appActivityClass = info.activityInfo.name;

					label_arr[ctr] = label;
					// String.valueOf turns a null package into the text "null" instead of
					// throwing.
					value_arr[ctr] = new StringBuilder(String.valueOf(appPackage)).append(APP_ID_SEPARATOR).append(appActivityClass).toString();

					if (first == null) {
						first = value_arr[ctr].toString();
					}
					ctr += 1;
				}
			}
			
			list.setEntries(label_arr);
			list.setEntryValues(value_arr);
			list.setDefaultValue(first);
		}
	}
	
	/**
	 * Same as load_resolveinfo_arr, but it reads the label, pkg and cls fields directly and does
	 * not skip null entries.
	 */
	private static void load_myresolveinfo_arr(List<MResolveInfo> all, ListPreference list, Context c) {
		if (all == null || all.size() == 0) {
			list.setEntries(new CharSequence[0]);
			list.setEntryValues(new CharSequence[0]);
		} else {
			int ctr = 0;
			CharSequence[] label_arr = new CharSequence[all.size()];
			CharSequence[] value_arr = new CharSequence[all.size()];
			
			String first = null;
			
			for (MResolveInfo info : all) {
				String label = info.label;
				String appPackage = info.pkg;
				String appActivityClass = info.cls;
				
				label_arr[ctr] = label;
				value_arr[ctr] = new StringBuilder(String.valueOf(appPackage)).append(APP_ID_SEPARATOR).append(appActivityClass).toString();
				
				if (first == null) first = value_arr[ctr].toString();
				ctr += 1;
			}
			
			list.setEntries(label_arr);
			list.setEntryValues(value_arr);
			list.setDefaultValue(first);
		}
	}
	
	/**
	 * A stored string shorter than 4 characters, including the "" default, gives null. Otherwise
	 * it is split on the separator, tokens of one character or fewer are skipped, and the first
	 * two remaining tokens become package and class. For example, "p.q;p.q.Main" gives {"p.q",
	 * "p.q.Main"}, while "ab;x" gives null because "x" is skipped and no second token is found.
	 */
	private static String[] get_selected_app_id(Context c, String key_name) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		String res = pref.getString(key_name, "");
		
		if ((res != null) && (res.length() >= 4)) {
			String[] app_id = new String[2];
			StringTokenizer tok = new StringTokenizer(res, APP_ID_SEPARATOR);
			boolean done = false;
			
			while (tok.hasMoreTokens()) {
				String cur = tok.nextToken();
				if (cur != null && cur.length() > 1) {
					if (app_id[0] == null) {
						app_id[0] = cur;
					} else {
						app_id[1] = cur;
						done = true;
						break;
					}
				}
			}

			if (!done) app_id = null;
			return app_id;
		} else {
			return null;
		}
	}

	private Intent getSelectedIntent(String pkg, String cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(pkg, cls));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		return intent;
	}
}

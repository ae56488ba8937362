/*
 * Lists every installed app in an AppsViewPager built from ApplicationsManager and launches an app
 * on tap. A long press toggles uninstall mode, and in that mode a corner tap sends the system
 * uninstall request. When the uninstaller returns, the app list is re-read and the pager rebuilt.
 * The bottom buttons open favourites, home and search, and back first leaves uninstall mode before
 * acting normally. The options menu hands its actions to FeatherfanAppLauncher.
 */
package com.evrotra.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.selbelor.splay.R;
import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.data.ApplicationsShortcutItem;
import com.evrotra.data.IApplicationsShortcut;
import com.evrotra.intent.SecureStarter;
import com.evrotra.search.ApplicationRecord;
import com.evrotra.search.SearchShowMoreActivity;
import com.evrotra.search.SearchString;
import com.evrotra.utils.Utils;
import com.evrotra.views.AppsViewPager;
import com.evrotra.views.AppsViewPager.OnAppClickListener;
import com.evrotra.views.AppsViewPager.OnAppCornerClickListener;
import com.evrotra.views.AppsViewPager.OnAppLongClickListener;

import java.util.ArrayList;

public class AppsManagerActivity extends AppsBaseActivity {

	
	private AppsViewPager mPager;
	/**
	 * The only request code this activity checks in onActivityResult. It happens to equal
	 * AppsFavoritesMainActivity.MANAGE_APPS_RESULT_CODE, but the two are unrelated.
	 */
	private final static int UNINSTALL_REQUEST_CODE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setTransparentActionBar(this);
		setContentView(R.layout.apps_manager_layout);
		overridePendingTransition(R.anim.apps_animation, 0);
		// Assigns mPager, which the button handlers set up next use when clicked.
		updateApplicationsPagerView();
		set_callbacks();
	}

	private void set_callbacks() {
		// Each button also clears uninstall mode, so the grid is back to normal if the user
		// returns.
		findViewById(R.id.appsManagerFavoritesImageView).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(AppsManagerActivity.this,
								AppsFavoritesMainActivity.class));
						mPager.setLongPressMode(false);
					}
				});
		findViewById(R.id.appsManagerHomeImageView).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppsManagerActivity.this,
								FeatherFanMenuActivity.class);
						// clear the stacked activities.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		findViewById(R.id.appsManagerSearchImageView).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search screen is started from FeatherFanMenuActivity.inst rather
						// than this activity. The shared search string is cleared, and the static
						// show_keyboard and search_type fields are set before the launch, limiting
						// the search to ApplicationRecord results with the keyboard shown.
						Context c = FeatherFanMenuActivity.inst;
						SearchString.clear();
						SearchShowMoreActivity.show_keyboard = true;
						SearchShowMoreActivity.search_type = ApplicationRecord.class;
						c.startActivity(new Intent(c,SearchShowMoreActivity.class));
						mPager.setLongPressMode(false);
					}
				});
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every menu id handled here. Unknown ids take the superclass result.
		boolean ret = true;
		FeatherfanAppLauncher launcher = new FeatherfanAppLauncher(this);
		switch (item.getItemId()) {
		case R.id.menu_settings:
			launcher.launchSettings();
			break;
		case R.id.menu_splay_settings:
       startActivity(new Intent(this, SplaySettingsActivity.class));
      break;
		case R.id.menu_tell_a_friend:
			launcher.launchTellAFriend(this);
			break;
		case R.id.menu_send_feedback:
			launcher.share();
			break;
		case R.id.menu_about:
			launcher.showAboutDialog(this);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private void updateApplicationsPagerView() {
		mPager = (AppsViewPager) findViewById(R.id.appsManagerPager);

		mPager.setOnAppClickListener(new OnAppClickListener() {
			@Override
			public void onClick(View view, IApplicationsShortcut applicationItem) {
				// The cast assumes every entry from ApplicationsManager.getApps is an
				// ApplicationsShortcutItem, as this list holds installed apps.
				ApplicationsShortcutItem appItem = (ApplicationsShortcutItem) applicationItem;
				SecureStarter.startActivity(AppsManagerActivity.this, appItem.app.action_intent);
			}
		});
		mPager.setOnAppLongClickListener(new OnAppLongClickListener() {
			@Override
			public void onLongClick(IApplicationsShortcut applicationsItem) {
				mPager.setLongPressMode(!mPager.getLongPressedMode());
			}
		});
		mPager.setOnAppCornerClickListener(new OnAppCornerClickListener() {

			@Override
			public void onAppCornerClicked(IApplicationsShortcut appsItem) {
				uninstallApplication(appsItem);
			}
		});

		mPager.buildAppsDataView(getAppsList(), null, false, true);
	}


	/**
	 * Builds an ACTION_DELETE intent on a "package:" URI whose scheme-specific part is the package
	 * name and whose fragment is the activity class. Entries that are not ApplicationsShortcutItem
	 * are ignored.
	 */
	protected void uninstallApplication(final IApplicationsShortcut item) {
		if (item instanceof ApplicationsShortcutItem) {
			ApplicationsShortcutItem appItem = (ApplicationsShortcutItem) item;
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts(
					"package", appItem.getApplication().appPackage,
					appItem.getApplication().appActivityClass));
			startActivityForResult(intent, UNINSTALL_REQUEST_CODE);

		}
	}


	protected ArrayList<IApplicationsShortcut> getAppsList() {
		return ApplicationsManager.getInstance(this).getApps();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the app info is re-read and the pager rebuilt whether the
		// uninstall went through or was cancelled. Uninstall mode ends either way.
		if (requestCode == UNINSTALL_REQUEST_CODE) {
			// re-init the info of installed apps, then refresh the view.
			ApplicationsManager.getInstance(this).initApplicationInfos();
			mPager.buildAppsDataView(getAppsList(), null, false, true);
			mPager.setLongPressMode(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Switches on the event's key code. Back returns true without calling super while
		// uninstall mode is on, so that press only leaves the mode.
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK: {

			// leave uninstall mode first, otherwise handle back normally.
			boolean isUninstallMode = mPager.getLongPressedMode();
			if (isUninstallMode) {
				mPager.setLongPressMode(!isUninstallMode);
			}
			else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}

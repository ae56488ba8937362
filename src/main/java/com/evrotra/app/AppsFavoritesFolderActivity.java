/*
 * Shows one quick-access folder in a paged app grid, choosing the folder by the EXTRA_FOLDER_NAME
 * extra. The folder is found by name among the saved root's children and edited in memory by
 * deletions or reloaded after the manage dialog returns. It is written back through
 * QuickAccessSaver when the user deletes an item or leaves with back. A long press toggles a mode
 * in which item corners offer deletion, and back first leaves that mode before saving and closing.
 */
package com.evrotra.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.data.ApplicationsShortcutComparator;
import com.evrotra.data.ApplicationsShortcutFolder;
import com.evrotra.data.ApplicationsShortcutItem;
import com.evrotra.data.IApplicationsShortcut;
import com.evrotra.data.QuickAccessSaver;
import com.evrotra.intent.SecureStarter;
import com.evrotra.views.AppsViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class AppsFavoritesFolderActivity extends AppsBaseActivity {
	
	/**
	 * Stays null when no folder named folderName exists in the root; then no grid is built and
	 * saveQuickAccess writes nothing.
	 */
	private ApplicationsShortcutFolder currentFolder =null;
	private AppsViewPager mPager;
	/**
	 * The key used to find the folder; it changes after a rename made in the manage dialog.
	 */
	private String folderName;
	
	/**
	 * Used as the request code, and also compared with the result code in onActivityResult.
	 */
	public static final int MANAGE_APPS_RESULT_CODE = 111;
	public static final String EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_favorites_folder_layout);
		// Must be read before loadQuickAccess, because the lookup matches on it.
		folderName = getIntent().getStringExtra(EXTRA_FOLDER_NAME);
		loadQuickAccess();
		initViews();
		if (currentFolder!=null)
			updateApplicationsPagerView(currentFolder.getChildren());
	}
	
	private void loadQuickAccess() {
		final QuickAccessSaver saver = QuickAccessSaver.getInstance(this);
		final IApplicationsShortcut rootFolder = saver.loadRootObject();
		// Only direct children of the root are searched, and the first folder with a matching name
		// wins.
		for (IApplicationsShortcut trackItem : rootFolder.getChildren()){
			if (trackItem.isFolder() && trackItem.getName().equals(folderName)){
				currentFolder =(ApplicationsShortcutFolder) trackItem;
				break;
			}
		}
	}
	
	private void saveQuickAccess(String newFolderName) {
		// A null name means the folder keeps its current name, so the new and old names passed on
		// are the same.
		if (newFolderName == null)
			newFolderName = folderName;
		
		if (currentFolder != null){
			final QuickAccessSaver saver = QuickAccessSaver.getInstance(this);
			// Passes both the name to save under and the name the folder was loaded by, along with
			// the in-memory children.
			saver.saveFolderObject(newFolderName, folderName, currentFolder.getChildren());
		}
	}
	
	private void initViews() {	
		mPager = (AppsViewPager) findViewById(R.id.appsFavoritesFolderPager);
		
		findViewById(R.id.appsFavoritesFolderBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		
		findViewById(R.id.appsFavoritesFolderManageApps).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manageCurrentApps();
				mPager.setLongPressMode(false);
			}
		});
		
		findViewById(R.id.appsFavoritesFolderHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(AppsFavoritesFolderActivity.this, FeatherFanMenuActivity.class);
				// Clear-top finishes the activities above an existing menu instance; this path
				// skips goBack, so saveQuickAccess is not called here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	
	private void manageCurrentApps() {
		mPager.setLongPressMode(false);
		Intent intent = new Intent(AppsFavoritesFolderActivity.this, FavoritesManageApplicationsDialogActivity.class);
		// The mode travels as an enum ordinal, so the dialog must map the int back by the same
		// ordinal order.
		intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_MODE_INDEX, FavoritesManageApplicationsDialogActivity.DialogMode.MANAGE_APPS.ordinal());
		// False tells the dialog it is working inside a folder rather than at the root.
		intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_IS_ON_ROOT, false);
		intent.putExtra(EXTRA_FOLDER_NAME, folderName);
		startActivityForResult(intent, MANAGE_APPS_RESULT_CODE);
	}

	private void goBack() {
		// The first back press only leaves long-press mode; a later press saves and closes.
		if (mPager.getLongPressedMode())
			mPager.setLongPressMode(false);
		else{
			saveQuickAccess(null);
			finish();
		}	
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code, and only
		// MANAGE_APPS_RESULT_CODE leads to a reload.
		switch (resultCode) {
		case MANAGE_APPS_RESULT_CODE:
			if (data != null) {
				boolean rebuild = data.getBooleanExtra(FavoritesManageApplicationsDialogActivity.EXTRA_UPDATE_RESULT, false);
				if (rebuild) {
					String newFolderName = data.getStringExtra(EXTRA_FOLDER_NAME);
					// Announces a rename before folderName changes, so the old name is still
					// available; the folder is then reloaded from storage under the new name.
					if (!folderName.equals(newFolderName))
						updateFolderNameChangedReceiver(folderName, newFolderName);
					
					folderName = newFolderName;
					loadQuickAccess();
	                updateApplicationsPagerView(currentFolder.getChildren());
				}	
			}
			break;
		default:
			break;
		}	
	}
	
	protected void updateApplicationsPagerView(final ArrayList<IApplicationsShortcut> appsItems) {
		// Sorts the folder's own children list in place, so the next save stores this order.
		Collections.sort(appsItems, new ApplicationsShortcutComparator());
		mPager.setOnAppClickListener(new AppsViewPager.OnAppClickListener() {
			@Override
			public void onClick(View view, IApplicationsShortcut item) {
				onAppClicked(item);
			}
		});
		mPager.setOnAppLongClickListener(new AppsViewPager.OnAppLongClickListener() {
			@Override
			public void onLongClick(IApplicationsShortcut item) {
				// A long click toggles the mode instead of always turning it on.
				mPager.setLongPressMode(!mPager.getLongPressedMode());
			}
		});
		mPager.setOnAppCornerClickListener(new AppsViewPager.OnAppCornerClickListener() {
			
			@Override
			public void onAppCornerClicked(IApplicationsShortcut item) {
				deleteItem(item);
			}
		});
		mPager.buildAppsDataView(appsItems, null, true, false);
	}
	
	private void onAppClicked(IApplicationsShortcut item) {
		// Only app entries launch; clicks on other kinds of entry do nothing.
		if (item instanceof ApplicationsShortcutItem) {
			final ApplicationsShortcutItem appShortcut = (ApplicationsShortcutItem) item;
			SecureStarter.startActivity(this, appShortcut.app.action_intent);
		}
	}
	
	protected void deleteItem(final IApplicationsShortcut item) {
		final Dialog dialog = new Dialog(this, R.style.Theme_DialogTrans);
		// Touching outside the dialog dismisses it without deleting.
		dialog.setCanceledOnTouchOutside(true);

		View content = LayoutInflater.from(this).inflate(R.layout.apps_favorites_delete_dialog, null);

		String title = new StringBuilder(getString(R.string.quick_access_tab_delete)).append(" ").append(item.getName()).toString();
		// The message differs depending on whether a whole folder or a single app is being
		// deleted.
		String message = item.isFolder() ? getString(R.string.quick_access_tab_delete_folder_message) : getString(R.string.quick_access_tab_delete_item_message);
		((TextView) content.findViewById(R.id.appsFavoritesDeleteDialogTitle)).setText(title);
		((TextView) content.findViewById(R.id.appsFavoritesDeleteDialogMessage)).setText(message);

		LinearLayout ok = (LinearLayout) content.findViewById(R.id.appsFavoritesDeleteDialogOkLayout);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the item in memory, redraws, and saves before leaving long-press mode
				// and closing the dialog.
				currentFolder.removeItem(item);
				updateApplicationsPagerView(currentFolder.getChildren());
				saveQuickAccess(null);
				mPager.setLongPressMode(false);
				dialog.dismiss();
			}
		});

		LinearLayout cancel = (LinearLayout) content.findViewById(R.id.appsFavoritesDeleteDialogCancelLayout);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(content);
		dialog.show();
	}
	
	private void updateFolderNameChangedReceiver(String oldfolderName, String newfolderName) {
		// The broadcast carries the old and new names under AppsFavoritesMainActivity's rename
		// action.
		Intent intent = new Intent(AppsFavoritesMainActivity.ACTION_FOLDER_NAME_CHANGED);
		intent.putExtra(AppsFavoritesMainActivity.EXTRA_OLD_FOLDER_NAME_RECEIVER, oldfolderName);
		intent.putExtra(AppsFavoritesMainActivity.EXTRA_NEW_FOLDER_NAME_RECEIVER, newfolderName);
		sendBroadcast(intent);
	}
}

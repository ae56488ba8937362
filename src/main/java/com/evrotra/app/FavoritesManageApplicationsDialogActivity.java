/*
 * A dialog-style screen where the user picks apps from a paged grid and saves them as a named
 * folder in the quick-access store. onCreate reads the mode, root flag and folder name from the
 * intent extras and preloads the current selection from the saved root object. It then calls init
 * to wire the pager and buttons. mSelectedList is the shared state: app clicks toggle entries in
 * it, setLayouts shows its size in the title, and OK hands it to QuickAccessSaver.saveFolderObject
 * before finishing with a result intent.
 */
package com.evrotra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.data.IApplicationsShortcut;
import com.evrotra.data.QuickAccessSaver;
import com.evrotra.views.AppsViewPager;

import java.util.ArrayList;

public class FavoritesManageApplicationsDialogActivity extends Activity {

	private String txt_new_folder, txt_app_title;
	private AppsViewPager mPager;

	public static final String EXTRA_UPDATE_RESULT = "EXTRA_UPDATE_RESULT";
	public static final String EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME";
	public static final String EXTRA_MODE_INDEX = "EXTRA_MODE_INDEX";
	public static final String EXTRA_IS_ON_ROOT = "EXTRA_IS_ON_ROOT";

	ArrayList<IApplicationsShortcut> mSelectedList;
	private TextView titleTV;
	private EditText new_folder_txt;

	boolean isOnRoot = true;
	private DialogMode mode = DialogMode.MANAGE_APPS;

	private String currentFolderName;

	public enum DialogMode {
		MANAGE_APPS, NEW_FOLDER,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorites_manage_apps_layout);

		titleTV = (TextView) findViewById(R.id.quickAccessManageApplicationTitleTextView);
		new_folder_txt = (EditText) findViewById(R.id.quickAccessNewFolderEditText);
		txt_new_folder = getString(R.string.quick_access_dialog_new_folder_title);
		txt_app_title = getString(R.string.quick_access_dialog_manage_applications_title);
		mSelectedList = new ArrayList<IApplicationsShortcut>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A result of -1 means the extra is absent and the default mode stays. Any other value
			// indexes DialogMode.values() directly, so 0 gives MANAGE_APPS, 1 gives NEW_FOLDER,
			// and anything outside that range throws.
			int modeIndex = extras.getInt(EXTRA_MODE_INDEX, -1);
			if (modeIndex != -1)
				mode = DialogMode.values()[modeIndex];
			// isOnRoot must be read before loadCurrentSelectedList runs below, because that method
			// branches on it.
			isOnRoot = extras.getBoolean(EXTRA_IS_ON_ROOT, true);
			currentFolderName = extras.getString(EXTRA_FOLDER_NAME);
			if (currentFolderName != null)
				loadCurrentSelectedList(currentFolderName);
		}
		// In NEW_FOLDER mode the keyboard is kept visible so the user can type the name straight
		// away.
		if (mode == DialogMode.NEW_FOLDER)
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		init();
	}

	/**
	 * On root, collects every non-folder child of the root object and ignores folderName.
	 * Otherwise it copies the children of the first root child whose name equals folderName, and
	 * leaves the list empty if no name matches.
	 */
	private void loadCurrentSelectedList(String folderName) {
		QuickAccessSaver saver = QuickAccessSaver.getInstance(this);
		IApplicationsShortcut rootShortcut = saver.loadRootObject();
		if (isOnRoot) {
			for (IApplicationsShortcut iApplicationsShortcut : rootShortcut.getChildren()) {
				if (!iApplicationsShortcut.isFolder())
					mSelectedList.add(iApplicationsShortcut);
			}
		} else {
			for (IApplicationsShortcut iApplicationsShortcut : rootShortcut.getChildren()) {
				if (folderName.equals(iApplicationsShortcut.getName())) {
					for (IApplicationsShortcut app : iApplicationsShortcut.getChildren()) {
						mSelectedList.add(app);
					}
					break;
				}
			}
		}
	}

	private void init() {
		mPager = (AppsViewPager) findViewById(R.id.quickAccessNewFolderPager);

		// Runs once before any click so the title already counts the preloaded items, for example
		// "title (3)".
		setLayouts();

		mPager.setOnAppClickListener(new AppsViewPager.OnAppClickListener() {

			@Override
			public void onClick(View view, IApplicationsShortcut item) {
				hide_keyboard();
				// contains and remove depend on how IApplicationsShortcut defines equality. Each
				// click toggles both the list entry and the highlight background, then setLayouts
				// recounts the title.
				if (mSelectedList.contains(item)) {
					mSelectedList.remove(item);
					view.setBackgroundDrawable(null);
				} else {
					mSelectedList.add(item);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.quick_access_selected_background));
				}
				setLayouts();
			}
		});

		// The preloaded selection list is passed in along with the full app list.
		mPager.buildAppsDataView(getAppsList(), mSelectedList, false, true);

		EditText folderNameEditText = (EditText) findViewById(R.id.quickAccessNewFolderEditText);
		folderNameEditText.setText(currentFolderName != null ? currentFolderName : "");
		new_folder_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int id, KeyEvent event) {
				// DONE and NEXT hide the keyboard and consume the event. SEARCH breaks to the
				// final return false, so it and every other action get default handling.
				switch (id) {
					case EditorInfo.IME_ACTION_SEARCH:
						break;
					case EditorInfo.IME_ACTION_DONE:
					case EditorInfo.IME_ACTION_NEXT:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
						return true;

					default:
						return false;
				}

				return false;
			}
		});

		findViewById(R.id.quickAccessNewFolderOK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText editText = (EditText) findViewById(R.id.quickAccessNewFolderEditText);
				String newFolderName = editText.getText().toString();

				// An empty name is rejected. A name that matches an existing root folder is also
				// rejected, unless it is the folder being edited.
				if (newFolderName.equals("")) {
					Toast.makeText(FavoritesManageApplicationsDialogActivity.this, getString(R.string.quick_access_dialog_empty_folder_name_error), Toast.LENGTH_SHORT).show();
					return;
				} else if (isFolderAlreadyExists(newFolderName)) {
					Toast.makeText(FavoritesManageApplicationsDialogActivity.this, getString(R.string.quick_access_dialog_folder_exist_error), Toast.LENGTH_SHORT).show();
					return;
				}

				QuickAccessSaver saver = QuickAccessSaver.getInstance(FavoritesManageApplicationsDialogActivity.this);
				// currentFolderName is null when the screen was opened without a folder name.
				saver.saveFolderObject(newFolderName, currentFolderName, mSelectedList);

				Intent intent = new Intent();
				intent.putExtra(EXTRA_UPDATE_RESULT, true);
				intent.putExtra(EXTRA_FOLDER_NAME, newFolderName);
				// A save returns MANAGE_APPS_RESULT_CODE with EXTRA_UPDATE_RESULT true; cancel returns RESULT_OK
				// with false, so callers must check the code or the flag.
				setResult(AppsFavoritesMainActivity.MANAGE_APPS_RESULT_CODE, intent);
				finish();
			}
		});

		findViewById(R.id.quickAccessNewFolderCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_UPDATE_RESULT, false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		findViewById(R.id.quickAccessDeleteAllItems).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps only the folder entries of the selection and drops every app. It then
				// refreshes the title count and calls mPager.removeSelected.
				ArrayList<IApplicationsShortcut> list = new ArrayList<IApplicationsShortcut>();
				for (int i = 0; i < mSelectedList.size(); i++) {
					if (mSelectedList.get(i).isFolder())
						list.add(mSelectedList.get(i));
				}
				mSelectedList = list;
				setLayouts();
				mPager.removeSelected();
			}
		});
	}

	/**
	 * 
	 * @param newFolderName
	 * @return true, if input folder name already exists
	 */
	protected boolean isFolderAlreadyExists(String newFolderName) {
		// The check looks only at direct folder children of the root and compares names exactly.
		// For example, while editing "Games", entering "Games" returns false, and entering "Work"
		// returns true when a root folder "Work" exists.
		if (newFolderName.equals(currentFolderName))
			return false;
		QuickAccessSaver saver = QuickAccessSaver.getInstance(this);
		IApplicationsShortcut rootShortcut = saver.loadRootObject();
		for (IApplicationsShortcut appShortcut : rootShortcut.getChildren()) {
			if (appShortcut.isFolder()) {
				String folderName = appShortcut.getName();
				if (folderName.equals(newFolderName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A count suffix is added only when the selection is non-empty, so 2 selected items give the
	 * title plus " (2)". The name field is only ever set to GONE here, in MANAGE_APPS mode on
	 * root, and is never shown again by this method.
	 */
	private void setLayouts() {
		switch (mode) {
			case MANAGE_APPS:

				if (mSelectedList.size() == 0)
					titleTV.setText(txt_app_title);
				else
					titleTV.setText(txt_app_title + " (" + String.valueOf(mSelectedList.size()) + ")");

				if (isOnRoot)
					new_folder_txt.setVisibility(View.GONE);

				break;

			case NEW_FOLDER:
				if (mSelectedList.size() == 0)
					titleTV.setText(txt_new_folder);
				else
					titleTV.setText(txt_new_folder + " (" + String.valueOf(mSelectedList.size()) + ")");
				break;
		}
	}

	private ArrayList<IApplicationsShortcut> getAppsList() {
		// Supplies the full set of apps the pager offers for selection.
		return ApplicationsManager.getInstance(this).getApps();
	}

	protected void hide_keyboard() {
		// Uses the folder-name field's window token, so the keyboard closes whichever view it was
		// opened for in this window.
		EditText folderNameEditText = (EditText) findViewById(R.id.quickAccessNewFolderEditText);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(folderNameEditText.getWindowToken(), 0);
	}
}

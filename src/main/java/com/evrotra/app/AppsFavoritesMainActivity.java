/*
 * Shows the user's favourite apps and folders as a sorted grid in an AppsViewPager, loaded from
 * and saved to QuickAccessSaver as one root folder. onCreate loads rootFolder, wires the pager and
 * the bottom buttons, and shows a notice when the root is empty. A long press toggles the pager's
 * long-press mode; a corner tap then asks to confirm deletion, and a confirmed delete removes the
 * item, refreshes the grid and saves. Adding folders and managing apps happen in
 * FavoritesManageApplicationsDialogActivity, and the grid is reloaded from storage when it reports
 * an update. A broadcast receiver renames folders in the grid when a folder name changes.
 */
package com.evrotra.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.app.FavoritesManageApplicationsDialogActivity.DialogMode;
import com.evrotra.data.ApplicationsShortcutComparator;
import com.evrotra.data.ApplicationsShortcutFolder;
import com.evrotra.data.ApplicationsShortcutItem;
import com.evrotra.data.IApplicationsShortcut;
import com.evrotra.data.QuickAccessSaver;
import com.evrotra.intent.SecureStarter;
import com.evrotra.views.AppsViewPager;
import com.evrotra.views.AppsViewPager.OnAppClickListener;
import com.evrotra.views.AppsViewPager.OnAppCornerClickListener;
import com.evrotra.views.AppsViewPager.OnAppLongClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class AppsFavoritesMainActivity extends AppsBaseActivity {

  private AppsViewPager mPager;

  /**
   * The action and the two extras form a broadcast contract: a sender broadcasts
   * ACTION_FOLDER_NAME_CHANGED with the old and new folder names under these keys, and
   * folderNameModifiedReceiver passes them to updateFolderNameChanged.
   */
  public static final String ACTION_FOLDER_NAME_CHANGED =
      "ACTION_FOLDER_NAME_CHANGED";
  public static final String EXTRA_OLD_FOLDER_NAME_RECEIVER =
      "EXTRA_OLD_FOLDER_NAME_RECEIVER";
  public static final String EXTRA_NEW_FOLDER_NAME_RECEIVER =
      "EXTRA_NEW_FOLDER_NAME_RECEIVER";

  /**
   * Used as the request code for both dialog launches, but onActivityResult compares the returned
   * result code against it, so the dialog must finish with result code 111 for the grid to
   * refresh.
   */
  public static final int MANAGE_APPS_RESULT_CODE = 111;

  /**
   * Null until loadQuickAccess runs in onCreate. Each reload replaces the whole reference, so
   * anything not yet saved through saveQuickAccess is lost.
   */
  private ApplicationsShortcutFolder rootFolder = null;

  /**
   * Registered at the end of onCreate and unregistered in onDestroy, so renames are only handled
   * while this activity exists. A missing extra reaches updateFolderNameChanged as null.
   */
  private BroadcastReceiver folderNameModifiedReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String oldFolderName =
              intent.getStringExtra(EXTRA_OLD_FOLDER_NAME_RECEIVER);
          String newFolderName =
              intent.getStringExtra(EXTRA_NEW_FOLDER_NAME_RECEIVER);
          updateFolderNameChanged(oldFolderName, newFolderName);
        }
      };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.apps_favorites_main_layout);

    // Order matters: rootFolder is null until loadQuickAccess runs, and mPager is null until
    // initViews runs, and updateApplicationsPagerView needs both.
    loadQuickAccess();
    initViews();
    updateApplicationsPagerView(rootFolder.getChildren());
    // With nothing saved yet, the grid is still built, and the empty-state notice is shown on top
    // of it.
    if (rootFolder.getChildren().size() == 0) {
      openEmptyDialog();
    }
    // Registered only after the pager is built, because the receiver's handler calls
    // mPager.renameFolder.
    registerReceiver(folderNameModifiedReceiver, new IntentFilter(
        ACTION_FOLDER_NAME_CHANGED));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(folderNameModifiedReceiver);
  }

  /**
   * The notice closes through its OK button or a tap outside the dialog, and nothing else happens
   * on either path.
   */
  private void openEmptyDialog() {
    final Dialog dialog = new Dialog(this, R.style.Theme_DialogTrans);
    dialog.setCanceledOnTouchOutside(true);
    View content =
        LayoutInflater.from(this).inflate(R.layout.apps_favorites_empty_dialog,
            null);
    ImageView okButton =
        (ImageView) content
            .findViewById(R.id.appsFavoritesEmptyDialogOkButton);
    okButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(content);
    dialog.show();
  }

  /**
   * The stored root object is cast to ApplicationsShortcutFolder, so it must have been saved as a
   * folder, as saveQuickAccess does.
   */
  private void loadQuickAccess() {
    QuickAccessSaver savedQuickAccess =
        QuickAccessSaver.getInstance(AppsFavoritesMainActivity.this);
    rootFolder =
        (ApplicationsShortcutFolder) savedQuickAccess.loadRootObject();
  }

  /**
   * Writes the whole root folder, including nested folders, rather than a single change.
   */
  private void saveQuickAccess() {
    QuickAccessSaver savedQuickAccess =
        QuickAccessSaver.getInstance(AppsFavoritesMainActivity.this);
    savedQuickAccess.saveObject(rootFolder);
  }


  private void initViews() {
    mPager = (AppsViewPager) findViewById(R.id.appsFavoritesMainPager);
    // fill bottom strip
    findViewById(R.id.appsFavoritesMainManageApps).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            manageCurrentApps();
            mPager.setLongPressMode(false);
          }
        });
    findViewById(R.id.appsFavoritesMainNewFolder).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            addNewFolder();
          }
        });
    findViewById(R.id.appsFavoritesMainHome).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent =
                new Intent(AppsFavoritesMainActivity.this,
                    FeatherFanMenuActivity.class);
            // clear the stacked activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          }
        });
  }

  /**
   * Back has two stages: the first press only leaves long-press (delete) mode, and a press outside
   * that mode closes the activity.
   */
  private void goBack() {
    if (mPager.getLongPressedMode()) {
      mPager.setLongPressMode(false);
    }
    else {
      finish();
    }
  }

  /**
   * Sorts the given list in place with ApplicationsShortcutComparator before building the pager,
   * so the caller's list comes back reordered. All three pager listeners are set again on every
   * call. A long press flips the mode, so a second long press switches it back off. In that mode a
   * corner tap leads to the delete confirmation.
   */
  protected void updateApplicationsPagerView(
      ArrayList<IApplicationsShortcut> appsItems) {

    // sort alphabetically ascending
    Collections.sort(appsItems, new ApplicationsShortcutComparator());

    mPager.setOnAppClickListener(new OnAppClickListener() {
      @Override
      public void onClick(View view, IApplicationsShortcut applicationItem) {
        onAppClicked(applicationItem);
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
      public void onAppCornerClicked(IApplicationsShortcut appItem) {
        deleteItem(appItem);
      }
    });

    mPager.buildAppsDataView(appsItems, null, true, false);

  }

  /**
   * The dialog is opened in MANAGE_APPS mode on the root, with the root folder's name. Long-press
   * mode is cleared first so the grid is back to normal when the dialog returns.
   */
  private void manageCurrentApps() {
    mPager.setLongPressMode(false);

    Intent intent =
        new Intent(AppsFavoritesMainActivity.this,
            FavoritesManageApplicationsDialogActivity.class);
    intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_MODE_INDEX,
        DialogMode.MANAGE_APPS.ordinal());
    intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_IS_ON_ROOT, true);
    intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_FOLDER_NAME,
        rootFolder.getName());
    startActivityForResult(intent, MANAGE_APPS_RESULT_CODE);
  }

  /**
   * Same dialog in NEW_FOLDER mode. No folder name is sent because a new folder is created on the
   * root.
   */
  private void addNewFolder() {
    mPager.setLongPressMode(false);

    Intent intent =
        new Intent(AppsFavoritesMainActivity.this,
            FavoritesManageApplicationsDialogActivity.class);
    intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_MODE_INDEX,
        DialogMode.NEW_FOLDER.ordinal());
    intent.putExtra(FavoritesManageApplicationsDialogActivity.EXTRA_IS_ON_ROOT, true);
    startActivityForResult(intent, MANAGE_APPS_RESULT_CODE);
  }

  /**
   * A plain app is launched through SecureStarter with its stored intent. A folder opens
   * AppsFavoritesFolderActivity, which is given only the folder's name. Other shortcut types are
   * ignored.
   */
  private void onAppClicked(IApplicationsShortcut appItem) {
    if (appItem instanceof ApplicationsShortcutItem) {
      // starts app features.
      SecureStarter.startActivity(this, ((ApplicationsShortcutItem) appItem).app.action_intent);
    }
    else if (appItem instanceof ApplicationsShortcutFolder) {
      // start apps folder activity for folder's content.
      Intent intent =
          new Intent(AppsFavoritesMainActivity.this,
              AppsFavoritesFolderActivity.class);
      intent.putExtra(AppsFavoritesFolderActivity.EXTRA_FOLDER_NAME,
          appItem.getName());
      startActivity(intent);
    }
  }

  /**
   * Asks for confirmation to delete the app/folder.
   * 
   * @param item the item to delete
   */
  protected void deleteItem(final IApplicationsShortcut item) {
    final Dialog dialog = new Dialog(this, R.style.Theme_DialogTrans);
    dialog.setCanceledOnTouchOutside(true);
    View content =
        LayoutInflater.from(this).inflate(
            R.layout.apps_favorites_delete_dialog, null);
    // The title is the localised delete label, a space, and the item's name, such as "Delete" plus
    // " Music" giving "Delete Music".
    String title =
        new StringBuilder(getString(R.string.quick_access_tab_delete))
            .append(' ').append(item.getName()).toString();
    String message;
    if (item.isFolder()) {
      message =
          getString(R.string.quick_access_tab_delete_folder_message);
    }
    else {
      message =
          getString(R.string.quick_access_tab_delete_item_message);
    }
    ((TextView) content
        .findViewById(R.id.appsFavoritesDeleteDialogTitle))
        .setText(title);
    ((TextView) content
        .findViewById(R.id.appsFavoritesDeleteDialogMessage))
        .setText(message);
    LinearLayout okButton =
        (LinearLayout) content
            .findViewById(R.id.appsFavoritesDeleteDialogOkLayout);
    okButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The item is removed from rootFolder, so only top-level entries can be deleted here. The
        // grid is rebuilt from the changed root before saving, then long-press mode ends and the
        // dialog closes.
        rootFolder.removeItem(item);
        updateApplicationsPagerView(rootFolder.getChildren());
        saveQuickAccess();
        mPager.setLongPressMode(false);
        dialog.dismiss();
      }
    });
    LinearLayout cancelButton =
        (LinearLayout) content
            .findViewById(R.id.appsFavoritesDeleteDialogCancelLayout);
    cancelButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(content);
    dialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The check is on resultCode, not requestCode. The update case falls into default, where it
    // only breaks.
    switch (resultCode) {
      case MANAGE_APPS_RESULT_CODE: {
        if (data != null) {
          boolean shouldUpdate =
              data.getBooleanExtra(FavoritesManageApplicationsDialogActivity.EXTRA_UPDATE_RESULT, false);
          if (shouldUpdate) {
            // The root is reloaded from QuickAccessSaver rather than patched in memory, so the
            // grid shows whatever the dialog saved.
            loadQuickAccess();
            updateApplicationsPagerView(rootFolder.getChildren());
          }
        }
      }
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    goBack();
  }

  /**
   * Only the pager's folder tile is renamed here. rootFolder and the saved data are left as they
   * are.
   */
  protected void updateFolderNameChanged(final String oldName,
      final String newName) {
    // rename the folder within the grid.
    mPager.renameFolder(oldName, newName);
  }

}

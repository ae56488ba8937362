/*
 * Edits a fixed number of app-shortcut slots stored in Preferences as "package;activityClass"
 * strings. initShortcutList inflates one row per slot and shows either the saved app's title and
 * icon or an empty "add" state. Tapping a row opens a dialog listing installed apps, minus one
 * excluded package, and choosing one updates the row and saves the slot. The delete icon clears
 * the slot back to empty. A slot index passed in the intent opens the chooser for that slot
 * straight away.
 */
package com.evrotra.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.adapters.featherfan.ShortcutsListAdapter;
import com.evrotra.data.ApplicationsShortcutItem;
import com.evrotra.data.IApplicationsShortcut;
import com.evrotra.preferences.Preferences;
import com.evrotra.utils.Consts;

import java.util.ArrayList;

public class EditShortcutsActivity extends BaseActivity {

  private LinearLayout mainLayout;
  private Preferences preferences;
  /**
   * Zero-based slot index. A missing extra reads as -1, and then no dialog is opened.
   */
  public static final String EXTRA_SELECTED_SLOT =
      "EXTRA_SELECTED_SLOT";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_shortcuts_layout);
    preferences = Preferences.getInstance(this);
    initShortcutList();
    // open the selection dialog directly when a slot was passed in.
    int selectedSlot = getIntent().getIntExtra(EXTRA_SELECTED_SLOT, -1);
    if (selectedSlot != -1) {
      handleShortcut(selectedSlot);
    }
  }

  private void initShortcutList() {
    mainLayout =
        (LinearLayout) findViewById(R.id.editShortcutsLayout);
    // Row i is added as child i of mainLayout. Both click handlers later find a row with
    // getChildAt(slotIndex), which works only while the layout holds no other children before the
    // rows.
    for (int i = 0; i < Consts.NUM_APPLICATION_SHORTCUTS_ITEMS; i++) {
      View child =
          LayoutInflater.from(this).inflate(
              R.layout.edit_shortcuts_slot_item, mainLayout, false);
      // The slot index is stored as a tag on both the row and its delete icon, so the shared click
      // logic can recover the slot from the clicked view.
      child.setTag(i);
      TextView itemText =
          (TextView) child.findViewById(R.id.shortcutItemText);
      ImageView deleteButton =
          (ImageView) child.findViewById(R.id.shortcutItemDelete);
      deleteButton.setTag(i);
      ImageView icon =
          (ImageView) child.findViewById(R.id.shortcutItemIcon);
      // A null preference means an empty slot. It is shown with the default text, the add icon and
      // a hidden delete button.
      String shortcutValue = preferences.getMediaApplicationShortcut(i);
      if (shortcutValue == null) {
        itemText.setText(getString(R.string.edit_shortcut_default));
        deleteButton.setVisibility(View.INVISIBLE);
        icon.setImageDrawable(getResources().getDrawable(
            R.drawable.edit_shortcuts_add_shortcut_selector));
      }
      else {
        // Expects the "package;activityClass" form written by onShortcutSelected. For example
        // "a.b;a.b.Main" gives package "a.b" and class "a.b.Main".
        String packageName = shortcutValue.split(";")[0];
        String activityClass = shortcutValue.split(";")[1];
        itemText.setText(ApplicationsManager.getInstance(this).getApplicationTitle(packageName, activityClass));
        deleteButton.setVisibility(View.VISIBLE);
        icon.setImageDrawable(ApplicationsManager.getInstance(this).getApplicationIcon(packageName, activityClass));
      }
      child.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          handleShortcut((Integer) v.getTag());
        }
      });
      deleteButton.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          int slotIndex = (Integer) v.getTag();
          // Clearing stores null, the same value an unused slot has, and the row is reset to the
          // empty state by hand because the list is not rebuilt.
          preferences.setMediaApplicationShortcut(slotIndex, null);
          View item = mainLayout.getChildAt(slotIndex);
          ((TextView) item.findViewById(R.id.shortcutItemText))
              .setText(getString(R.string.edit_shortcut_default));
          ((ImageView) item.findViewById(R.id.shortcutItemDelete))
              .setVisibility(View.INVISIBLE);
          ((ImageView) item.findViewById(R.id.shortcutItemIcon))
              .setImageDrawable(getResources().getDrawable(
                  R.drawable.edit_shortcuts_add_shortcut_selector));
        }
      });
      mainLayout.addView(child);
    }
    findViewById(R.id.editShortcutsDoneButton).setOnClickListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            finish();
          }
        });
  }

  /**
   * The dialog title numbers slots from one, so slot index 0 is shown with 1 after the prompt
   * text.
   */
  private void handleShortcut(final int slotIndex) {
    final Dialog dialog = new Dialog(this, R.style.Theme_DialogTrans);
    LinearLayout listLayout =
        (LinearLayout) LayoutInflater.from(this).inflate(
            R.layout.edit_shortcuts_list, null);
    ListView shortcutsListView =
        (ListView) listLayout.findViewById(R.id.edit_shortcut_list);
    ((TextView) listLayout.findViewById(R.id.edit_shortcut_list_title))
        .setText(new StringBuilder(
            getString(R.string.select_shortcut_item)).append(' ')
            .append(slotIndex + 1).toString());
    ShortcutsListAdapter adapter = new ShortcutsListAdapter(this);
    // return the complete apps list
    ArrayList<IApplicationsShortcut> all_apps = 
        ApplicationsManager.getInstance(this).getApps();
 
    // Drops folder entries and any app in the excluded package. The final list is captured by the
    // click listener, so a list position maps directly to the ApplicationInfo shown there.
    final ArrayList<ApplicationInfo> items =
       removeApp(all_apps , "com.android.vending");
    adapter.setData(items);
    shortcutsListView.setAdapter(adapter);

    dialog.setContentView(listLayout);
    shortcutsListView
        .setOnItemClickListener(new OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {
            onShortcutSelected(slotIndex, items.get(position));
            dialog.dismiss();
          }
        });
    dialog.show();
  }

  /**
   * Updates the slot's row in place and then saves "package;activityClass". For example package
   * "a.b" and class "a.b.Main" give "a.b;a.b.Main". String.valueOf turns a null package into the
   * text "null".
   */
  protected void onShortcutSelected(int slotIndex,
      ApplicationInfo applicationInfo) {
    View item = mainLayout.getChildAt(slotIndex);
    ((TextView) item.findViewById(R.id.shortcutItemText))
        .setText(applicationInfo.title);
    ((ImageView) item.findViewById(R.id.shortcutItemDelete))
        .setVisibility(View.VISIBLE);
    ((ImageView) item.findViewById(R.id.shortcutItemIcon))
        .setImageDrawable(applicationInfo.icon);
    preferences.setMediaApplicationShortcut(slotIndex,
        new StringBuilder(String.valueOf(applicationInfo.appPackage)).append(';')
            .append(applicationInfo.appActivityClass).toString());
  }
  
  /**
   * Returns only the ApplicationInfo of ApplicationsShortcutItem entries whose package differs
   * from packageName, ignoring case, in the input order. Other shortcut types are skipped, and an
   * empty input gives an empty list.
   */
  public ArrayList<ApplicationInfo> removeApp(
          ArrayList<IApplicationsShortcut> items,
          String packageName)
      {
          // New lists
          ArrayList<ApplicationInfo> filteredList = new ArrayList<ApplicationInfo>();

          // Check each element
          for(IApplicationsShortcut item : items)
          {
            if(!(item instanceof ApplicationsShortcutItem))
              continue;
            ApplicationsShortcutItem shortcutItem =(ApplicationsShortcutItem)item;
            // We only add the applications that are not in the filter
            if(!shortcutItem.getApplication().appPackage.equalsIgnoreCase(packageName))
              filteredList.add(shortcutItem.getApplication());
              
          }
          return filteredList;
      }
}

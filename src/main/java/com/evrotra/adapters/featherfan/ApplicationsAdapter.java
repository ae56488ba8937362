/*
 * Feeds a list with a fixed run of title rows followed by a fixed number of app shortcut slots
 * read from preferences. The constructor resolves each stored slot into an ApplicationInfo with a
 * title and icon. getView inflates a title or shortcut layout by position and tags each row with
 * what tapping it should open, built by getHandledChoice. Positions below titles.length are
 * titles; the rest map to slot index position minus titles.length.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.app.ApplicationInfo;
import com.evrotra.app.ApplicationsManager;
import com.evrotra.app.AppsFavoritesMainActivity;
import com.evrotra.app.AppsManagerActivity;
import com.evrotra.app.EditShortcutsActivity;
import com.evrotra.preferences.Preferences;
import com.evrotra.utils.Consts;

public class ApplicationsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ApplicationInfo[] items;				// for populating the applications section of the level3
	private String[] titles;
	private Preferences preferences;
	
	public ApplicationsAdapter(Context c, String[] titles) {
		mContext = c;
		this.titles = titles;
		items = new ApplicationInfo[Consts.NUM_APPLICATION_SHORTCUTS_ITEMS];
		
		preferences = Preferences.getInstance(c);
		// After a reinstall, the flag is cleared and the shortcuts are rearranged once, then
		// Preferences is fetched again before the slots are read.
		if (preferences.first_time_after_reinstall()) {
			preferences.clear_time_after_reinstall();
			preferences.workaround_rearrange_shortcuts(Consts.NUM_APPLICATION_SHORTCUTS_ITEMS);
			preferences = Preferences.getInstance(c);
		}
		
		for (int i=0; i<Consts.NUM_APPLICATION_SHORTCUTS_ITEMS; i++) {
			items[i] = new ApplicationInfo();
			// A null entry means an empty slot, titled with the app_shortcut string plus its
			// one-based number (slot index 2 ends in " 3"); otherwise the value must hold the
			// package and activity class separated by ';'.
			String shortcut = preferences.getMediaApplicationShortcut(i);
			if (shortcut == null) {
				items[i].title = c.getString(R.string.app_shortcut) + " " + (i+1);
			} else {
				final String packageName = shortcut.split(";")[0];
				final String activityClass =  shortcut.split(";")[1];
				items[i].appPackage = packageName;
				items[i].appActivityClass = activityClass;
				items[i].title = ApplicationsManager.getInstance(mContext).getApplicationTitle(packageName, activityClass);
				items[i].icon = ApplicationsManager.getInstance(mContext).getApplicationIcon(packageName, activityClass);
			}
		}
	}

	@Override
	public int getCount() {		
		// For example, 4 titles plus N slots gives 4 + N rows.
		return titles.length + items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0; the tag set in getView carries each row's action instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Title rows and shortcut rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < titles.length ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int layoutId = 0;
		
		// The layout is picked only when inflating; a reused view is of the row's own type.
		if(convertView == null) {
			if (position < titles.length) {
				layoutId = R.layout.level3_title_layout;
			} else {
				layoutId = R.layout.applications_item;
			}
	        convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}
		// The tag is recomputed on every bind, including for recycled views, so it always matches
		// the current position.
		convertView.setTag(getHandledChoice(position));
		if (position < titles.length) {
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
			title.setText(titles[position]);
		} else {
			int pos = position - titles.length;
			TextView titleView = (TextView) convertView.findViewById(R.id.apps_tv_item);
			titleView.setText(items[pos].title);
			ImageView imageIcon = (ImageView)convertView.findViewById(R.id.apps_icon_item);
			imageIcon.setImageDrawable(items[pos].icon);
		}
		
		return convertView;
	}
	
	private Object getHandledChoice(int position) {
		
		Object o = null;
		
		// Title positions 0 to 3 map to the apps manager, the com.android.vending main intent,
		// shortcut editing and favorites; any other title position gets a null tag.
		if (position < titles.length) {
			if (position == 0) {
				o = new Intent(mContext, AppsManagerActivity.class);
			} else if (position == 1) {
				o = new Intent(Intent.ACTION_MAIN).setPackage("com.android.vending");
			} else if (position == 2) {
				o = new Intent(mContext, EditShortcutsActivity.class);
			} else if(position == 3) {
				o = new Intent(mContext, AppsFavoritesMainActivity.class);
			}
		}
		else {
			int pos = position - titles.length;
			// A slot whose title starts with the app_shortcut string opens EditShortcutsActivity
			// with its slot index as EXTRA_SELECTED_SLOT; a filled slot is tagged with its
			// ApplicationInfo. The cast expects the title to be a String.
			String slotTitle = (String)items[pos].title;
			if (slotTitle.startsWith(mContext.getString(R.string.app_shortcut))) {
				o = new Intent(mContext, EditShortcutsActivity.class);
				((Intent)o).putExtra("EXTRA_SELECTED_SLOT", (position-titles.length));
			} else {
				o = items[pos];
			}
		}
		
		return o;
	}
	
}

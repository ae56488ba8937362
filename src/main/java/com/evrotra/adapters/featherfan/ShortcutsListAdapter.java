/*
 * Backs a list of apps for a fan shortcut slot: setData swaps in the whole list and tells the
 * attached list view to redraw, and getView fills one row, reused or freshly inflated, with the
 * title and icon of the app at that position.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.app.ApplicationInfo;

import java.util.ArrayList;

/**
 * The apps a fan shortcut slot can take, one row per app with its title and icon.
 */
public class ShortcutsListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
	
	public ShortcutsListAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(ArrayList<ApplicationInfo> data) {
		// Keeps the caller's list itself, not a copy, so later changes to it show on the next
		// redraw.
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated without attaching, because the list view adds the row itself.
			v = LayoutInflater.from(mContext).inflate(R.layout.edit_shortcuts_list_item, parent, false);
		}
		ApplicationInfo app = items.get(position);
		((TextView) v.findViewById(R.id.edit_shortcut_list_item_text)).setText(app.title);
		((ImageView) v.findViewById(R.id.edit_shortcut_list_item_icon)).setImageDrawable(app.icon);
		
		return v;
	}
}

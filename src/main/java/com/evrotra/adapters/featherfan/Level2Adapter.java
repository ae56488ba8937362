/*
 * Binds FeatherfanMenuItem entries from the FFmenuItemsAdapter base to level2_layout rows, putting
 * each item's main text and two sub texts into three text views through setTextView.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.splay.R;

/**
 *This class is for FeatherFan level2 menu layout
 */

public class Level2Adapter extends FFmenuItemsAdapter{


	/**
	 * construct Level2Adapter.
	 * @param context
	 */
	public Level2Adapter(Context context,int textViewResourceId, FeatherfanMenuItem[] objects) {
		super(context,textViewResourceId, objects);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when no view is given to reuse; a recycled row keeps its layout,
		// and all three fields are set again below.
		if (v == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			v = layoutInflater.inflate(R.layout.level2_layout, parent,
					false);
		}
		TextView main_item=(TextView) v.findViewById(R.id.level2_main_item);
		setTextView(main_item, getItem(position).getMain());
		TextView sub_item1=(TextView) v.findViewById(R.id.level2_sub_item1);
		setTextView(sub_item1, getItem(position).getSub1());
		TextView sub_item2=(TextView) v.findViewById(R.id.level2_sub_item2);
		setTextView(sub_item2, getItem(position).getSub2());
		
		return v;
	}
	
}

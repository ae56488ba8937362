/*
 * Builds or reuses the "show more" row and wires its image to the bound record's handleClick.
 */
package com.evrotra.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;

public class ListShowMoreRecord  {
	
	private ListShowMoreRecord() {
		
	}
	
	private static LayoutInflater inflater;
	
	public static View create(int position, View convertView,final SearchListRecord rec) {
		
		if (inflater == null) {
			inflater = (LayoutInflater) FeatherFanMenuActivity.inst.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		// A recycled view must carry a More_ViewHolder tag, which only this method sets.
		More_ViewHolder vholder = null;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_show_more_record, null);
            vholder = new More_ViewHolder(convertView);
            convertView.setTag(vholder);
        } else {
        	vholder = (More_ViewHolder) convertView.getTag();
        }
		
		vholder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast runs at click time, so a record that is not a SearchShowMoreRecord
				// fails only when tapped.
				SearchShowMoreRecord more = (SearchShowMoreRecord)rec;
				more.handleClick();
			}
		});
		
		return convertView;
	}

}

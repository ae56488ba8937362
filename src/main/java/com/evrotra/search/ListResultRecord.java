/*
 * Fills a search result row from a SearchResultRecord, reusing a recycled view and its
 * Result_ViewHolder tag when one is given. Clicks on either the image or the whole container go to
 * the record's handleClick.
 */
package com.evrotra.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;

public class ListResultRecord {
	
	private static LayoutInflater inflater;
	
	public static View create(int position, View convertView,SearchListRecord _rec) {
		
		if (inflater == null) {
			inflater = (LayoutInflater) FeatherFanMenuActivity.inst.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		
		
		final SearchResultRecord rec = (SearchResultRecord)_rec;
		
		Result_ViewHolder vholder;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_record, null);
            vholder = new Result_ViewHolder(convertView);
            convertView.setTag(vholder);
        } else {
        	vholder = (Result_ViewHolder) convertView.getTag();
        }
		
		vholder.name.setText(rec.getName());
		rec.setImage(vholder.image);
		
		// Listeners are replaced on every bind, so a recycled row always clicks through to the
		// record it now shows.
		vholder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   rec.handleClick();	
			}
		});
		
		
		vholder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   rec.handleClick();	
			}
		});
		
        return convertView;
		
		
		
		
	}
}

/*
 * Builds or reuses the list row for a caption record, inflating search_caption_record only when no
 * recycled view is passed, then setting its image from the record's resource id.
 */
package com.evrotra.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;

public class ListCaptionRecord {

	
	private ListCaptionRecord() {
		
	}
	
	private static LayoutInflater inflater;
	
	public static View create(int position, View convertView,SearchListRecord _rec) {
		
		// The inflater is fetched lazily from the menu activity and then cached in a static field.
		if (inflater == null) {
			inflater = (LayoutInflater) FeatherFanMenuActivity.inst.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		
		
		// Callers must pass a SearchCaptionRecord here, or the cast throws ClassCastException.
		SearchCaptionRecord rec = (SearchCaptionRecord)_rec;
		int resId =  rec.resId;
		
		Caption_ViewHolder vholder;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_caption_record, null);
            vholder = new Caption_ViewHolder(convertView);
            convertView.setTag(vholder);
        } else {
        	vholder = (Caption_ViewHolder) convertView.getTag();
        }
		
		
		vholder.image.setImageResource(resId);
		
        return convertView;
		
		
		
		
	}
}

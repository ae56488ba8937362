/*
 * Caches the name text, image and clickable container of a search result row. They are looked up
 * once per inflated view, so ListResultRecord can rebind recycled rows without searching the
 * layout again.
 */
package com.evrotra.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.splay.R;

public class Result_ViewHolder extends BaseHolder {
	
	public final TextView name;
	public final ImageView image;
	public final LinearLayout container;
	
	
    public Result_ViewHolder(View convertView) {
		this.name = (TextView)convertView.findViewById(R.id.contact_name);
		this.image = (ImageView)convertView.findViewById(R.id.contact_image);
		this.container = (LinearLayout)convertView.findViewById(R.id.the_container);
	}
}

/*
 * Caches the image view of a "show more" row for reuse across recycled rows.
 */
package com.evrotra.search;

import android.view.View;
import android.widget.ImageView;

import com.selbelor.splay.R;

public class More_ViewHolder extends BaseHolder {
	
	final ImageView image;
    
    public More_ViewHolder(View convertView) {
		this.image = (ImageView)convertView.findViewById(R.id.imageView1);
	}
}

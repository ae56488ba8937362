/*
 * Caches the caption row's image view so a recycled row skips the findViewById lookup.
 */
package com.evrotra.search;

import android.view.View;
import android.widget.ImageView;

import com.selbelor.splay.R;

public class Caption_ViewHolder extends BaseHolder {
	
	
	final ImageView image;
    
    public Caption_ViewHolder(View convertView) {
		this.image = (ImageView)convertView.findViewById(R.id.imageView1);
	}


}

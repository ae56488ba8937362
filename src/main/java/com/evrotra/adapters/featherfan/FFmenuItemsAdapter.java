/*
 * Base ArrayAdapter for FeatherfanMenuItem rows; it adds only a helper for optional text views.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FFmenuItemsAdapter extends ArrayAdapter<FeatherfanMenuItem> {
	
	protected Context mContext;
	
	public FFmenuItemsAdapter(Context context, int textViewResourceId, FeatherfanMenuItem[] objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
	}

	/**
	 * A null string hides the view with GONE, so it takes no space in the row. A non-null string
	 * sets the text and makes the view visible again, which matters when a recycled view was
	 * hidden before.
	 */
	protected void setTextView(TextView tv, String str) {
		if (str != null) {
			tv.setText(str);
    		tv.setVisibility(View.VISIBLE);
		}
		else {
			tv.setVisibility(View.GONE);
		}
	}
		
	
	
}

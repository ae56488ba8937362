/*
 * Autocomplete field that filters and completes on the last space-separated word of the line. It
 * asks SearchResultsActivity.inst for that word and for the rebuilt line. While that static
 * instance is null, typing shows no suggestions and picking one leaves the text unchanged.
 */
package com.evrotra.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SearchAutoCompleteTextView extends AutoCompleteTextView {
	
	
	

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
	    // The text passed in is ignored; filtering runs on the last word fetched from the
	    // activity.
	    if (SearchResultsActivity.inst != null) {
		    String filter_text_str = SearchResultsActivity.inst.get_last_word();
		    super.performFiltering(filter_text_str, keyCode);
	    }
	}

	@Override
	protected void replaceText(CharSequence text) {
		if (SearchResultsActivity.inst != null) {
			String new_line = SearchResultsActivity.inst.replace_last_word(text.toString());
			super.replaceText(new_line);
		}
	}
	
	

}

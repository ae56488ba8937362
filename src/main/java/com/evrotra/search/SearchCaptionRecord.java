/*
 * Result-list entry holding a caption and a resource id, used as a heading; clicking it does
 * nothing.
 */
package com.evrotra.search;

public class SearchCaptionRecord implements SearchListRecord {
    public final String caption;
    public final int resId;

    public SearchCaptionRecord(String caption, int resId) {
        this.caption = caption;
        this.resId = resId;
    }

	@Override
	public void handleClick() {
	}
    
    
}

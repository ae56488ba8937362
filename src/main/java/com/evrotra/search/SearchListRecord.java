/*
 * Entry of the search results list; each one handles its own click through handleClick.
 */
package com.evrotra.search;

public interface SearchListRecord {
    public void handleClick();
}

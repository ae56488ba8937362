/*
 * Common supertype for the search list view holders kept as view tags.
 */
package com.evrotra.search;

public class BaseHolder {

	public BaseHolder() {
		// empty
	}
}

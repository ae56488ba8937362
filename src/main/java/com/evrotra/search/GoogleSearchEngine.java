/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.evrotra.search;

public class GoogleSearchEngine {

	// ////////////////////////// Private Constructor /////////////////////////
	private GoogleSearchEngine() {
	}

}

package com.evrotra.search;

import android.app.Activity;
import android.os.Bundle;

/**
 * The search screen: searches every kind at once. The home screen's search button and a spoken
 * query open it.
 */
public class SearchResultsActivity extends SearchBaseActivity {
	/**
	 * Points to the live instance between onCreate and onDestroy, and is null otherwise.
	 */
	public static SearchResultsActivity inst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inst = this;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inst = null;
	}

	@Override
	protected Activity getCurrentActivity() {
		return this;
	}

	@Override
	protected Class getType() {
		return null;
	}
}

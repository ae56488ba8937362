/*
 * Builds a search URL from SearchString.get(): a fixed prefix, then the query words
 * percent-encoded and joined with "+", then a fixed suffix.
 */
package com.evrotra.search;

import android.net.Uri;

import java.util.StringTokenizer;

public class WebSearchUrl {
	
	private static final String PREF_URL = "http://search1.example/?cx=partner-pub-0000000000000000%3A0000000000&cof=FORID%3A10&ie=UTF-8&q="; 
	
	private static final String POST_URL = "&sa=Search&siteurl=http%3A%2F%2Fsearch1.example%2F";
	
	private WebSearchUrl() {
		
	}

	public static String create() {
		String url = PREF_URL;
		String raw = SearchString.get();
		StringTokenizer sTok = new StringTokenizer(raw, " ");
		boolean firstQuery = true;
		while (sTok.hasMoreTokens()) {
			String next = sTok.nextToken().trim();
			if (next.length() == 0)
				continue;
			// A "+" goes before every word but the first, so "  red  car " gives "red+car". With
			// no words, the prefix meets the suffix directly.
			if (!firstQuery) {
				url += "+";
			} 
			// Each word is encoded, so that "&" or "#" stays part of the query.
			url += Uri.encode(next);
			firstQuery = false;
		}
		url += POST_URL;
		
		return url;
	}
	
}

/*
 * Shortens strings for display and turns null into an empty string.
 */
package com.evrotra.utils;

public class StrUtils {
	private StrUtils() {
		
	}
	
	public static String subString(String inString, int maxNumChars) {
		String s;
		if (inString == null) {
			s = "";
		} else if (inString.length() > maxNumChars) {
			// For example, "abcdef" with a limit of 3 gives "abc...", which is three characters
			// longer than the limit.
			s = inString.substring(0, maxNumChars) 
					+ "...";
		} else {
			s = inString;
		}
		return s;
	}
}

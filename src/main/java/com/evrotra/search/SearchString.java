package com.evrotra.search;

import android.net.Uri;

import java.util.StringTokenizer;

/**
 * Holds the current query for the whole process so all search screens share it.
 */
public class SearchString {
  private static String search_string = null;

  private SearchString() {

  }

  public static String get() {
    return search_string;
  }

  public static void clear() {
    set(null);
  }

  public static void set(final String s) {
    search_string = s;
  }

  public static boolean notEmpty() {
    return search_string != null && search_string.length() > 0;
  }

  public static boolean isEmpty() {
    return !notEmpty();
  }

  /**
   * Joins space-separated tokens, each encoded for a URL query, with "+" and collapses runs of
   * spaces. For example, "  red  fox " becomes "red+fox" and "R&B" becomes "R%26B". Needs a
   * non-null search string.
   */
  public static String get_for_googlesearch() {
    String res = "";
    final StringTokenizer tok = new StringTokenizer(search_string, " ");
    while (tok.hasMoreTokens()) {
      final String next = Uri.encode(tok.nextToken());
      if (next.length() > 0) {
        if (res.length() == 0) {
          res += next;
        } else {
          res += "+" + next;
        }
      }
    }
    return res;
  }
}

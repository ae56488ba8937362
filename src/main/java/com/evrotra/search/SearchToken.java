/*
 * Splits a search string on spaces and hands out non-empty tokens one at a time, then null once
 * they run out.
 */
package com.evrotra.search;

import java.util.StringTokenizer;

public class SearchToken {
  private StringTokenizer tok;

  public SearchToken(String search_str) {
    tok = new StringTokenizer(search_str, " ");
  }

  /**
   * Counts only tokens not yet handed out by next(), so it must be called on a fresh instance.
   */
  public int number_of_tokens() {
    return tok.countTokens();
  }

  public String next() {
    if (tok != null) {
      while (true) {
        if (!tok.hasMoreTokens()) {
          tok = null;
          break;
        } else {
          // trim also strips tabs and line breaks, so a token made only of them is skipped.
          String s = tok.nextToken().trim();
          if (s.length() != 0) {
            return s;
          }
        }
      }
    }
    return null;
  }
}

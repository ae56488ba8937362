/*
 * Full-list screen opened from a show-more row. It reuses the shared search string and runs the
 * local search again for the one category in search_type. Callers set the static search_type and
 * show_keyboard before starting it. inst points at the live instance until onDestroy.
 */
package com.evrotra.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SearchShowMoreActivity extends SearchBaseActivity {
  public static SearchShowMoreActivity inst;
  public static Class search_type = null;
  public static boolean show_keyboard = false;
  private String search_str;

  @Override
  protected boolean make_keyboard_visible() {
    return show_keyboard;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    inst = null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inst = this;
    init();
    search_str = SearchString.get();
    // With no search string, the screen opens with empty text and runs no search.
    if (search_str != null) {
      set_search_text(search_str);
      start_local_search(search_str, false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The keyboard is shown once per request; clearing show_keyboard makes later resumes, and
    // make_keyboard_visible, return false.
    if (show_keyboard) {
      show_keyboard = false;
      InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      keyboard.showSoftInput(txt_search, 0);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected Activity getCurrentActivity() {
    return this;
  }

  @Override
  protected Class getType() {
    return search_type;
  }
}

/*
 * Row that opens the full list for one category: a click stores the category and starts
 * SearchShowMoreActivity from FeatherFanMenuActivity.inst.
 */
package com.evrotra.search;

import android.content.Context;
import android.content.Intent;

import com.evrotra.app.FeatherFanMenuActivity;

public class SearchShowMoreRecord implements SearchListRecord {
  public final Class type;

  public SearchShowMoreRecord(final Class _type) {
    type = _type;
  }

  @Override
  public void handleClick() {
    if (type == null)
      throw new RuntimeException();
    final Context c = FeatherFanMenuActivity.inst;
    // Set before startActivity so the new activity's getType returns this category.
    SearchShowMoreActivity.search_type = type;
    c.startActivity(new Intent(c, SearchShowMoreActivity.class));
  }
}

/*
 * Adapts the flat list of search records to a ListView with three row kinds: result, caption and
 * show-more. The kind is chosen by record class, and getView passes each record and the recycled
 * view to ListResultRecord, ListCaptionRecord or ListShowMoreRecord.
 */
package com.evrotra.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
  private static final int RESULT_REC = 0;
  private static final int CAPTION_REC = 1;
  private static final int SHOW_MORE_REC = 2;
  private LayoutInflater inflater;
  private final Activity caller;
  private final ArrayList<SearchListRecord> search_results;

  public SearchResultAdapter(final Activity caller, final ArrayList<SearchListRecord> list) {
    this.caller = caller;
    inflater = (LayoutInflater) caller.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A null list becomes empty, so getCount returns 0.
    search_results = list == null ? new ArrayList<SearchListRecord>() : list;
  }

  @Override
  public int getCount() {
    return this.search_results.size();
  }

  @Override
  public Object getItem(int position) {
    return search_results.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // Must equal the number of distinct values getItemViewType returns, 0 to 2, or the ListView's
    // view recycling breaks.
    return 3;
  }

  /**
   * Any other SearchListRecord kind throws, so a new kind needs a constant here and a higher
   * getViewTypeCount.
   */
  @Override
  public int getItemViewType(int position) {
    SearchListRecord rec = (SearchListRecord) getItem(position);
    if (rec instanceof SearchResultRecord)
      return RESULT_REC;
    else if (rec instanceof SearchCaptionRecord)
      return CAPTION_REC;
    else if (rec instanceof SearchShowMoreRecord)
      return SHOW_MORE_REC;
    else
      throw new RuntimeException();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    SearchListRecord rec = (SearchListRecord) getItem(position);
    // A null record returns the recycled view unchanged.
    if (rec != null) {
      int type = getItemViewType(position);
      if (type == RESULT_REC) {
        convertView = ListResultRecord.create(position, convertView, rec);
      } else if (type == CAPTION_REC) {
        convertView = ListCaptionRecord.create(position, convertView, rec);
      } else if (type == SHOW_MORE_REC) {
        convertView = ListShowMoreRecord.create(position, convertView, rec);
      } else {
        throw new RuntimeException();
      }
    }
    return convertView;
  }

}

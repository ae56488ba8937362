/*
 * Shows title rows followed by MusicAlbumData tracks kept in a list rather than a cursor. getCount
 * adds the title count to the list size, getItemViewType splits the two kinds, and getView fills a
 * title text or a track's audioName, tagging track rows with the track id. isRingtone compares a
 * duration against Consts.MAX_RINGTONE_LENGTH_MILLISECONDS and reads no adapter state.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.adapters.data.MusicAlbumData;
import com.evrotra.utils.Consts;

import java.util.ArrayList;

public class MusicAlbumNoRingtonesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MusicAlbumData> data;
    private String[] titles;

    public MusicAlbumNoRingtonesAdapter(Context c, String[] titles) {
        mContext = c;
        data = new ArrayList<MusicAlbumData>();
        // Stored as given with no null check; getCount and getView read its length, so a non-null
        // array is expected.
        this.titles = titles;
    }

    /**
     * Replaces the list reference that later redraws read, so the list passed in must be non-null.
     */
    public void setData(ArrayList<MusicAlbumData> d) {
        data = d;
    }

    @Override
    public int getCount() {
        return titles.length + data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Title rows and track rows have their own layouts, so a reused view is one of its kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < titles.length ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            // The layout is chosen only when inflating, and a given convertView is of the row's own
            // type.
            if (position < titles.length) {
                v = LayoutInflater.from(mContext).inflate(R.layout.level3_title_layout, parent, false);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.singel_textview_layout, parent, false);
            }
        }

        if (position < titles.length) {
            TextView topic = (TextView) v.findViewById(R.id.title_text);
            topic.setText(titles[position]);
        } else {
            TextView display = (TextView) v.findViewById(R.id.tv_item);
            // Track rows are offset by the titles: with 3 titles, position 5 shows data entry 2.
            display.setText(data.get(position - titles.length).audioName);
            v.setTag(data.get(position - titles.length).id);
        }

        return v;
    }

    public boolean isRingtone(int duration) {
        // True for durations below 15000 ms. 15000 itself returns false.
        return duration < Consts.MAX_RINGTONE_LENGTH_MILLISECONDS;
    }
}

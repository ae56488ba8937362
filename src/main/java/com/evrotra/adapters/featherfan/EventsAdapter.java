/*
 * Shows calendar events from a Cursor with header rows mixed in, working out each row's kind while
 * walking the cursor in getView. Position 0 resets the walk state. Each later position either
 * emits a header without using up a cursor row, or binds the row at cursorIndex and moves on.
 * newView inflates whatever layout mInflatingLayout holds at that moment, so getView sets that
 * field before each inflation.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;

import java.util.Date;

/**
 * Cursor rows are interleaved with "today", "tomorrow" or date headers and one "now" header. The
 * cursor is walked with cursorIndex rather than position, so rows must be requested in order
 * starting at 0.
 */
public class EventsAdapter extends CursorAdapter {
	int mInflatingLayout = R.layout.event_layout;
	private Context mContext;
	private final LayoutInflater mInflater;
	private Cursor cursor;
	/**
	 * Added, together with one for the Today header at position 0, to the cursor count in
	 * getCount.
	 */
	private int eventDaysAfterTomorrow = 0;
	/**
	 * Next cursor row to show; it advances only when an event row is bound.
	 */
	private int cursorIndex = 0;
	/**
	 * Midnight of the latest day a header was emitted for; starts at today.
	 */
	private Date lastDate = null;
	private Date currDate = null;
	private Date currTime = null;
	/**
	 * Set once the "now" header has been emitted, so that header appears at most once per walk.
	 */
	private boolean nowDone = false;
	
	public EventsAdapter(Context context, Cursor cursor,int days) {
        super(context, cursor, true);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        eventDaysAfterTomorrow = days;
        this.cursor = cursor;
    }
	
	
	@Override
	public int getCount() {
		return super.getCount() + eventDaysAfterTomorrow + 1;
	}

	/**
	 * Which rows are headers is known only during the walk, so no row view is handed back for
	 * reuse and every row is inflated with its own layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
        	if (position==0) mInflatingLayout = R.layout.level3_title_layout;
        	else mInflatingLayout = R.layout.event_layout;
            // The first inflation uses the event layout for any position other than 0. If the row
            // turns out to be a header, a title-layout view replaces it below.
            v = newView(mContext, cursor, parent);
        }
        
        if (position == 0) {
        	cursorIndex = 0;
        	lastDate = new Date();
        	initTime(lastDate);
        	currDate = lastDate;
        	currTime = new Date();
        	nowDone = false;
        	TextView title = (TextView)v.findViewById(R.id.title_text);
    		title.setText(mContext.getString(R.string.today));
    		v.setTag(null);
        }
        else {
	        if (!cursor.moveToPosition(cursorIndex)) {
	            throw new IllegalStateException("couldn't move cursor to position " + position);
	        }
	        // eventTime keeps the full start time, while eventDate is cut back to the start of its
	        // day for day comparisons.
	        long start_time = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
	        
	        Date eventTime = new Date(start_time);
			Date eventDate = new Date(start_time);
			initTime(eventDate);
			

			
			// A later day produces a header without advancing cursorIndex, so the same cursor row
			// is shown at the next position.
			if (lastDate.compareTo(eventDate)<0) {
				Date tomorrowsDate = new Date();
				initTime(tomorrowsDate);
				tomorrowsDate.setDate(tomorrowsDate.getDate()+1);
				mInflatingLayout = R.layout.level3_title_layout;
				if (convertView == null) {
					v = newView(mContext, cursor, parent);
		        }
				TextView title = (TextView)v.findViewById(R.id.title_text);
				// Dates are compared by their GMT strings, which have one-second resolution. A
				// match with tomorrow's midnight gives the "tomorrow" label; any other day gets a
				// d/m/yyyy label built from the Date getters, with month +1 and year +1900.
				if (eventDate.toGMTString().compareTo(tomorrowsDate.toGMTString())==0) {
	        		title.setText(mContext.getString(R.string.tomorrow));
	        	}
	        	else {
	        		title.setText(eventDate.getDate()+"/"+(eventDate.getMonth()+1)+"/"+(eventDate.getYear()+1900));
	        	}			
				v.setTag(null);
				lastDate = eventDate;
			}
			else {
		        if (currDate.toGMTString().compareTo(eventDate.toGMTString())==0) {
		        	//the session inside the day
		        	if ((currTime.compareTo(eventTime)<0) && (nowDone==false)) {
		        		mInflatingLayout = R.layout.level3_title_layout;
		        		if (convertView == null) {
							v = newView(mContext, cursor, parent);
				        }
		        		TextView title = (TextView)v.findViewById(R.id.title_text);
						title.setText(mContext.getString(R.string.now));
						v.setTag(null);
						nowDone = true;
		        	}
		        	else {
		        		// cursorIndex is raised before binding, but the cursor already sits on the
		        		// old index, so the row bound is the one moved to above.
		        		cursorIndex++;
		        		bindView(v, mContext, cursor);
		        	}
		        }
		        else {
		        	cursorIndex++;
		        	bindView(v, mContext, cursor);
		        }
			}
        }
        
        return v;
        
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    	// The event id becomes the tag; header rows get a null tag instead.
    	String id = cursor.getString(cursor.getColumnIndex(Events._ID));
        long start_time = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
        String event_title = cursor.getString(cursor.getColumnIndex(Events.TITLE));
        
        view.setTag(id);
        
        TextView time = (TextView) view.findViewById(R.id.event_time);
        Date d = new Date(start_time);
        // Hours and minutes are joined without zero padding, so 9 h 5 min shows as 9:5.
        time.setText(d.getHours()+":"+d.getMinutes());
        
        TextView title = (TextView)view.findViewById(R.id.event_title);
        title.setText(event_title);
    }



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(mInflatingLayout, parent, false);
	}
	
	/**
	 * Milliseconds are left unchanged.
	 */
	private void initTime(Date d) {
    	d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
	}
}

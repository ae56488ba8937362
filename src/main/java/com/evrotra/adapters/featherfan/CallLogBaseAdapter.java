/*
 * Lists call-log entries one per row, folding consecutive entries with the same display name into
 * one row with a count. Rows are added with addCallLogObject. getView builds a new view on each
 * call, tags it with the phone number and picks an icon from the call type. Drawing a missed or
 * rejected call also flips a shared static flag in FeatherfanPhoneContent, once, and asks
 * FeatherFanMenuActivity to refresh the missed-call number.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.app.FeatherfanPhoneContent;

import java.util.ArrayList;

public class CallLogBaseAdapter extends BaseAdapter {
	private ArrayList<CallLogObject> callLogs;
	private Context mContext;

	public CallLogBaseAdapter(Context c) {
		mContext = c;
		callLogs = new ArrayList<CallLogObject>();
	}
	
	/**
	 * Only the last row is compared, so names A, A, B, A give rows A(2), B(1), A(1). When rows
	 * already exist, the new entry's displayName must not be null, because equals is called on it.
	 */
	public void addCallLogObject(CallLogObject clo) {
		if (callLogs.size()>0) {
			CallLogObject lastObject = callLogs.get(callLogs.size()-1);
			if (clo.displayName.equals(lastObject.displayName))	lastObject.repeated++;
			else callLogs.add(clo);
		}
		else {
			callLogs.add(clo);
		}
		
		
	}
	
	@Override
	public int getCount() {
		return callLogs.size();
	}

	/**
	 * Returns the adapter's own list, so changes made through it change the rows.
	 */
	public ArrayList<CallLogObject> getData()
	{
		return this.callLogs;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.call_log_layout,
                parent, false);
       
        TextView tv = (TextView) view.findViewById(R.id.call_display);
        tv.setText(callLogs.get(position).displayName);
        // The count is shown only from 2 upward, formatted through the bracket_value string.
        if (callLogs.get(position).repeated > 1) {
        	TextView repeatedTV = (TextView) view.findViewById(R.id.call_repeated_num);
        	String repeatedValue = mContext.getString(R.string.bracket_value,(callLogs.get(position).repeated));
        	repeatedTV.setText(repeatedValue);
        }
        
        view.setTag(callLogs.get(position).number);
        ImageView image = (ImageView)view.findViewById(R.id.call_icon);
        // Call types other than the cases listed leave the layout's default icon.
        switch(callLogs.get(position).type) {
        case Calls.OUTGOING_TYPE :
        	image.setImageResource(R.drawable.out_calls);
            break;
                
        case Calls.INCOMING_TYPE :
        	image.setImageResource(R.drawable.out_calls);
        break;

        case Calls.MISSED_TYPE :
        case Calls.REJECTED_TYPE:
        	// Runs every time a missed or rejected row is drawn, but its body acts only the first
        	// time.
        	handle_missed_calls_submenu_visited();
		image.setImageResource(R.drawable.missed_calls);
		break;	
        
		
		
        }

		
		return view;
	}

	public class CallLogObject {
		public String displayName;
		public String number;
		public int type;
		/**
		 * Starts at 1; addCallLogObject raises it for each following entry with the same name.
		 */
		public int repeated;
		
		public CallLogObject(String displayName, String number, int type) {
			super();
			this.displayName = displayName;
			this.number = number;
			this.type = type;
			this.repeated = 1;
		}
		
	}

	/** Marks the Missed Calls subMenu as opened the first time and
	 *  refreshes the displayed number of missed calls.
	 */
	private void handle_missed_calls_submenu_visited()
	{
			if (!FeatherfanPhoneContent.missed_call_submenu_was_opened)
			{
					FeatherfanPhoneContent.missed_call_submenu_was_opened = true;

					FeatherFanMenuActivity.set_num_missed_calls();
			}
			
					
	}
}

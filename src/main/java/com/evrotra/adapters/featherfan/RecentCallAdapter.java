package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;

/**
 * Call-log rows placed after the topic header rows.
 */
public class RecentCallAdapter extends CursorAdapter{

	String[] topics = null;
	int mInflatingLayout = R.layout.singel_textview_layout;
	private final LayoutInflater mInflater;
	private Context mContext;
	private Cursor outgoingCursor;

	public RecentCallAdapter(Context context, Cursor cOutgoing, String[] titles ) {
		
		super(context, cOutgoing, true);
		mInflater = LayoutInflater.from(context);
		mContext=context;
		// A null array becomes an empty one, so getView needs no null check.
		topics=(titles != null) ? titles : new String[0];
		outgoingCursor=cOutgoing;
		
	}
	
	public int getCount() {
		// A null topics array adds no header rows to the count.
		if(topics!=null)
			return super.getCount() + topics.length; 
		else
			return super.getCount(); 

	}
	
	/**
	 * Topic rows and call rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < topics.length ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	       
        View v = convertView;
        if (v == null) { 
        	
			// The layout is chosen only when inflating, because newView reads mInflatingLayout. A
			// given convertView is of the row's own type.
			if (position < topics.length) {
				mInflatingLayout=R.layout.level3_title_layout;					
						
			} else {
		
				mInflatingLayout=R.layout.singel_textview_layout;
			}
			v = newView(mContext, outgoingCursor, parent);

        }
        
        if (position<topics.length) {
			TextView topic = (TextView) v.findViewById(R.id.title_text);		
			topic.setText(topics[position]);
		} else { 
			
			// The cursor row is position minus topics.length. With 3 topics, position 4 moves to
			// row 1.
	        if (!outgoingCursor.moveToPosition(position - topics.length)) { 
	        	throw new IllegalStateException("couldn't move cursor to position " + position);
	        }

			// getView is overridden, so bindView must be called here or the row keeps stale text.
			bindView(v, mContext, outgoingCursor);
		}        
        
        return v;
	}
	
	public void bindView(View view, Context context, Cursor cursor) {
		
		String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

		// The tag holds the number, while the text shows the cached contact name.
		view.setTag(number);
		TextView display = (TextView) view.findViewById(R.id.tv_item);
		display.setText(name);
	}
	
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

	    // Inflate a new view and return it.
	    return mInflater.inflate(mInflatingLayout, parent, false);
	}


       
	}

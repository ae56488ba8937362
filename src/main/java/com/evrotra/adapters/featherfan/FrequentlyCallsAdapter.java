/*
 * Shows a list whose first rows are fixed title strings and whose remaining rows are
 * RecentCallObject entries supplied through setData. getCount adds the two sizes, and getView maps
 * each position to either a title or a call, inflating a new row every time and choosing the
 * layout by that split. Call rows carry the number as their view tag and show a bracketed repeat
 * count when the call was repeated.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;

import java.util.ArrayList;

public class FrequentlyCallsAdapter extends BaseAdapter{

    private Context mContext;
	 String[] titles= null;
	 int mInflatingLayout=R.layout.singel_textview_layout;
	 private ArrayList<RecentCallObject> recentCalls;
	 
	 public FrequentlyCallsAdapter(Context c,String[] titles ){
		 mContext=c;
		 // A null array becomes an empty one, so getView needs no null check.
		 this.titles=(titles != null) ? titles : new String[0];
		 recentCalls=new ArrayList<RecentCallObject>();
	 }
	 
	 /**
	  * Keeps the caller's list itself, so later changes to it appear on the next redraw; the list
	  * must be non-null, since getCount reads its size.
	  */
	 public void setData(ArrayList<RecentCallObject> calls){
		 recentCalls=calls;
	 }
	 
	public int getCount() {
		
		if(titles!=null)
		return recentCalls.size() + titles.length;  
		else
			return recentCalls.size(); 

	} 

	/**
	 * Inner class, so an instance needs an enclosing adapter; repeated starts at 1, and getView
	 * shows it only once it exceeds 1.
	 */
	public class RecentCallObject
	{
		public String displayName;
		public String number;
		public int repeated;
		
		public RecentCallObject(String name,String number)
		{
			this.displayName=name;
			this.number=number;
			this.repeated=1;
		}
	}
	public Object getItem(int position) {
		
		return null;
	}

	public long getItemId(int position) {
	
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The layout is picked for every row, because a fresh view is inflated for every row.
		if (position < titles.length) {
			mInflatingLayout=R.layout.level3_title_layout;
		} else {
			mInflatingLayout=R.layout.singel_textview_layout;
		}
			
		// a fresh view is always inflated, even when convertView is given
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(mInflatingLayout, parent, false);
				
		if (position < titles.length) {
			TextView topic = (TextView) v.findViewById(R.id.title_text);		
			topic.setText(titles[position]);
		} else {
			// Call rows are indexed after the titles: with 2 titles, position 3 reads recentCalls
			// entry 1.
			int relativePosition = position - titles.length;
			v.setTag(recentCalls.get(relativePosition).number);
			TextView display = (TextView) v.findViewById(R.id.tv_item);
			display.setText(recentCalls.get(relativePosition).displayName);
			if(recentCalls.get(relativePosition).repeated>1)
			{
				TextView numberRepeated = (TextView) v.findViewById(R.id.tv_repeated_item_number);
				String numberRepeatedValue=mContext.getString(R.string.bracket_value, recentCalls.get(relativePosition).repeated);
				numberRepeated.setText(numberRepeatedValue);
			}
		}
		
		return v;
	}

}

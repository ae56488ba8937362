/*
 * Lists SMS inbox messages from a cursor after a set of topic rows, showing each sender by contact
 * name where one is found. getView inflates a topic or message layout through newView and, for
 * message rows, moves the cursor and calls bindView. bindView tags the row with thread_id,
 * resolves the address through get_sms_sender_name, which queries contacts through
 * name_for_address, and sets a fixed message icon.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;

public class SMSInboxAdapter extends CursorAdapter{

	String[] topics = null;
	int mInflatingLayout = R.layout.incoming_messages_layout;
	private final LayoutInflater mInflater;
	private Context mContext;
	private Cursor incomingMessages;

	public SMSInboxAdapter(Context context, Cursor cursorInbox, String[] titles ) {
		super(context, cursorInbox, true);
		mInflater = LayoutInflater.from(context);
		mContext=context;
		// Stored without a null check, and getCount reads its length, so a non-null array is
		// expected.
		topics=titles;
		incomingMessages=cursorInbox;
		
	}
	
	public int getCount() {
		return super.getCount() + topics.length; 

	}
	
	/**
	 * Topic rows and message rows have their own layouts, so a reused view is one of its kind.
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
        	
			// The layout is picked only when inflating, and newView reads mInflatingLayout. A
			// given convertView is of the row's own type.
			if (position < topics.length) {
				mInflatingLayout=R.layout.level3_title_layout;					
						
			} else {
		
				mInflatingLayout=R.layout.incoming_messages_layout;
			}
			v = newView(mContext, incomingMessages, parent);

        }
        
        if (position<topics.length) {
			TextView topic = (TextView) v.findViewById(R.id.title_text);		
			topic.setText(topics[position]);
		} else { 
			
	        // Example: with 2 topics, list position 4 binds cursor row 2.
	        if (!incomingMessages.moveToPosition(position - topics.length)) { 
	        	throw new IllegalStateException("couldn't move cursor to position " + position);
	        }

			bindView(v, mContext, incomingMessages);
		}        
        
        return v;
	}
	
	public void bindView(View view, Context context, Cursor cursor) {
		
		
		String thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
		String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
		
		view.setTag(thread_id);	
		// Each bound row may run up to four contact queries: one for the address as given and
		// three for local forms of an international number.
		String senderName = get_sms_sender_name(context, address);
		TextView tvSenderName = (TextView) view.findViewById(R.id.message_sender);
		tvSenderName.setText(senderName);	
		
		ImageView iv = (ImageView) view.findViewById(R.id.incoming_message_icon);
		iv.setImageResource(R.drawable.sms_msg);
	}
	
	//find the senderName
	 private String get_sms_sender_name(Context context, String address) {

	        if (address == null) {
	            return "";
	        }

	        String sender = name_for_address(context, address);
	        if (sender != null) {
	            return sender;
	        }

	        // For an address starting with +, the next one, two or three digits are taken as a
	        // country code and replaced by 0. Example: +4412345678 tries 0412345678, then
	        // 012345678, then 02345678, stopping at the first that names a contact.
	        if (address.startsWith("+")) {
	            for (int i=0; i<3; i++) {
	                String local_number = "0" +address.substring(i+2);

	                sender = name_for_address(context, local_number);
	                if (sender != null) {
	                    return sender;
	                }
	            }
	        }

	        // With no contact match the raw address is shown.
	        return address;
	    }
	 
	 // look up the contact name for a specific number (address)
	 private String name_for_address(Context context, String address)
	 {
	 
		 // The address is encoded into the PhoneLookup filter URI, and the query asks only for
		 // DISPLAY_NAME.
		 Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
		 Cursor cs = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, "number=?", new String[]{address}, null);
		 if(cs==null)
		 {
			 return null; 
		 }
		 else
		 {
			 // Null is returned both for a null cursor and for an empty result; a non-null cursor
			 // is closed before returning.
			 String name = null;
			 if(cs.getCount() > 0){
			   cs.moveToFirst();
			   name = cs.getString(cs.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			 }
			 cs.close();
			 return name; 
		 }
	       
	 }
	
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

	    // Inflate a new view and return it.
	    return mInflater.inflate(mInflatingLayout, parent, false);
	}


       
	}

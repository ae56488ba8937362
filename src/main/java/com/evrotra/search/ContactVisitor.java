/*
 * Opens a contact by appending its id to the contacts content URI and starting an ACTION_VIEW
 * intent from the menu activity; any failure is swallowed.
 */
package com.evrotra.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evrotra.app.FeatherFanMenuActivity;

public class ContactVisitor {

	
	private ContactVisitor() {
		
	} 
	
	public static void visit(String contactId) {
		
		Context c = FeatherFanMenuActivity.inst;
		
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    
		try {
		      Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
		      intent.setData(uri);
			  c.startActivity(intent);
		    } catch (Exception e) {
		    }
		
		 
	}
	

}

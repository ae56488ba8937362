/*
 * Search result for a contact, showing the display name, with the alternative name and phone
 * number as detail lines, and the contact bitmap. Its empty-photo icon is the contacts drawable. A
 * click opens the contact by id through ContactVisitor.
 */
package com.evrotra.search;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selbelor.splay.R;

public class ContactRecord extends SearchResultRecord {
	
	private final static int NO_PHOTO_ICON  = R.drawable.contacts_icon_p;

	public final String contactId;
	public final String displayName;
	public final String alternativeName;    
	public final String phoneNumber;
	public final Bitmap bmp;

	public ContactRecord(String contactId,String displayName,String alternativeName,String phoneNumber,Bitmap bmp) {
		this.contactId = contactId;
		this.displayName = displayName;
		this.alternativeName = alternativeName;
		this.phoneNumber = phoneNumber;
		this.bmp = bmp;
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public String getLine_1() {
		return alternativeName;
	}

	@Override
	public String getLine_2() {
		return phoneNumber;
	}
	
	@Override
	public String getLine_3() {
		return "";
	}
	
	@Override
	public void setImage(ImageView image) {
		setBitmapForView(image,bmp);
	}
	
	@Override
	public void handleClick() {
		// Only the id is passed on; ContactVisitor builds the view URI from it.
		ContactVisitor.visit(contactId);
	}

	@Override
	public int getEmptyIconResource() {
		return NO_PHOTO_ICON;
	}

}

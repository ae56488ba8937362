/*
 * Common contract for the folder and item nodes of the shortcut tree. It lets the saver, the
 * loader and the comparator handle both kinds the same way. isFolder tells which operations mean
 * anything, and Serializable lets a whole tree be serialized.
 */
package com.evrotra.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public interface IApplicationsShortcut extends Serializable
{
    public void addItem(IApplicationsShortcut item); 

	public void removeItem(IApplicationsShortcut item);

	public IApplicationsShortcut getParent();

	public void setParent(IApplicationsShortcut obj);
	    
	public void setName( String folder_name );
	
	public String getName( );

	public Drawable getIcon( Context context );
	
	public boolean isFolder();
	
	public ArrayList<IApplicationsShortcut> getChildren();
	
	public void setChildren(ArrayList<IApplicationsShortcut> children);
}

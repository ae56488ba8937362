/*
 * Leaf node of the shortcut tree that wraps one ApplicationInfo. The folder operations addItem,
 * removeItem, setName and setChildren do nothing, and getChildren returns null, so callers branch
 * on isFolder first. Equality needs both the wrapped application and the title to match.
 */
package com.evrotra.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotra.app.ApplicationInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplicationsShortcutItem implements IApplicationsShortcut, Serializable 
{
    private static final long serialVersionUID = 1L;

	public ApplicationInfo app;
	
    public IApplicationsShortcut parent;
        
    public ApplicationsShortcutItem( ApplicationInfo app )
    {
    	this.app = app;
    }
    
	public void addItem(IApplicationsShortcut item) 
	{		
	}
	
	public void removeItem(IApplicationsShortcut item) 
	{
	}

	public IApplicationsShortcut getParent() { return parent; }

	public void setParent(IApplicationsShortcut obj) { parent = obj; }

	public void setName( String folder_name ){}
	
	public String getName() 
	{ 
		// A null title is replaced by an empty string inside the shared ApplicationInfo, so
		// getName never returns null and the comparator and equals can use it directly.
		if(app.title == null) app.title = "";
		return (String) app.title; 
	}

	public Drawable getIcon( Context context )
	{
		return app.icon;
	}
	
	public boolean isFolder() { return false; }

	/**
	 * Returns null, not an empty list, so code walking children must check isFolder first.
	 */
	public ArrayList<IApplicationsShortcut> getChildren() { return null; }
	
	public void setChildren(ArrayList<IApplicationsShortcut> children) { }
	
	public ApplicationInfo getApplication(){ return app; }
		
    @Override
    public boolean equals(Object o) 
    {
        if ( this == o ) 
        {
        	return true;
        }
        
        else if (!( o instanceof ApplicationsShortcutItem))
        {
        	return false;
        }
        
        else
        {
        	ApplicationsShortcutItem that = (ApplicationsShortcutItem) o;    
     
        	if(!this.getApplication().equals(that.getApplication())) return false;
        	if(!this.getName().equals(that.getName())) return false;
        }
     
        return true;
     }
     
    @Override
    public int hashCode() 
    {
        int result = 0;
        
        result += (app != null   	    ? app.hashCode() 	  : 0);         
        result += (getName() != null	? getName().hashCode(): 0);         
        // Sum of the application hash and the name hash, times 31.
        result = 31 * result;
         
        return result;
    }
}

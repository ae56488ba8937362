/*
 * A named container node of the shortcut tree: it holds child shortcuts, sets itself as their
 * parent when they arrive through addItem, and always serves the same folder icon. Equality and
 * hash come from the name and the child list, so two folders with the same name and equal children
 * match even if they are different objects. Comparing child lists calls each child's equals, so a
 * comparison walks the whole subtree.
 */
package com.evrotra.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selbelor.splay.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplicationsShortcutFolder implements IApplicationsShortcut , Serializable 
{
    private static final long serialVersionUID = 1L;
    
	public String name;
	    
	public IApplicationsShortcut parent;
	public ArrayList<IApplicationsShortcut> appsItems;	
	
	public ApplicationsShortcutFolder( String folder_name )
	{
		this.name = folder_name;
		
		appsItems = new ArrayList<IApplicationsShortcut>();		
	}
	
	public void setName( String folder_name ){ name = folder_name; }
	public String getName(){ return name; }	

	public void addItem(IApplicationsShortcut item) 
	{
		// The parent link is set only here; items appended straight to appsItems keep whatever
		// parent they had.
		item.setParent(this);
		appsItems.add( item );
	}

	public void removeItem(IApplicationsShortcut item) 
	{
		appsItems.remove( item );
	}
	
	public Drawable getIcon( Context context )
	{
		return context.getResources().getDrawable(R.drawable.apps_manager_folder);
	}
	
	public IApplicationsShortcut getParent() { return parent; }

	public void setParent(IApplicationsShortcut obj) { parent = obj;}

	public boolean isFolder() { return true; }

	public ArrayList<IApplicationsShortcut> getChildren() 
	{		
		return appsItems ; 
	}
	
	/**
	 * Swaps the list reference wholesale without setting the parent of the new children.
	 */
	public void setChildren( ArrayList<IApplicationsShortcut> children ) 
	{
		appsItems = children;
	}
	
    @Override
    public boolean equals(Object o) 
    {
        if ( this == o ) 
        {
        	return true;
        }
        
        else if (!( o instanceof ApplicationsShortcutFolder))
        {
        	return false;
        }
        
        else
        {
        	ApplicationsShortcutFolder that = (ApplicationsShortcutFolder) o;    
     
        	if(!this.getName().equals(that.getName())) return false;
        	if(!appsItems.equals(that.getChildren())) return false;
        }
     
        return true;
     }
     
    @Override
    public int hashCode() 
    {
        int result = 0;
        
        result += (appsItems != null ? appsItems.hashCode() : 0); 
        result += (getName() != null ? getName().hashCode() : 0);         
        // The list hash and the name hash are added, then scaled by 31: a list hash of 1 and a
        // name hash of 2 give 93.
        result = 31 * result;
         
        return result;
    }
}

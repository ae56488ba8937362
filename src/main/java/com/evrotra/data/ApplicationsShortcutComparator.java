/*
 * Lets shortcut lists be sorted for display, ranking two folders or two items by their names.
 */
package com.evrotra.data;

import java.text.Collator;
import java.util.Comparator;

public class ApplicationsShortcutComparator implements Comparator<IApplicationsShortcut> 
{
	// Folders sort before items; otherwise by name
	@Override
	public int compare(IApplicationsShortcut obj1, IApplicationsShortcut obj2) 
	{
        if (!obj1.isFolder() && obj2.isFolder()) {
            return 1;
        } 
        else if (obj1.isFolder() && !obj2.isFolder()) {
            return -1;
        }
		    
        String comp1 = obj1.getName();
		String comp2 = obj2.getName();

		// The collator ranks names by the rules of the default locale instead of by raw character
		// codes.
		return collator.compare(comp1, comp2);
	}
	
    private final Collator   collator = Collator.getInstance();
}

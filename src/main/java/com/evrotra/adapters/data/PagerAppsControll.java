package com.evrotra.adapters.data;

import com.evrotra.data.IApplicationsShortcut;

import java.util.ArrayList;

public class PagerAppsControll {
	private final static int numCols = 4;
	
	private ArrayList<ArrayList<IApplicationsShortcut>> list;
	
	/**
	 * list stays null when the item height plus 10 is not positive or the container is not taller
	 * than that. Empty data gives an empty list, not null.
	 */
	public PagerAppsControll(ArrayList<IApplicationsShortcut> data, int container_h, int appsItem_h) {
		
		
		int row_h = appsItem_h + 10;			// plus the inter item spacing.
		
		if(row_h <= 0) {
			return;
		}
		if(container_h > row_h) {
			list = new ArrayList<ArrayList<IApplicationsShortcut>>();
			
			int fitting_rows = container_h / row_h;		// how many items will fit in container.
			int numRows = fitting_rows > 5 ? 5 : fitting_rows;		// no more than 5 rows per page.
			
			int numAppsOnPage = numRows * numCols;
			// Example: container 500, item 90, so 100 per row and 5 rows of 4, 20 apps per page.
			// 45 apps make 2 full pages, and rounding up adds a third page holding 5 apps.
			int numPages = data.size() / numAppsOnPage;
			
			if(data.size() % numAppsOnPage != 0) {
				numPages += 1;
			}
			
			for (int i=0; i<numPages; i++) {
				ArrayList<IApplicationsShortcut> l = new ArrayList<IApplicationsShortcut>();		// the max items shown into one page
				for (int y=0; y < numAppsOnPage; y++) {
					int pos = i * (numAppsOnPage) + y;
					if (pos < data.size()) {
						l.add(data.get(pos));
					}
				}
				
				list.add(l);
			}
		}
	}

	public ArrayList<ArrayList<IApplicationsShortcut>> getList() {
		return list;
	}
}

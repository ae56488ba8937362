/*
 * Splits a flat list of app shortcuts into pages using PagerAppsControll, which sizes each page
 * from the container and item heights. It then answers page count, page size and item lookups over
 * that nested list.
 */
package com.evrotra.adapters.data;

import android.content.Context;

import com.evrotra.data.IApplicationsShortcut;

import java.util.ArrayList;

/**
 * Adapter that returns proper applications according each page and in the correct row-col format.
 */
public class AppsViewPagerData {
	public static boolean NOLAUNCHER_MODE = true;
	private Context mContext;
	ArrayList<ArrayList<IApplicationsShortcut>> appsData;
	public AppsViewPagerData(Context c, ArrayList<IApplicationsShortcut> data, int container_h, int appsItem_h) {
		mContext = c;
		PagerAppsControll pac = new PagerAppsControll(data, container_h, appsItem_h);
		// The page list stays null when the container is no taller than one row (item height plus
		// 10), so getNumPages and getNumApps then return 0.
		appsData = pac.getList();
	}
	public ArrayList<IApplicationsShortcut> getPageList(int pos) {
		return appsData.get(pos);
	}
	public int getNumPages() {
		return appsData != null ? appsData.size() : 0;
	}
	public int getNumApps(int pos) {
		return appsData != null && appsData.get(pos) != null ? appsData.get(pos).size() : 0;
	}
	public IApplicationsShortcut getItem(int pageIndex, int itemIndex) {
		return pageIndex < appsData.size() && itemIndex < appsData.get(pageIndex).size() 
				? appsData.get(pageIndex).get(itemIndex) : null;
	}
}

/*
 * Keeps one process-wide list of launcher shortcuts, built from the activities the package manager
 * reports as launchable. initApplicationInfos fills the list, and applicationAdded and
 * applicationRemoved patch it as packages change. getApps hands out the live list itself, so
 * holders see later changes. getApplicationTitle and getApplicationIcon look up an activity
 * directly by package and class, and getMatchedApplication searches the list by package.
 */
package com.evrotra.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.evrotra.data.ApplicationsShortcutComparator;
import com.evrotra.data.ApplicationsShortcutItem;
import com.evrotra.data.IApplicationsShortcut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationsManager {

	/**
	 * Created on the first getInstance call; the context passed on later calls is ignored.
	 */
	private static ApplicationsManager mInstance = null;
	/**
	 * Static and emptied by the constructor, which runs only once because the instance is cached.
	 */
	private static ArrayList<IApplicationsShortcut> applications;
	private Context	mContext;
	
	public static ApplicationsManager getInstance (Context context){
		if (mInstance == null){
			mInstance = new ApplicationsManager(context);
		}
		return mInstance;
	}
	
	private ApplicationsManager(Context context){
		mContext = context;
		applications = new ArrayList<IApplicationsShortcut>();
	}
	
	public void initApplicationInfos() {
		// Cleared first so a second call rebuilds the list rather than appending duplicates.
		applications.clear();
		PackageManager manager = mContext.getPackageManager();
		Intent _mainIntent = new Intent(Intent.ACTION_MAIN, null);
		// MAIN plus LAUNCHER matches the activities a home screen shows, and one package may yield
		// several of them.
		_mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = manager.queryIntentActivities(_mainIntent, 0);
		if (apps != null) {
			final int count = apps.size();
			// Sorting by display label before wrapping puts the list in label order; a null result
			// leaves it empty.
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
			for (int i = 0; i < count; i++) {

				ApplicationInfo application = new ApplicationInfo();
				ResolveInfo info = apps.get(i);

				application.title = info.loadLabel(manager);
				// New-task plus reset-if-needed makes a launch bring an app's existing task
				// forward, the way a home screen does.
				application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name),
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				application.icon = info.activityInfo.loadIcon(manager);
				
				// These two strings let getApplicationTitle and getApplicationIcon find the
				// activity again later.
				application.appPackage = info.activityInfo.packageName;
				application.appActivityClass = info.activityInfo.name;
				
				final ApplicationsShortcutItem item = new ApplicationsShortcutItem(application);
				applications.add(item);
			}
		}
	}
	
	/**
	 * Looks up the named activity's label through the package manager and returns it as a plain
	 * string.
	 */
	public String getApplicationTitle(String applicationPackageName, String activityClassName) {
		String res = "";
		try {
			PackageManager pm = mContext.getPackageManager();
		    // Returns "" if the activity is not found.
		    res = pm.getActivityInfo(new ComponentName(applicationPackageName, activityClassName), 0).loadLabel(pm).toString();
		
		} catch (Exception e) {
			// Every failure lands here and is only printed, so callers never see an exception.
			e.printStackTrace();
		}
	    return  res;
	}
	
	/**
	 * Returns null rather than throwing when the lookup fails, so callers must handle a missing
	 * icon.
	 */
	public Drawable getApplicationIcon(String applicationPackageName, String activityClassName) {
		Drawable icon = null;
		try {
			PackageManager pm = mContext.getPackageManager();
		    icon = pm.getActivityInfo(new ComponentName(applicationPackageName, activityClassName), 0).loadIcon(pm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return icon;
	}
	
	/**
	 * Returns the live shared list, not a copy, so edits by either side are visible to the other.
	 */
	public ArrayList<IApplicationsShortcut> getApps(){
		return applications;
	}
	
	public void applicationAdded(String addedPackageName){
		Intent _mainIntent = new Intent(Intent.ACTION_MAIN, null);
		_mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// setPackage limits the query to the new package, and only the first match is added even
		// if that package has several launcher activities.
		_mainIntent.setPackage(addedPackageName);
		List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(_mainIntent, 0);
		
		if(apps.size() >0 ){
			final ApplicationInfo application = new ApplicationInfo();
			final ResolveInfo info = apps.get(0);
			
			application.title = info.loadLabel(mContext.getPackageManager());
			application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name),
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			application.icon = info.activityInfo.loadIcon(mContext.getPackageManager());
			
			application.appPackage = info.activityInfo.packageName;
			application.appActivityClass = info.activityInfo.name;
			
			final ApplicationsShortcutItem appShortcutItem = new ApplicationsShortcutItem(application);
			applications.add(appShortcutItem);
			
			// The list is re-sorted with the shortcut comparator, whereas initApplicationInfos
			// sorted the resolve results by label.
			Collections.sort(applications, new ApplicationsShortcutComparator());
		}	
	}
	
	public void applicationRemoved(String deletedPackageName){
		// Removes every entry whose package matches, ignoring case; folders are skipped.
		for (int index=0;index<applications.size();index++){
			final IApplicationsShortcut appShortcut = applications.get(index);
			if (!(appShortcut instanceof ApplicationsShortcutItem))
				continue;
			final ApplicationsShortcutItem app = (ApplicationsShortcutItem) appShortcut;
			if (app.getApplication().appPackage.equalsIgnoreCase(deletedPackageName)){
				applications.remove(index);
				// This steps back to offset the shift caused by the removal. For example, if
				// entries at 2 and 3 both match, removing 2 moves the old 3 into slot 2, and
				// decrementing before the increment checks slot 2 again.
				index--;
			}	
		}
	}

	/**
	 * Matches on package alone, ignoring case and activity class. The first match wins, and the
	 * method returns null if nothing matches.
	 */
	public ApplicationInfo getMatchedApplication(ComponentName componentName) {
		for (IApplicationsShortcut item : applications) {
			if (!(item instanceof ApplicationsShortcutItem))
                continue;
			
            ApplicationsShortcutItem cutItem = (ApplicationsShortcutItem) item;
            if (cutItem.getApplication().appPackage.equalsIgnoreCase(componentName.getPackageName()))
            	return cutItem.getApplication();
        }
		return null;
	}
}

/*
 * Builds an Intent that opens another installed app at its launcher entry, using the package
 * manager of the shared activity instance.
 */
package com.evrotra.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrotra.app.FeatherFanMenuActivity;

public class PackageToLaunchIntent {
	private PackageToLaunchIntent() {
		
	}
	
	public static Intent get(String packageName, boolean clearCurrentTask) {
        // FeatherFanMenuActivity.inst must already be set before this is called.
        PackageManager manager = FeatherFanMenuActivity.inst.getPackageManager();
        // packageName must have a launcher activity, or the manager returns null.
        Intent launchOtherApp = manager.getLaunchIntentForPackage(packageName);
        launchOtherApp.addCategory(Intent.CATEGORY_LAUNCHER);
        if (clearCurrentTask) {
            // setFlags replaces any flags already on the launch intent, so FLAG_ACTIVITY_NEW_TASK
            // is left as the only one.
            launchOtherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        }
        return launchOtherApp;
	}
}

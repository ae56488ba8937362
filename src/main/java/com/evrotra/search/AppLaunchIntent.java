/*
 * Builds the explicit MAIN/LAUNCHER intent that starts one named activity the way the system
 * launcher does.
 */
package com.evrotra.search;

import android.content.ComponentName;
import android.content.Intent;

/**
 * The launcher's intent for one activity of an installed app.
 */
public class AppLaunchIntent {
	private AppLaunchIntent() {}
	
	public static Intent create(String pkg, String cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(pkg, cls));
		// NEW_TASK lets contexts that are not activities start it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		return intent;
	}
}

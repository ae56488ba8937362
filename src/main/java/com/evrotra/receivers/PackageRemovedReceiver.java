/*
 * Handles a package removal broadcast by stripping the "package:" prefix from the intent data to
 * get the package name. It then tells ApplicationsManager and QuickAccessSaver about the removal
 * and clears every media shortcut slot in Preferences that names that package. A broadcast with no
 * data is ignored.
 */
package com.evrotra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrotra.app.ApplicationsManager;
import com.evrotra.data.QuickAccessSaver;
import com.evrotra.preferences.Preferences;
import com.evrotra.utils.Consts;

public class PackageRemovedReceiver extends BroadcastReceiver {
	Preferences preferences;
	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = Preferences.getInstance(context);
		Uri uri = intent.getData();
		String deletedPackageName = null;
		if (uri != null) {
			deletedPackageName = uri.toString();
		} else {
			return;
		}
		deletedPackageName = deletedPackageName.replace("package:", "");
		
		ApplicationsManager.getInstance(context).applicationRemoved(deletedPackageName);
		String shortcut;
		
		QuickAccessSaver.getInstance(context).removeUninstalledApplicationItem(deletedPackageName);
		
		// Shortcut slots naming the removed package, ignoring case, are cleared.
		for (int i = 0; i < Consts.NUM_APPLICATION_SHORTCUTS_ITEMS; i++){
			shortcut = preferences.getMediaApplicationShortcut(i);
			// A slot's first ';'-separated field is compared, so a stored "com.x.y;Main" matches a
			// removed com.x.y.
			if (shortcut != null && deletedPackageName.equalsIgnoreCase(shortcut.split(";")[0])){
				preferences.setMediaApplicationShortcut(i, null);
			}
		}
	} // onReceive
} // PackageRemovedReceiver

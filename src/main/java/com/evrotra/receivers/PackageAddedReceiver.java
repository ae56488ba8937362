package com.evrotra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotra.app.ApplicationsManager;

/**
 * Adds a newly installed package to the app list, as PackageRemovedReceiver takes a removed one out.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The data URI reads package:<name>.
		ApplicationsManager.getInstance(context).applicationAdded(intent.getData().getSchemeSpecificPart());
	}
}

/*
 * Refreshes the current FeatherFan menu level whenever an SMS-received broadcast arrives, through
 * one receiver registered at runtime on the application context.
 */
package com.evrotra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotra.app.FeatherFanMenuActivity;

public class SmsReceiver extends BroadcastReceiver{
	
private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private static IntentFilter smsFilter;
	
	/**
	 * Registers, once per process, a receiver for incoming SMS that lives with the application.
	 */
	public static void register_receiver(Context c) {
		// The static filter doubles as the registered flag, so repeated calls add no second
		// receiver.
		if (smsFilter == null) {
			smsFilter = new IntentFilter(SMS_RECEIVED_ACTION);
			c.getApplicationContext().registerReceiver(new SmsReceiver(), smsFilter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
				FeatherFanMenuActivity.refresh_current_level();
			}
	}

}

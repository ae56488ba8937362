package com.evrotra.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.evrotra.app.FeatherFanMenuActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In charge of starting activities in a <b>secure</b> way. This is
 * accomplished by (a) always checking if an application <b>can</b> be launched
 * and (b) hiding FeatherFan for a few moments during the launch process.
 * 
 * 
 */
public class SecureStarter {

	// ///////////////////////// private constructor ///////////////////
	private SecureStarter() {
	}

	// /////////////////////// statics /////////////////////////
	private static final int _DEFAULT_CATEGORY = PackageManager.MATCH_DEFAULT_ONLY; // = (1 << 16)
	/**
	 * Cached from the first context passed to intent_Is_Available and reused for every later call.
	 */
	private static PackageManager packageManager;

	// ///////////////// public methods //////////////
	public static boolean startActivity(Context context, Intent intent) {
		return startActivity(context, intent, false);
	}

	public static boolean startActivity(final Context context, final Intent intent, boolean ignoreIfNotAvail) {
		// With ignoreIfNotAvail true the resolution check is skipped, so the method always returns
		// true.
		if (ignoreIfNotAvail || intent_Is_Available(context, intent)) {
			// 1st step: hide FF beyond the edges of the screen for a short while
			FeatherFanMenuActivity.hide_for_a_short_while(1600);
			// 2nd step: run the intent some 200 ms after process begins
			final Timer timer = new Timer();
			// The launch runs on the Timer thread about 200 ms later, so true only means it was
			// scheduled; a launch failure is only logged. The thread ends after the launch.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					inner_start(context, intent);
					timer.cancel();
				}
			}, 200);
			return true;
		} else {
			return false;
		}

	}

	private static boolean inner_start(Context context, Intent intent) {
		boolean res = true;
		try {
			context.startActivity(intent);
		} catch (Exception ee) {
			Log.e("StartACtivity", "StartACtivity failed with erorr " + ee);
			res = false;
		}
		return res;
	}

	public static boolean action_Is_Available(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// Only activities matching the default category count; an empty or null result means
		// unavailable.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, _DEFAULT_CATEGORY);
		return list != null && list.size() > 0;
	}

	public static boolean intent_Is_Available(Context context, Intent intent) {
		// A null intent is reported as unavailable rather than queried.
		if (intent != null) {
			if (packageManager == null) {
				packageManager = context.getPackageManager();
			}

			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, _DEFAULT_CATEGORY);

			return list != null && list.size() > 0;
		} else {
			return false;
		}
	}
}

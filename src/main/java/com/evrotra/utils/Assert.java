package com.evrotra.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.evrotra.app.FeatherFanMenuActivity;

import java.util.Arrays;

/**
 * Static checks that log a failed condition and stop the process only on the listed development
 * devices.
 */
public class Assert
{
    private Assert()
    { }

    /** Check if a condition is true and if not,
     * log the issue to syslog (when a description is given)
     * and, if we're on a development device, make the
     * run fail immediately. */
    public static void that(boolean condition, String extra_info) {
        // A false condition with null extra_info logs nothing but can still end the run on a
        // development device.
        if (!condition) {
            if (extra_info != null)
                Log.e("AssertFailed", "\n\n\n\n" + extra_info + "\n\n\n\n");

            if (is_developer_device())
                System.exit(2);
        }
    }

    /** Secure android ids of development devices. */
    private static final String[] developer_devices = {
        "cc78f87a911694ae",
        "46baa06727f7909d",
        "113366839e66ac5b",
    };

    /** Current device (set lazily with APK context on first running). */
    private static String cur_device_id;

    /** Whether the current device is a development device. */
    private static boolean is_developer_device() {
        Context ctx = FeatherFanMenuActivity.inst;
        // The id is looked up only once the activity instance exists. Until then it stays null,
        // the check is false and the next call retries.
        if (cur_device_id == null && ctx != null)
            cur_device_id = Settings.Secure.getString( ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // contains(null) is false here, so an unknown device never exits.
        return Arrays.asList(developer_devices).contains(cur_device_id);
    }
}

/*
 * Static checks of the running Android build: a manufacturer-prefix and model-substring match
 * combined with an API level of 16 or higher, and a general SDK_INT comparison against a target
 * level.
 */
package com.evrotra.devices;

public class DeviceType {
	private DeviceType() {}
	
	public static boolean is_galaxy_s4_running_jb() {
		final String manufacturer = android.os.Build.MANUFACTURER;
		final String model = android.os.Build.MODEL;
		
		return (manufacturer!=null && manufacturer.toLowerCase().startsWith("samsun") && model!=null && model.contains("GT-I9500") && DeviceType.is_jellybean());
	}
	
	public static boolean is_jellybean() {
		return is_version_or_higher(16);
	}
	
	public static boolean is_version_or_higher(int target_ver) {
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		return (currentapiVersion >= target_ver);
	}
}

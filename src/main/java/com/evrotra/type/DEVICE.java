/*
 * Identifies the handset from the lower-cased Build.MANUFACTURER and from Build.MODEL, mapping a
 * few known models to constants and every other device to NOT_SUPPORTED. Each maker has a helper
 * that returns a version number found from substrings of the model, or -1. getDevice turns only
 * specific numbers into constants.
 */
package com.evrotra.type;

import android.os.Build;

public enum DEVICE {

	NOT_SUPPORTED, GALAXY_S_II, GALAXY_S_III, HTC_ONE_PLUS, MOTOROLA_XT910, LG_P880;
	
	private DEVICE() {
	}
	
	public static DEVICE getDevice() {
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		String model = android.os.Build.MODEL;
		// The manufacturer is compared in lower case, but models are matched case-sensitively; for
		// example, "One X+" must appear with that exact case.
		if (manufacturer.startsWith("samsung")) {
			int ver = getGalaxyVer(model);
			if (ver == 2)
				return DEVICE.GALAXY_S_II;
			else if (ver == 3)
				return DEVICE.GALAXY_S_III;
		}
		else if (manufacturer.startsWith("htc")) {
			int ver = getHTCVer(model);
			if (ver == 1)
				return HTC_ONE_PLUS; 
		}
		else if (manufacturer.startsWith("motorola")) {
			int ver = getMotorolaVer(model);
			if (ver == 1)
				return MOTOROLA_XT910; 
		}
		else if (manufacturer.startsWith("lg")) {
			int ver = getLgVer(model);
			if (ver == 1)
				return LG_P880; 
		}
		return NOT_SUPPORTED;
	}
	
	private static int getGalaxyVer(String model) {
		int ver = -1;
		
		if (model != null) {
			// Models containing 9000, 9001 or 9070 give 1, which getDevice does not map, so those
			// devices get NOT_SUPPORTED.
			if (model.contains("9000") || model.contains("9001") || model.contains("9070")) {
				ver = 1;
			}
			else if (model.contains("9100")) {
				ver = 2;
			}
			else if (model.contains("9300")) {
				ver = 3;
			}
		}
		return ver;
	}
	
	private static int getHTCVer(String model) {
		int ver = -1;
		
		if (model != null) {
			if (model.contains("One X+")) {
				ver = 1;
			}
		}
		return ver;
	}
	
	private static int getMotorolaVer(String model) {
		int ver = -1;
		
		if (model != null) {
			if (model.contains("XT910")) {
				ver = 1;
			}
		}
		return ver;
	}
	
	private static int getLgVer(String model) {
		int ver = -1;
		
		if (model != null) {
			if (model.contains("P880")) {
				ver = 1;
			}
		}
		return ver;
	}
}

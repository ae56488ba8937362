/*
 * Maps Build.VERSION.RELEASE, read once when the enum loads, to an Android release family by
 * prefix. A release that matches no prefix, for example "4.3", gives PRE_Gingerbread.
 */
package com.evrotra.type;

import android.os.Build;

public enum OSVER {

	PRE_Gingerbread, Gingerbread, Honeycomb, ICS, Jellybean;
	
	private static final String _VER = android.os.Build.VERSION.RELEASE;
	
	public static OSVER getOSVersion() {
		if (_VER.startsWith("4.0"))
			return ICS;
		if (_VER.startsWith("4.1") || _VER.startsWith("4.2"))
			return Jellybean;
		if (_VER.startsWith("3."))
			return Honeycomb;
		if (_VER.startsWith("2.3"))
			return Gingerbread;
		return PRE_Gingerbread;
	}
}

/*
 * Opens the raw app-database resource that fits the device model and Android release, using
 * DEVICE.getDevice and OSVER.getOSVersion. Only ICS and Jellybean have per-device files; other
 * releases and unsupported devices get apps_default.
 */
package com.evrotra.type;

import android.content.Context;

import com.selbelor.splay.R;

import java.io.InputStream;

public class TypeResolver {

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream getAppDbForType (Context c) {
		
		DEVICE device = DEVICE.getDevice();
		OSVER osver = OSVER.getOSVersion();
		// Every branch of the inner switches returns, so no case falls through to the next
		// version; for example, a GALAXY_S_III on 4.1 opens apps_gs3_jb.
		switch (osver) {
			case ICS:
				switch (device) {
					case GALAXY_S_II: 
						return c.getResources().openRawResource(R.raw.apps_gs2_ics);
	
					case GALAXY_S_III: 
						return c.getResources().openRawResource(R.raw.apps_gs3_ics);
						
					case HTC_ONE_PLUS:
						return c.getResources().openRawResource(R.raw.app_htc_one_plus_ics);
					
					case MOTOROLA_XT910:
						return c.getResources().openRawResource(R.raw.app_motorola_xt910_ics);
					
					case LG_P880:
						return c.getResources().openRawResource(R.raw.app_lg_p880_ics);
					
					default: 
						return c.getResources().openRawResource(R.raw.apps_default);
				}
			case Jellybean:
				switch (device) {
					case GALAXY_S_II: 
						return c.getResources().openRawResource(R.raw.apps_gs2_jb);
	
					case GALAXY_S_III: 
						return c.getResources().openRawResource(R.raw.apps_gs3_jb);
						
					case HTC_ONE_PLUS:
						return c.getResources().openRawResource(R.raw.app_htc_one_plus_jb);
						
					case MOTOROLA_XT910:
						return c.getResources().openRawResource(R.raw.app_motorola_xt910_jb);
						
					case LG_P880:
						return c.getResources().openRawResource(R.raw.app_lg_p880_jb);
					
					default: 
						return c.getResources().openRawResource(R.raw.apps_default);
				}
		}
		return c.getResources().openRawResource(R.raw.apps_default);
	}
}

/*
 * Picks the best of the last known fixes from the GPS, passive and network providers by reducing
 * them two at a time through one comparison. Fixes more than a minute apart are decided by recency
 * alone. Closer fixes go to the one whose accuracy radius is more than 200 smaller, and otherwise
 * to the later one.
 */
package com.evrotra.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;

/**
 * This class is responsible to return the most updated location of the
 * provider..
 * 
 * 
 */
public class CurrentLocation {

	// ///////////////// Private Constructor ///////////////////
	private CurrentLocation() {
	}

	// /////////////////// Public Methods /////////////////////////
	public static Location get(Context c) {
		LocationManager locManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location _gps = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location _passive = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		Location _network = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// GPS is weighed against passive first, then that winner against network; a null fix
		// always loses, and three nulls give null.
		Location _tmp = chooseBestLocation(_gps, _passive);
		return chooseBestLocation(_tmp, _network);

	}

	// /////////////////// Private Methods /////////////////////////
	private static Location chooseBestLocation(Location loc_a, Location loc_b) {
		Location result = null;
		// The same reference, including both null, is returned unchanged.
		if (loc_a == loc_b) {
			result = loc_a;
		} else if (loc_a == null || loc_b == null) {
			result = loc_a != null ? loc_a : loc_b;
		} else {
			long time_a = loc_a.getTime();
			long time_b = loc_b.getTime();
			// Example: times 100000 and 30000 differ by 70000 ms, over a minute, so the first fix
			// wins on recency.
			if (Math.abs(time_a - time_b) > DateUtils.MINUTE_IN_MILLIS) {
				result = time_a > time_b ? loc_a : loc_b;
			} else {
				if (loc_a.hasAccuracy() && loc_b.hasAccuracy()) {
					float acc_a = loc_a.getAccuracy();
					float acc_b = loc_b.getAccuracy();
					// The difference is truncated to int, so radii 250.9 and 50 give 200, which is
					// not over 200, and recency decides.
					int diff = (int) Math.abs(acc_a - acc_b);
					if (diff > 200) {
						// the smaller accuracy radius is the more precise fix
						result = acc_a > acc_b ? loc_b : loc_a;
						return result;
					}
				}
				result = time_a > time_b ? loc_a : loc_b;
			}
		}
		return result;
	}
}

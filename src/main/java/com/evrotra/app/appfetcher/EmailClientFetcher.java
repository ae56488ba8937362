/*
 * Collects the activities that can send e-mail, by querying send intents for two MIME types and
 * merging the results into one map keyed by the visible label, leaving out any whose label matches
 * a blacklist entry. Because the key is the label, an app that answers both types appears once,
 * and for a shared label the result of the second query wins.
 */
package com.evrotra.app.appfetcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is supposed to fetch all apps on the device that can send
 * e-mails, leaving out blacklisted ones.
 * 
 */
@SuppressLint("DefaultLocale")
public class EmailClientFetcher {

	/**
	 * Each row is a set of keywords that must all appear in the lowercased label to exclude it; a
	 * label containing "wi", "fi" and "direct" is excluded, one containing only "fi" is kept.
	 */
	private final static String[][] EMAIL_BLACKLIST = {
		{"bluetooth"},
		{"dropbox"},
		{"wi", "fi", "direct"}
	};

	private EmailClientFetcher() {
	}

	public static List<ResolveInfo> fetchAll(Context context) {
		HashMap<String, ResolveInfo> all_emailers = new HashMap<String, ResolveInfo>();
		// The two types are queried in this order, so on equal labels the second query's entry
		// replaces the first.
		fetch_by_type("message/rfc822", all_emailers, context);
		fetch_by_type("text/html", all_emailers, context);

		List<ResolveInfo> all = new ArrayList<ResolveInfo>();
		all.addAll(all_emailers.values());

		return all;
	}

	private static void fetch_by_type(String type,
			HashMap<String, ResolveInfo> all_emailers, Context context) {
		PackageManager manager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_SEND);
		// Activity matching looks at action, type, data and categories, not extras, so this extra
		// does not narrow the query.
		intent.putExtra(Intent.EXTRA_EMAIL, "blabla@gmail.com");

		intent.setType(type);

		List<ResolveInfo> infos = manager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = infos.get(i);
			String label = info.loadLabel(manager).toString();
			if (should_use(label)) {
				all_emailers.put(label, info);
			}
		}
	}

	private static boolean should_use(String label) {
		if (label != null) {
			label = label.toLowerCase();
			for (String[] list_elem : EMAIL_BLACKLIST) {
				int ctr = 0;
				for (String keyword : list_elem) {
					if (label.contains(keyword))
						ctr++;
				}
				// Only a full match of the row excludes the label; a partial match moves on to the
				// next row.
				if (ctr == list_elem.length)
					return false;
			}
		} else {
			// A null label is excluded.
			return false;
		}
		return true;
	}
}

/*
 * Lists web browsers by merging two package-manager queries: activities that declare the browser
 * category for the main action, and activities that view an http link. Both go into one map keyed
 * by display label, so an app found by both queries appears once. When labels collide, the
 * link-viewer result, queried second, replaces the declared one.
 */
package com.evrotra.app.appfetcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is supposed to provide a list of resolveinfo objects of all known
 * web browser that can be found
 */
public class WebBrowserFetcher {
	private WebBrowserFetcher() {
	}

	public static List<ResolveInfo> fetchAll(Context context) {
		// use a map to get only distinct values
		HashMap<String, ResolveInfo> all_map = new HashMap<String, ResolveInfo>();
		// The order matters on duplicate labels: entries from the second call overwrite those from
		// the first.
		fetch_declared_browsers(all_map, context);
		fetch_web_link_viewers(all_map, context);

		List<ResolveInfo> all_list = new ArrayList<ResolveInfo>();
		all_list.addAll(all_map.values());

		return all_list;
	}

	private static void fetch_declared_browsers(HashMap<String, ResolveInfo> all_map, Context context) {
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Finds apps whose launcher activity declares the browser category, even if they do not
		// claim http links.
		intent.addCategory(Intent.CATEGORY_APP_BROWSER);

		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = infos.get(i);
			String label = info.loadLabel(manager).toString();

			all_map.put(label, info);
		}
	}

	private static void fetch_web_link_viewers(HashMap<String, ResolveInfo> all_map, Context context) {
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A concrete http URI makes the query match activities filtering on the http scheme.
		intent.setData(Uri.parse("http://www.google.com"));

		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = infos.get(i);
			String label = info.loadLabel(manager).toString();
			all_map.put(label, info);
		}
	}
}

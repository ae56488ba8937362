package com.evrotra.app.appfetcher;

/**
 * Label, package and activity class of a known app.
 */
public class MResolveInfo {
	public final String label;
	public final String pkg;
	public final String cls;
	
	public MResolveInfo(String _label, String _pkg, String _cls) {
		label = _label;
		pkg = _pkg;
		cls = _cls;
	}
}

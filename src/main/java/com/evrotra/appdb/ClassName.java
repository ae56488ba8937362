/*
 * Holds a package name and class name pair that targets an intent.
 */
package com.evrotra.appdb;

public class ClassName {
	public final String pkg_name;
	public final String class_name;
	
	public ClassName(String _pkg_name, String _class_name) {
		pkg_name = _pkg_name;
		class_name = _class_name;
	}
}

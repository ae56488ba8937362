package com.selbelor.splay;

public final class BuildConfig {
	public final static boolean DEBUG = 		false;
}

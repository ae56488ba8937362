/*
 * Static hook for GL trace messages; opengl ignores its argument and does nothing.
 */
package com.evrotra.debug;

public class FFL {
	private FFL() {}
	
	public static void opengl(String msg) {
	}
}

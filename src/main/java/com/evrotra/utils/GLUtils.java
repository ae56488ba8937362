package com.evrotra.utils;

/**
 * Helpers for the GL drawables.
 */
public class GLUtils {
	private GLUtils() {}
	
	/**
	 * A colour byte 0..255 as a GL colour component 0..1.
	 */
	public static float normalizeByte(int b) {
		return b / 255.0f;
	}
}

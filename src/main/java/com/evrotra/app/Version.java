package com.evrotra.app;

/**
 * Holds the app version string and cannot be instantiated.
 */
public class Version 
{
	private static String _VER_ID = "1.0.2";
	
	private Version() {	}
	
	public static String get()
	{
		return _VER_ID;
	}
	
}

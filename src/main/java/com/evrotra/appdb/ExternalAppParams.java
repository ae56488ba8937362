/*
 * Mutable intent template for one named app, filled while parsing and read by getAppIntent.
 */
package com.evrotra.appdb;

import java.util.ArrayList;

public class ExternalAppParams {
	public String action;
	public String category;
	public String data;
	public String type;
	public String app_name;
	public ClassName className;
	
	public final ArrayList<ExtraData> extraDataArr = new ArrayList<ExtraData>();
}

/*
 * Search result for an installed application, holding its label, icon, package and class name,
 * plus a launch intent built once at construction through AppLaunchIntent. The row shows the class
 * name and package name as detail lines, and a click starts the intent from the menu activity
 * instance.
 */
package com.evrotra.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotra.app.FeatherFanMenuActivity;

public class ApplicationRecord extends SearchResultRecord {

	public final String label;
	public final Drawable icon;
	public final String className;
	public final String pkgName;
	public final Intent launch_intent;


	ApplicationRecord(String _label,Drawable _icon,String pkgName,String className) {
		this.label = _label;
		this.icon= _icon;
		this.pkgName = pkgName;
		this.className = className;
		launch_intent = createLaunchIntent(pkgName, className);
	}
	

    public  Intent getLaunchIntent() {
		return launch_intent;
	}

	@Override
	public void handleClick() {
		Context c = FeatherFanMenuActivity.inst;
		if (launch_intent != null) {
			// A launch failure is swallowed, and a null intent makes the click do nothing.
			try {
				c.startActivity(launch_intent);
			} catch (Exception e) {}
		}
	}
	
	private Intent createLaunchIntent(String pkgName,String className) {
		return AppLaunchIntent.create(pkgName, className);
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public String getLine_1() {
		return className;
	}

	@Override
	public String getLine_2() {
		return pkgName;
	}

	@Override
	public String getLine_3() {
		return "";
	}

	@Override
	public void setImage(ImageView image) {
		setDrawableForView(image, icon);
	}


	@Override
	public int getEmptyIconResource() {
		return -1;
	}

}

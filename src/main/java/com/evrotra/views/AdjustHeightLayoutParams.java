/*
 * Frame layout params that remember the view they belong to, so that setHeight can change the
 * height and reapply the params to that view, which triggers a new layout.
 */
package com.evrotra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdjustHeightLayoutParams extends FrameLayout.LayoutParams {
	private View myView;
	
	public AdjustHeightLayoutParams(int width, int height) {
		super(width, height);
	}
	
	public AdjustHeightLayoutParams(View view, ViewGroup.LayoutParams params) {
		super(params);
		myView = view;
	}
	
	public AdjustHeightLayoutParams(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	/**
	 * Only the view-taking constructor stores a view, so setHeight may be called only on params
	 * made that way.
	 */
	public void setHeight(int height) {
		this.height = height;
		myView.setLayoutParams(this);
	}
}

package com.evrotra.app;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.selbelor.splay.R;
import com.evrotra.animation.AnimationView;

public class OptionsMenuActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_menu);
		
		// The height is still 0 before layout, so this first run moves the view no distance.
		openMenu();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// The layout is measured by the time focus arrives, so the slide uses the real height.
		openMenu();
	}
	
	public void openMenu() {
		
		LinearLayout view = (LinearLayout) findViewById(R.id.menuContent);
		
		AnimationView av  = new AnimationView(view);
		av.addAnimationObject("translationY", 500, 0, 0 - view.getHeight());
		av.startSequentiallyAnimation();
	}
}

package com.evrotra.app;

import android.view.KeyEvent;

import com.evrotra.adapters.data.AppsViewPagerData;

public class HomeActivity extends BaseActivity {
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Home is consumed on both down and up. In NOLAUNCHER_MODE, Back goes to super but still
	 * reports false. Otherwise Back on down returns to the root menu and its up is swallowed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
                if(AppsViewPagerData.NOLAUNCHER_MODE){
                    super.dispatchKeyEvent(event);
                    return false;
                }else{
				    FeatherFanMenuActivity.call_root();
				    return true;
                }
				
				
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if(AppsViewPagerData.NOLAUNCHER_MODE){
					super.dispatchKeyEvent(event);
					return false;
				}else {
                           return true;
                       }
			}

		}

		return super.dispatchKeyEvent(event);
	}
}

/*
 * Forwards a click on its view to the given activity's handle_start_speech, after writing a debug
 * log line.
 */
package com.evrotra.speech;

import android.util.Log;
import android.view.View;

import com.evrotra.app.FeatherFanMenuActivity;

public class SplaySpeechListener implements View.OnClickListener {


	FeatherFanMenuActivity caller = null;
	
	public SplaySpeechListener (FeatherFanMenuActivity _caller) {
		caller = _caller;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("" , "\n\n\n clicked!!! \n\n\n");
		caller.handle_start_speech();
	}
	
	
	
}

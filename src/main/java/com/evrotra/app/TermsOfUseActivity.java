package com.evrotra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.preferences.Preferences;

/**
 * Stores the user's answer in Preferences. Only the two buttons close this screen, because Back is
 * ignored.
 */
public class TermsOfUseActivity extends Activity {
	
	private static final String TERMS_OF_USE_URL ="http://www.terms.example/eula.htm";
	
	Preferences mPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_of_use_layout);
		mPreferences = Preferences.getInstance(this);
		initViews();
	}
	
	private void initViews(){
		
		// Terms Of Use Link
		
		TextView termsOfUseLinkTV = (TextView) findViewById(R.id.termsOfUseLinkTV);
		termsOfUseLinkTV.setPaintFlags(termsOfUseLinkTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		termsOfUseLinkTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_OF_USE_URL));
				startActivity(i);
			}
		});
		
		// Agree button
		(findViewById(R.id.termsOfUseAgree)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons finish the screen; the stored flag is the only difference between
				// them.
				mPreferences.setIsTermsOfUseAgreed(true);
				finish();
			}
		});
		
		// Dis-Agree button
		(findViewById(R.id.termsOfUseDisagree)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPreferences.setIsTermsOfUseAgreed(false);
				finish();
			}
		});
		
	}

	/**
	 * Swallowing Back forces a choice between agree and disagree.
	 */
	@Override
	public void onBackPressed() {
		// DoNothing
	}
}

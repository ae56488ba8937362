/*
 * Shows the bundled EULA page in a WebView and waits for agree or disagree. Either button saves
 * the choice in Preferences, returns it to the caller as a boolean extra under RESULT_OK, and
 * finishes. Back is swallowed, so leaving this screen normally goes through one of the two
 * buttons.
 */
package com.evrotra.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selbelor.splay.R;
import com.evrotra.preferences.Preferences;

public class EulaActivity extends BaseActivity {
  public static final int EULA_REQUEST_CODE = 222;
  /**
   * The caller must read this boolean, because the result code is RESULT_OK for both answers.
   */
  public static final String EXTRA_EULA_AGREED = "EXTRA_EULA_AGREED";

  Preferences mPreferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.eula_layout);
    mPreferences = Preferences.getInstance(this);
    initViews();
  }

  private void initViews() {
    WebView eulaWV = (WebView) findViewById(R.id.eulaWV);

    String URL = "file:///android_asset/eula.htm"; 
    eulaWV.loadUrl(URL);
    
    ((ImageView) findViewById(R.id.eulaAgree))
        .setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            setEulaResult(true);
            finish();
          }
        });
    ((ImageView) findViewById(R.id.eulaDisagree))
        .setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            setEulaResult(false);
            finish();
          }
        });
  }

  /**
   * The result is set before finish runs, so the caller receives it. The choice is also saved with
   * setIsEulaAgreed, so a refusal is stored as false.
   */
  private void setEulaResult(boolean isAgreed) {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_EULA_AGREED, isAgreed);
    setResult(RESULT_OK, intent);
    // update the preferences
    mPreferences.setIsEulaAgreed(isAgreed);
  }

  @Override
  public void onBackPressed() {
    // back is disabled on this screen.
  }
}

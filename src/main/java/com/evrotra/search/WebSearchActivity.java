/*
 * Shows a Google search for the shared search string in an embedded WebView with JavaScript on.
 * The return button walks back through the WebView's history and closes the screen when none is
 * left, clearing the shared search string either way. start_progress and stop_progress show and
 * dismiss a progress dialog, and onStop dismisses any still open.
 */
package com.evrotra.search;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selbelor.splay.R;
import com.evrotra.app.BaseActivity;
import com.evrotra.app.IHasProgressBar;

public class WebSearchActivity extends BaseActivity implements IHasProgressBar {
  private WebView myWebView;
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.search_on_web_browser);
    final ImageButton retBtn = (ImageButton) findViewById(R.id.return_btn);
    retBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        goBack();
      }
    });
    myWebView = (WebView) findViewById(R.id.webview);
    WebSettings webSettings = myWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // A plain WebViewClient keeps followed links inside this WebView instead of handing them to a
    // browser app.
    myWebView.setWebViewClient(new WebViewClient());
    final String search_url = "https://www.google.com/search?q=" + SearchString.get_for_googlesearch();
    myWebView.loadUrl(search_url);
  }

  @Override
  protected void onStop() {
    super.onStop();
    stop_progress();
  }

  public void start_progress() {
    final String web_search = getResources().getString(R.string.web_search);
    final String message = "Performing Search..."; // todo: resouces..
    // Indeterminate and not cancelable by the user, so it stays until stop_progress runs.
    progressDialog = ProgressDialog.show(this, web_search, message, true, false, null);
  }

  public void stop_progress() {
    if (progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
      }
      // Cleared so repeated calls, such as the one from onStop, do nothing.
      progressDialog = null;
    }
  }

  public void load_data(String searchResult, String mime, String encoding) {
    myWebView.loadData(searchResult, mime, encoding);
  }

  private void goBack() {
    // The search string is cleared even when this press only steps back in the page history.
    SearchString.clear();
    if (myWebView.canGoBack()) {
      myWebView.goBack();
    } else {
      finish();
    }
  }

}

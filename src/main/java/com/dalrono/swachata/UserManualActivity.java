/*
 * Shows a bundled HTML help page in a WebView with JavaScript enabled, and lets the back key step
 * through the page history before leaving the screen.
 */
package com.dalrono.swachata;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;

import com.dalrono.swachata.utils.BaseActivity;

/**
 * The activity related app's user manual. (Help)
 */
public class UserManualActivity extends BaseActivity {

	/**
	 * Assigned in initViews; onKeyDown reads it, so it must be set before any key event arrives.
	 */
	private WebView wv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_reports);
		initViews();
	}

	private void initViews() {
		initializeActionBar();
		enableBackNavigation(true);
		title.setText(getResources().getString(R.string.app_name));
		wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);

		loadPage(wv);
	}

	/**
	 * Shows this screen's page; Webtest shows the web reports instead.
	 */
	protected void loadPage(WebView wv) {
		wv.loadUrl("file:///android_asset/swachata_manual.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		// Back only moves within the page history while there is one; otherwise the key gets the
		// activity's normal handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		switch (item.getItemId()) {
		/* Go back to previous screen */
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
}

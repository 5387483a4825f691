package com.dalrono.swachata;

import android.webkit.WebView;

/**
 * The web reports screen: the reports page whose URL login stored, in the manual's WebView, with
 * WebViewClientImpl deciding which links leave the app.
 */
public class Webtest extends UserManualActivity {

	@Override
	protected void loadPage(WebView wv) {
		wv.setWebViewClient(new WebViewClientImpl());
		wv.loadUrl(session.getreports_url());
	}
}

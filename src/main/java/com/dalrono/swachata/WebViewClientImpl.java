package com.dalrono.swachata;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl extends WebViewClient {

  /**
   * Returning false lets this WebView load the link itself.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
   
	Uri uri = Uri.parse(url);

	// Links on the portal's own host stay here; a link with no host (mailto:, tel:) goes outside.
	if(uri.getHost() != null && uri.getHost().endsWith(Uri.parse("http://portal.example/index").getHost())) {
			
		return false; //same rules than WebViewClient 
	}
		
	// Every other link is handed to an outside app through ACTION_VIEW, and true tells the WebView
	// not to load it.
	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	view.getContext().startActivity(intent);
	return true;
  }
}

/*
 * WebViewClient used for the notice detail page. Its SSL error callback only defers to the default
 * WebViewClient behaviour, which cancels the request.
 */
package com.belrebex.txl.notice;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SslTrustWebViewClient extends WebViewClient {
	
	final DetailHandler owner;

	SslTrustWebViewClient(DetailHandler detailHandler) {
		owner = detailHandler;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}

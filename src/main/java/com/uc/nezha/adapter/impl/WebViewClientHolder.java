/*
 * Holds the routing state whose package-private fields the client wrappers read on each callback:
 * the adapter passed to every dispatch, four handlers and three fallback clients.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.invoke.Mode1Invoker;
import com.uc.nezha.invoke.Mode2Invoker;
import com.uc.nezha.invoke.Mode4Invoker;
import com.uc.nezha.invoke.Mode8Invoker;
import com.uc.webview.browser.interfaces.BrowserClient;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;

public final class WebViewClientHolder {
	NezhaWebView adapter = null;
	Mode1Invoker webViewHandler = null;
	/**
	 * Consulted by WebChromeClientWrapper before webChromeClient; when it is null, calls go
	 * straight to the client or default.
	 */
	Mode2Invoker chromeHandler = null;
	Mode4Invoker browserHandler = null;
	Mode8Invoker urlHandler = null;

	WebViewClient webViewClient;
	WebChromeClient webChromeClient;
	BrowserClient browserClient;

	WebViewClientHolder(NezhaWebView adapter) {
		this.adapter = adapter;
	}
}

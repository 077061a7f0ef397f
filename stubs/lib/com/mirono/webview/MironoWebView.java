// Stand-in for the web view library's MironoWebView (the real jar is not available here):
// a WebView with JavaScript turned on for the register page.
package com.mirono.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class MironoWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public MironoWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}

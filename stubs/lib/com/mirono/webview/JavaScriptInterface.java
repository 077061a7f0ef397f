// Stand-in for the web view library's page interface (the real jar is not available here).
package com.mirono.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

/** What a page may call as its named object; exit() ends the app unless a subclass says otherwise. */
public class JavaScriptInterface {

	protected Context context;

	public JavaScriptInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

package com.mirono.playback.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.mirono.playback.Config;
import com.mirono.playback.base.common.DeviceUtil;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.util.device.LetongUtil;
import com.mirono.webview.MironoWebView;

/**
 * A full-screen dialog that shows the registration page in a web view. It reports the outcome
 * through WebDialogStopListener.
 */
public class WebViewDialog extends Dialog {

    private Activity mContext = null;

    private WebDialogStopListener webDialogStopListener = null;

    public WebViewDialog(Activity context) {
        // android.R.style.Theme makes the dialog fill the screen without a dialog frame.
        super(context, android.R.style.Theme);
        this.mContext = context;
        setOwnerActivity(context);
        init(context);
    }

    private void init(Context context) {
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MironoWebView webView = new MironoWebView(context);
        
        // LOAD_NO_CACHE loads the page from the network every time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);  

        // Sized to the full screen. The same params are passed to setContentView below.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayManager.GetInstance().getScreenWidth(),
                DisplayManager.GetInstance().getScreenHeight());
        webView.setLayoutParams(params);
        WebViewJavaScriptInterface webViewJavaScriptInterface = new WebViewJavaScriptInterface(this);
        
        // Page scripts call this bridge as "Android". Renaming it breaks those calls.
        webView.addJavascriptInterface(webViewJavaScriptInterface, "Android");
        
        // When getIsletong is "1", hid comes from LetongUtil. Otherwise it is the MAC address. "?"
        // is appended, so the register URL is expected to have no query of its own.
        if ("1".equals(Config.GetInstance().getIsletong())){
        	webView.loadUrl(Config.GetInstance().getRegisterUrl() + "?" + "oemid=" + Config.GetInstance().getOemid() + "&hid="
                    + LetongUtil.getLetongHid());
        }else{
	        webView.loadUrl(Config.GetInstance().getRegisterUrl() + "?" + "oemid=" + Config.GetInstance().getOemid() + "&hid="
	                + DeviceUtil.getMacAddress());
        }
        
        setContentView(webView, params);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * onStop reports success (true) and fail() reports failure (false). Both call the listener
     * directly, so it must be set before the dialog is shown.
     */
    protected void onStop() {
        webDialogStopListener.onDialogStop(true);
    }

    public void setWebDialogStopListener(WebDialogStopListener listener) {
        webDialogStopListener = listener;
    }

    public Activity getActivity() {
        return mContext;
    }

    public void fail() {
        webDialogStopListener.onDialogStop(false);
    }

    public static interface WebDialogStopListener {
        public void onDialogStop(boolean isSuccess);
    }
}

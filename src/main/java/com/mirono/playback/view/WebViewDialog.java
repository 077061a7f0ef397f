/*
 * Shows a web page full screen in a dialog and reports, when the dialog stops, whether the page
 * ended it with success. The page URL is the configured register URL plus oemid and hid query
 * parameters, and the page talks back through a JavaScript object named "Android" whose startApp
 * calls succeed and whose exit calls fail. Both end in dismiss, after which onStop hands isSuccess
 * to the stop listener.
 */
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

public class WebViewDialog extends Dialog {

    private Activity mContext = null;

    private WebDialogStopListener webDialogStopListener = null;

    /**
     * Set by the page's startApp. Any other close, Back or the page's exit, is a failure.
     */
    private boolean isSuccess = false;

    public WebViewDialog(Activity context) {
        // android.R.style.Theme gives the dialog a full-window theme instead of a small floating
        // one.
        super(context, android.R.style.Theme);
        this.mContext = context;
        setOwnerActivity(context);
        init(context);
    }

    private void init(Context context) {
        // Must come before setContentView, or the title feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MironoWebView webView = new MironoWebView(context);
        
        // Always loads the page from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);  

        // Sized to the full screen as reported by DisplayManager.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayManager.GetInstance().getScreenWidth(),
                DisplayManager.GetInstance().getScreenHeight());
        webView.setLayoutParams(params);
        WebViewJavaScriptInterface webViewJavaScriptInterface = new WebViewJavaScriptInterface(this);
        
        webView.addJavascriptInterface(webViewJavaScriptInterface, "Android");
        
        // The hid comes from LetongUtil when the isletong setting is "1", otherwise from the MAC
        // address, e.g. base + "?oemid=" + oemid + "&hid=" + hid.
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
     * The dialog's close reports the outcome once: success only after succeed(). The listener
     * must be set before the dialog is shown.
     */
    protected void onStop() {
        webDialogStopListener.onDialogStop(isSuccess);
    }

    public void setWebDialogStopListener(WebDialogStopListener listener) {
        webDialogStopListener = listener;
    }

    public Activity getActivity() {
        return mContext;
    }

    public void succeed() {
        // Set before dismiss so the stop report sees the success.
        isSuccess = true;
        dismiss();
    }

    public void fail() {
        // Leaves isSuccess unchanged, so the stop report says failure unless succeed ran earlier.
        dismiss();
    }

    public static interface WebDialogStopListener {
        public void onDialogStop(boolean isSuccess);
    }
}

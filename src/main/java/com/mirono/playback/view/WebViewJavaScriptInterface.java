package com.mirono.playback.view;

import com.mirono.webview.JavaScriptInterface;

/**
 * The object exposed to the page as "Android" by WebViewDialog.
 */
public class WebViewJavaScriptInterface extends JavaScriptInterface {

	WebViewDialog dialog=null;
    public WebViewJavaScriptInterface(WebViewDialog dialog) {
        super(dialog.getContext());
        this.dialog=dialog;
    }

    /**
     * Closes the dialog only if it is still showing.
     */
    public void startApp(){
    	if (this.dialog!=null){
    		
    		if (dialog.isShowing()){
    			dialog.dismiss();
    		}
    	}
    }
    
    /**
     * Reports failure through the dialog's listener.
     */
    @Override
    public void exit() {
    	dialog.fail();
    }
}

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
     * Closes the dialog as a success, only if it is still showing.
     */
    public void startApp(){
    	if (this.dialog!=null){
    		
    		if (dialog.isShowing()){
    			dialog.succeed();
    		}
    	}
    }
    
    /**
     * Closes the dialog as a failure, which the dialog's listener hears.
     */
    @Override
    public void exit() {
    	dialog.fail();
    }
}

/*
 * A Dialog subclass with no behaviour of its own; each constructor forwards to the matching Dialog
 * one, and SearchDialog builds on the theme form.
 */
package com.mirono.playback.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends Dialog {

	public BaseDialog( Context context ) {
		super( context );
	}

	public BaseDialog( Context context, int theme ) {
		super( context, theme );
	}

	public BaseDialog( Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener ) {
		super( context, cancelable, cancelListener );
	}
}

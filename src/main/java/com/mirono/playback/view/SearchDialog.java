/*
 * Builds the dialog around a SearchView sized to half the screen width and the full height, then
 * resets the view and focuses its keyboard so it is ready as soon as it is shown.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.view.ViewGroup;

import com.mirono.playback.base.BaseDialog;
import com.mirono.playback.base.common.DisplayManager;

/**
 * The search panel over the full-screen player, opened with MENU. The SearchView is built on the
 * activity given, since it shows the activity's dialogs.
 */
public class SearchDialog extends BaseDialog {

	private SearchView searchView = null;

	public SearchDialog(Context context, int theme) {
		super(context, theme);
		searchView = new SearchView(context);
		// The screen size is read once, at construction; a later size change does not resize the
		// dialog.
		setContentView(searchView, new ViewGroup.LayoutParams(DisplayManager.GetInstance()
				.getScreenWidth() / 2, DisplayManager.GetInstance().getScreenHeight()));
		searchView.revertSearchView();
		searchView.setKeyboardFocused();
	}

	public SearchView getSearchView() {
		return searchView;
	}
}

/*
 * Keeps the one Application object in a static field so code without a context can reach it;
 * GetInstance() returns null until onCreate has run.
 */
package com.mirono.playback;

import android.app.Application;

/**
 * The application named in the manifest. Config, LocalManager and the managers reach the context
 * through GetInstance(), so it is set as soon as the application is created.
 */
public class LauncherApplication extends Application {

	private static LauncherApplication instance = null;

	public static LauncherApplication GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so the framework's own setup is done before anyone can fetch
		// the instance.
		instance = this;
	}

	/**
	 * The app's private files directory, where the caches, the proxy files and downloads go.
	 */
	public String getFilePath() {
		return getFilesDir().getAbsolutePath();
	}
}

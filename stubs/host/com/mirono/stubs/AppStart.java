// The start command (see README): launches the app under Robolectric as a TV box would, with the
// stand-in servers running, presses the keys given, runs for the seconds given, then saves a
// screenshot to target/ and prints what the screen, the dialog in front and the toasts say.
package com.mirono.stubs;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Servers servers = "false".equals(System.getProperty("servers")) ? null : Servers.start();
		Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
		if (System.getProperty("param") != null) {
			intent.putExtra("param", System.getProperty("param"));
		}
		if (intent.getAction().equals(Intent.ACTION_MAIN)) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		intent.setPackage("com.mirono.playback");
		// -Dconfig.Epg=cs calls Config's setEpg("cs"), as if config.properties said so.
		com.mirono.playback.Config config = com.mirono.playback.Config.GetInstance();
		config.init();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("config.")) {
				config.getClass().getMethod("set" + name.substring(7), String.class).invoke(config,
						System.getProperty(name));
			}
		}
		// -Dinstalled=com.mirono.epg: the box has that app (the companion of cs mode) installed.
		for (String name : System.getProperty("installed", "").trim().split("[ ,]+")) {
			if (!name.isEmpty()) {
				Host.install(name);
			}
		}
		Host host = new Host();
		host.launch(intent);
		host.pump(3000);
		for (String key : System.getProperty("keys", "").trim().split("[ ,]+")) {
			if (key.startsWith("wait:")) {
				host.pump(Long.parseLong(key.substring(5)) * 1000);
			} else if (!key.isEmpty()) {
				host.press(key);
			}
		}
		host.pump(Long.parseLong(System.getProperty("seconds", "5")) * 1000);
		File shot = new File("target", System.getProperty("shot", "screenshot") + ".png");
		host.screenshot(shot);
		System.out.println("==== screenshot: " + shot);
		for (String text : host.texts()) {
			System.out.println(text);
		}
		for (Intent started = org.robolectric.Shadows.shadowOf(host.activity.getApplication()).getNextStartedActivity();
				started != null; started = org.robolectric.Shadows.shadowOf(host.activity.getApplication()).getNextStartedActivity()) {
			System.out.println("started: " + started.toUri(0));
		}
		host.close();
		if (servers != null) {
			for (String report : servers.reports) {
				System.out.println("report received: " + report);
			}
			servers.stop();
		}
	}
}

/*
 * Shared base for the Robolectric tests of the playback app, run on a landscape 1280 by 720 mdpi
 * screen with native graphics. Before each test it resets the app's singletons, either to a newly
 * constructed object or to null. It then starts the Servers unless a subclass overrides
 * startServers. After each test it closes the Host and stops any servers still running. Subclasses
 * drive the app through Host with keys, pump it with waitUntil, and read the shown texts and the
 * activity's private fields.
 */
package com.mirono.playback;

import android.content.Intent;

import com.mirono.playback.model.LocalManager;
import com.mirono.playback.model.ProxyManager;
import com.mirono.playback.model.TVManager;
import com.mirono.playback.view.MainActivity;
import com.mirono.statistics.service.StatisticsPlayerService;
import com.mirono.stubs.Host;
import com.mirono.stubs.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the stand-in servers run, and the app's singletons start afresh for each
 * test as they would in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Servers servers;
	protected Host host = new Host();

	@Before
	public void start() throws Exception {
		freshProcess();
		// servers stays null when a subclass returns false, and stopServers relies on that null
		// check.
		servers = startServers() ? Servers.start() : null;
	}

	protected void freshProcess() {
		for (Class<?> type : new Class<?>[] { LocalManager.class, TVManager.class, com.mirono.playback.Config.class }) {
			// Each class must have a static field named instance and a constructor callable by
			// reflection; renaming either one breaks every test built on this class.
			ReflectionHelpers.setStaticField(type, "instance", ReflectionHelpers.callConstructor(type));
		}
		// ProxyManager and StatisticsPlayerService are set to null rather than rebuilt.
		ReflectionHelpers.setStaticField(ProxyManager.class, "instance", null);
		ReflectionHelpers.setStaticField(StatisticsPlayerService.class, "instance", null);
		MainActivity.timerService = null;
	}

	protected boolean startServers() {
		return true;
	}

	@After
	public void stopServers() throws Exception {
		host.close();
		// Tests that stop the servers themselves also set this field to null, so the servers are
		// not stopped twice.
		if (servers != null) {
			servers.stop();
		}
	}

	protected void keys(String... keys) throws Exception {
		for (String key : keys) {
			host.press(key);
		}
	}

	/** Runs the app until the condition holds, at most ms milliseconds; false when it never did. */
	protected boolean waitUntil(java.util.function.BooleanSupplier condition, long ms) throws Exception {
		// The condition is checked before every pump, so a condition that is already true returns
		// at once. Each miss pumps 200 ms, so with ms at 1000 there are about five tries before
		// false is returned.
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); host.pump(200)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	protected boolean shows(String text) {
		return host.texts().contains(text);
	}

	/** A private field of the activity, as a string for enums. */
	protected <T> T field(String name) {
		return ReflectionHelpers.getField(host.activity, name);
	}

	/** Starts MainActivity from the launcher and lets it load. */
	protected MainActivity startMain() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.mirono.playback");
		MainActivity activity = (MainActivity) host.launch(intent);
		// Pumps for three seconds so that start-up loading can finish before any keys are sent.
		host.pump(3000);
		return activity;
	}
}

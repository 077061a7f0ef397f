/*
 * Starts the main activity under the shared test setup and reads the result back through
 * host.texts(). There, each visible, non-empty TextView of the main window is listed as "screen: "
 * plus its text, and each one in the dialog on top as "dialog: " plus its text. The helper
 * installs a companion package and sets the EPG mode before the start, so each mode's test shows
 * the guide coming up with its own companion present.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.view.ChannelListView;
import com.mirono.playback.view.PlayerView;
import com.mirono.playback.view.RecommendView;
import com.mirono.stubs.Host;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

	/**
	 * Host.install puts a package of that name (version name "2.0", no components) into
	 * Robolectric's package manager, so the app finds the companion installed before it starts.
	 */
	private void startLoadsTheGuide(String epg, String companion) throws Exception {
		Host.install(companion);
		Config.GetInstance().getEpg();
		Config.GetInstance().setEpg(epg);
		startMain();
		List<String> texts = host.texts();
		// The whole text list is the failure message, so a failed match prints everything the
		// screen showed.
		assertTrue(texts.toString(), texts.contains("screen: CCTV-5 体育"));
		assertTrue(texts.toString(), texts.contains("screen: 19:30　焦点访谈"));
	}

	@Test
	public void csStartLoadsTheGuide() throws Exception {
		startLoadsTheGuide("cs", "com.mirono.epg");
	}

	@Test
	public void bsStartLoadsTheGuide() throws Exception {
		startLoadsTheGuide("bs", "com.mirono.webepg");
	}

	@Test
	public void startShowsGuidePlayerAndRecommendations() throws Exception {
		startMain();
		android.view.View decor = host.activity.getWindow().getDecorView();
		// Host.find walks the decor view tree depth first and counts instances of the class and
		// its subclasses, so each panel must appear exactly once in the window.
		assertEquals(1, Host.find(decor, ChannelListView.class).size());
		assertEquals(1, Host.find(decor, PlayerView.class).size());
		assertEquals(1, Host.find(decor, RecommendView.class).size());
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("screen: CCTV-1 综合"));
		assertTrue(texts.toString(), texts.contains("screen: 正在播放广告"));
		assertTrue(texts.toString(), texts.contains("screen: 新闻联播"));
		// This is a substring match on the recorded requests' string form, so the query parameters
		// must come in exactly this order with these values.
		assertTrue(servers.requests.toString().contains("/upgrade?oemid=1001&appid=playback&packagename=com.mirono.playback&version=2"));
		// topDialog gives null only when no shown dialog is still showing and attached to a
		// window.
		assertTrue("the app is current: no upgrade dialog", host.topDialog() == null);
		BaseActivity activity = (BaseActivity) host.activity;
		// The first dialog is shown as cancelable and the second is not; pumping 300 ms after each
		// lets the main looper lay it out before the next step.
		activity.showDialog("正在获取数据，请稍候...", true);
		host.pump(300);
		keys("BACK");
		activity.showDialog("准备退出应用", false);
		host.pump(300);
		// BACK is expected to close the progress dialog, so the exit dialog must be the one Host
		// reads as on top.
		assertTrue("a cancelled progress dialog gives way", shows("dialog: 准备退出应用"));
	}
}

/*
 * Tests authentication, channel and date lists and the clock directly through TVManager,
 * LocalManager, UserParser and TimerService, against the running servers. auth sets the epg mode
 * and interface version in Config before asking TVManager for auth info, so each test picks b2b,
 * cs or bs. Several tests then stop the servers to show which values are saved and reused, and
 * which calls fail when no server answers.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.model.ChannelItem;
import com.mirono.playback.model.DateItem;
import com.mirono.playback.model.LocalManager;
import com.mirono.playback.model.TVManager;
import com.mirono.playback.model.TimerService;
import com.mirono.playback.model.UserParser;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Auth, guide and clock through the app's own classes against the stand-in servers. */
public class ServersTest extends AppTest {

	/**
	 * Today's date in the yyyy-MM-dd form that the guide's dates use, computed when the class
	 * loads.
	 */
	private static final String TODAY = DateUtil.msec2String(System.currentTimeMillis(), "yyyy-MM-dd");

	private void auth(String epg, String interfaceVersion) {
		Config.GetInstance().getEpg();
		Config.GetInstance().setEpg(epg);
		Config.GetInstance().setInterfaceVersion(interfaceVersion);
		assertTrue(TVManager.GetInstance().getAuthInfo());
	}

	@Test
	public void b2bTakesEverythingFromTheConfig() {
		// In b2b mode the oemid and the live-TV URL come from the config, and no uid is stored.
		auth("b2b", "");
		assertEquals("1001", TVManager.GetInstance().getOemid());
		assertEquals("http://127.0.0.1:18080", TVManager.GetInstance().getUrlList().getLiveTV());
		assertNull(LocalManager.GetInstance().getUid());
	}

	@Test
	public void csAsksTheDaemonThenThePortalInBothForms() {
		for (String version : new String[] { "", "2" }) {
			// Deleting LocalManager's files makes each round fetch again instead of reading what
			// the previous round saved.
			LocalManager.GetInstance().deleteFiles();
			auth("cs", version);
			assertEquals("880001", LocalManager.GetInstance().getUid());
			assertEquals("http://127.0.0.1:18080", LocalManager.GetInstance().getBaseUrl());
			assertEquals("http://127.0.0.1:18080", LocalManager.GetInstance().getLunboUrl());
			assertEquals("http://127.0.0.1:18080/upgrade?from=portal", LocalManager.GetInstance().getUpgradeUrl());
		}
		// Interface version 2 must send app_version=2 in a request.
		assertTrue(servers.requests.toString().contains("&app_version=2"));
		// A reply with status 1, laid out over several lines, must still give its status and uid.
		UserParser refused = new UserParser("<user>\n  <status>1</status>\n  <uid>880001</uid>\n</user>\n");
		refused.parser();
		assertEquals("a refusal laid out on lines", "1", refused.getUser().getStatus());
		assertEquals("880001", refused.getUser().getUid());
	}

	@Test
	public void bsReadsTheLookBackJsonAndLaterTheSavedValues() throws Exception {
		auth("bs", "");
		assertEquals("http://127.0.0.1:18080/report", LocalManager.GetInstance().getReportUrl());
		// With the servers stopped, bs auth must succeed again from the values saved by the first
		// call.
		servers.stop();
		servers = null;
		auth("bs", "");
		assertEquals("1001", TVManager.GetInstance().getOemid());
	}

	@Test
	public void channelListCarriesTheFirstChannelsDates() {
		auth("b2b", "");
		List<ChannelItem> channels = TVManager.GetInstance().getChannelList();
		assertEquals(4, channels.size());
		assertEquals("CCTV-1 综合", channels.get(0).getChannelName());
		List<DateItem> dates = channels.get(0).getDateList();
		// The first channel carries 8 dates starting today, each with its programs; other channels
		// hold null until their dates are fetched.
		assertEquals(8, dates.size());
		assertEquals(TODAY, dates.get(0).getDate());
		assertEquals(TODAY + " 00:00:00", dates.get(0).getProgramList().get(0).getStartTime());
		assertNull("other channels' dates are fetched later", channels.get(1).getDateList());
		assertEquals(TODAY, LocalManager.GetInstance().getLastDate());
	}

	@Test
	public void dateListIsFetchedOnceThenReadFromItsCache() throws Exception {
		auth("b2b", "");
		// Fetching 102 writes program/102. With the servers stopped, the second call must read
		// that file and return the same lists.
		List<DateItem> fetched = TVManager.GetInstance().getDateList("102");
		assertTrue(new File(LauncherApplication.GetInstance().getFilePath(), "program/102").isFile());
		servers.stop();
		servers = null;
		List<DateItem> cached = TVManager.GetInstance().getDateList("102");
		assertEquals(fetched.size(), cached.size());
		assertEquals(fetched.get(3).getProgramList().get(2).getProgramName(),
				cached.get(3).getProgramList().get(2).getProgramName());
	}

	@Test
	public void timerServiceIsSeededFromTheServerClock() throws Exception {
		auth("b2b", "");
		TimerService service = Robolectric.buildService(TimerService.class).create().get();
		long seeded = 0;
		// Pumps up to 50 times for 100 ms each, about five seconds, until the service's
		// currentTime is no longer 0.
		for (int i = 0; i < 50 && seeded == 0; i++) {
			host.pump(100);
			seeded = ReflectionHelpers.getField(service, "currentTime");
		}
		assertNotEquals(0, seeded);
		// The seed comes from a ctype=14 request and must lie within 5000 ms of this machine's
		// clock.
		assertTrue(servers.requests.toString().contains("ctype=14"));
		assertTrue(Math.abs(seeded - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void withTheServerDownTheListFailsAndTheStartSaysSo() throws Exception {
		auth("b2b", "");
		servers.stop();
		servers = null;
		// With no server the channel list is null; the start must then show the network-failure
		// dialog and no channel.
		assertNull(TVManager.GetInstance().getChannelList());
		startMain();
		host.pump(6000);
		assertTrue(host.texts().toString(), host.texts().contains("dialog: 网络访问失败，请检查网络后重试。"));
		assertFalse(host.texts().contains("screen: CCTV-1 综合"));
	}
}

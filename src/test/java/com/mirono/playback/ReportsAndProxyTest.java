/*
 * Tests the statistics services' batching, URL building and callbacks against the servers'
 * reports. It also tests how ProxyManager and ExecUtil handle the bundled videodaemon executable.
 * Service singletons are reset by reflection before use, so state from earlier tests does not
 * carry over. Where a test needs nothing to answer, it stops the servers itself and clears the
 * field, so the base class does not stop them again.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirono.playback.model.ProxyManager;
import com.mirono.statistics.service.StatisticsPageService;
import com.mirono.statistics.service.StatisticsTerminalInfoService;
import com.mirono.util.exec.ExecUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The statistics library's reports, the proxy and the bundled executables. */
public class ReportsAndProxyTest extends AppTest {

	@Test
	public void pageEventsAreSentInBatchesToTheBuiltUrl() throws Exception {
		ReflectionHelpers.setStaticField(StatisticsPageService.class, "instance", null);
		StatisticsPageService service = StatisticsPageService.getInstance();
		// The last argument is 3, and it works as the batch size: two messages send nothing, and
		// the third sends one report of 3.
		service.initBasicData("hid1", "1001", " ", "playback", "2", "com.mirono.playback",
				"http://127.0.0.1:18080/report", 3);
		// The URL must hold action, oemid, hid, packagename, appversion, appid and version in this
		// order; the blank third argument does not appear.
		assertEquals("http://127.0.0.1:18080/report?action=EpgReport&oemid=1001&hid=hid1"
				+ "&packagename=com.mirono.playback&appversion=2&appid=playback&version=2.1",
				ReflectionHelpers.getField(service, "url"));
		service.transferActionMessage("epg1", "home", "guide", "101", "channel", "focus");
		service.transferSearchMessage("epg1", "search", "keyboard", "k1", "XW", "");
		host.pump(500);
		assertTrue(servers.reports.isEmpty());
		service.transferMagictvActionMessage("epg1", "menu", "m1", "button", "click");
		assertTrue(waitUntil(() -> servers.reports.size() == 1, 3000));
		String report = servers.reports.get(0);
		assertTrue(report, report.startsWith("EpgReport: 3 message(s)"));
		assertTrue(report, report.contains("input=XW") && report.contains("pagetype=magictv"));
		// Two batches in quick succession: each is sent once, whole.
		for (int i = 0; i < 6; i++) {
			service.transferActionMessage("epg1", "home", "guide", "10" + i, "channel", "focus");
		}
		assertTrue(servers.reports.toString(), waitUntil(() -> servers.reports.size() == 3, 3000));
		assertTrue(servers.reports.toString(), servers.reports.get(1).startsWith("EpgReport: 3 message(s)")
				&& servers.reports.get(2).startsWith("EpgReport: 3 message(s)"));
	}

	@Test
	public void terminalInfoCallbackTellsAcceptedFromFailed() throws Exception {
		ReflectionHelpers.setStaticField(StatisticsTerminalInfoService.class, "instance", null);
		StatisticsTerminalInfoService service = StatisticsTerminalInfoService.getInstance();
		service.initBasicData("http://127.0.0.1:18080/report", "1001", "00:11", "playback", "2",
				"com.mirono.playback", "1.0", "android", "chip", "box");
		BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		// Each call is sent alone as one message; the callback receives "0" when the server
		// accepted it.
		service.transferAppconfigReportMessage("a=1", "rt=2", answers::add);
		service.transferAppconfigReportMessage("b=1", "rt=2", answers::add);
		assertEquals("0", answers.poll(5, TimeUnit.SECONDS));
		assertEquals("0", answers.poll(5, TimeUnit.SECONDS));
		assertEquals(2, servers.reports.size());
		for (String report : servers.reports) {
			assertTrue(report, report.startsWith("AppconfigReport: 1 message(s)"));
		}
		// With the servers stopped, the same call must answer "1" through the callback within five
		// seconds.
		servers.stop();
		servers = null;
		service.transferAppconfigReportMessage("a=1", "rt=2", answers::add);
		assertEquals("1", answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void proxyFilesAreCopiedOnceAndTheRunningProxyIsAsked() throws Exception {
		ProxyManager proxy = ProxyManager.GetInstance();
		proxy.copyProxyFiles();
		File binary = new File(LauncherApplication.GetInstance().getFilePath(), "videodaemon");
		File conf = new File(LauncherApplication.GetInstance().getFilePath(), "videodaemon.conf");
		assertTrue(binary.isFile() && conf.isFile());
		Files.write(conf.toPath(), "changed".getBytes());
		// A second copy must leave the changed conf untouched, so files that already exist are not
		// copied over.
		proxy.copyProxyFiles();
		assertEquals("changed", new String(Files.readAllBytes(conf.toPath())));
		// With the servers running, the agent pid must equal this JVM's own pid, and hasUsbKey
		// must be true.
		assertEquals(ProcessHandle.current().pid(), proxy.getAgentPid());
		assertTrue(proxy.hasUsbKey());
		proxy.startProxy();
		// startProxy must not launch another proxy while one answers, so no videodaemon process is
		// found.
		assertFalse("a running proxy is not started again", ExecUtil.findPidOfProxy() > 0);
		proxy.finishPlay();
		proxy.exitProxy();
		// finishPlay and exitProxy must reach ports 18082 and 18083 at /finish and /exit.
		assertTrue(servers.requests.contains("18082 /finish"));
		assertTrue(servers.requests.contains("18083 /exit"));
	}

	@Test
	public void withNoProxyAnsweringTheBundledOneIsStartedAndCanBeKilled() throws Exception {
		servers.stop();
		servers = null;
		ProxyManager proxy = ProxyManager.GetInstance();
		proxy.copyProxyFiles();
		// With nothing answering, the agent pid is 0; startProxy must then run the copied
		// executable, which killMironoProxy stops.
		assertEquals(0, proxy.getAgentPid());
		proxy.startProxy();
		assertTrue(waitUntil(() -> ExecUtil.findPidOfProxy() > 0, 3000));
		ExecUtil.killMironoProxy();
		assertTrue(waitUntil(() -> ExecUtil.findPidOfProxy() < 0, 3000));
	}

	@Test
	public void execUtilRunsFindsAndKillsABundledExecutable() throws Exception {
		ExecUtil.runMironoProxy(RuntimeEnvironment.getApplication());
		assertTrue(waitUntil(() -> ExecUtil.findPidOfProxy() > 0, 3000));
		// The asset file can be deleted while its process runs, and killing it still works
		// afterwards.
		assertTrue(ExecUtil.deleteAssetsFile(RuntimeEnvironment.getApplication(), "videodaemon"));
		ExecUtil.killMironoProxy();
		assertTrue(waitUntil(() -> ExecUtil.findPidOfProxy() < 0, 3000));
		ExecUtil.runMironoAuth(RuntimeEnvironment.getApplication());
		// runMironoAuth finds no bundled auth executable, so no auth process appears.
		assertTrue("no such executable is bundled", ExecUtil.findPidOfAuth() < 0);
	}
}

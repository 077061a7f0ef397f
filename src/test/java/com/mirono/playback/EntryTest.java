/*
 * Tests the ways into the app: a play intent carrying a JSON param, reconnection after the screen
 * goes off, and registration of the boot receiver. yesterdayAt builds epoch-second strings for
 * hours of yesterday, so the requested program has already aired. Each test launches through Host
 * and uses waitUntil until the activity's private fields or the shown texts match. It then checks
 * the requests the servers saw.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mirono.playback.base.common.StartUpReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Another app's play intent, and the receivers. */
public class EntryTest extends AppTest {

	private Intent play(String param) {
		return new Intent("com.mirono.playback.action.play").setPackage("com.mirono.playback").putExtra("param", param);
	}

	/**
	 * Uses the default time zone and returns seconds: the millisecond value divided by 1000.
	 */
	private static String yesterdayAt(int hour) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		c.set(java.util.Calendar.HOUR_OF_DAY, hour);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	@Test
	public void anotherAppsIntentPlaysTheProgramFullScreenAndBackAsksToExit() throws Exception {
		host.launch(play("{\"channelid\":\"101\",\"channelName\":\"CCTV-1 综合\",\"programName\":\"新闻联播\","
				+ "\"startTime\":\"" + yesterdayAt(19) + "\",\"endTime\":\"" + yesterdayAt(20) + "\"}"));
		assertEquals("FullScreenPlayerActivity", host.activity.getClass().getSimpleName());
		// currentPlayStatus holds an enum; String.valueOf on the Object gives its name, and a null
		// field gives "null" rather than throwing.
		assertTrue(waitUntil(() -> "Play".equals(String.valueOf((Object) field("currentPlayStatus"))), 10000));
		assertTrue(servers.requests.toString().contains("fid=101_CCTV-1"));
		keys("DPAD_CENTER");
		assertTrue(host.texts().toString(), shows("screen: 当前节目：新闻联播"));
		keys("BACK");
		assertTrue(host.texts().toString(), shows("dialog: 您确定要退出播放吗？"));
	}

	@Test
	public void aParamMissingAKeyIsReported() throws Exception {
		// The param has no programName and no endTime, and the app must answer with its
		// program-info error dialog.
		host.launch(play("{\"channelid\":\"101\",\"channelName\":\"CCTV-1 综合\",\"startTime\":\"" + yesterdayAt(19) + "\"}"));
		assertTrue(host.texts().toString(), waitUntil(() -> shows("dialog: 获取节目信息异常"), 10000));
	}

	@Test
	public void aReconnectAfterScreenOffReplaysTheChoice() throws Exception {
		startMain();
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_LEFT", "DPAD_DOWN", "DPAD_CENTER");
		assertTrue(waitUntil(() -> "Play".equals(String.valueOf((Object) field("currentPlayStatus"))), 8000));
		// Splitting on b2bplayauth gives one more piece than the number of matches, so comparing
		// the count later shows whether another auth request was made.
		int checks = servers.requests.toString().split("b2bplayauth").length;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.pump(300);
		assertTrue((boolean) field("isScreenOff"));
		// The connectivity broadcast after screen off must bring a new auth request, playback
		// again, and isScreenOff cleared.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertTrue(waitUntil(() -> servers.requests.toString().split("b2bplayauth").length > checks
				&& "Play".equals(String.valueOf((Object) field("currentPlayStatus"))), 8000));
		assertTrue(!(boolean) field("isScreenOff"));
	}

	@Test
	public void startUpReceiverHearsTheBoot() {
		List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.mirono.playback"), 0);
		// Exactly one receiver in the package may answer the boot broadcast, and it must be
		// StartUpReceiver.
		assertEquals(1, receivers.size());
		assertEquals(StartUpReceiver.class.getName(), receivers.get(0).activityInfo.name);
	}
}

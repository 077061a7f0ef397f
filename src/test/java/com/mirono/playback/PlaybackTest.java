/*
 * Drives the main screen with keys to test guide browsing, playback through the proxy URL and
 * full-screen control. It also covers program changes, guide expiry, player errors, buffering
 * reports, paid programs and the dialog shown when a program ends. Helpers read the activity's
 * private fields by name: the play status, the MediaPlayer and whether the main view is full
 * screen. playYesterday and finishInFullScreen hold the key paths that reach a program. The
 * Robolectric shadow player is driven directly to raise errors, info events and completion.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.model.TimerService;
import com.mirono.playback.view.MainActivity;
import com.mirono.playback.view.MainView;
import com.mirono.stubs.Host;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Browsing the guide, playing, full-screen control and the finish dialog. */
public class PlaybackTest extends AppTest {

	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86 400 000; the L keeps the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Yesterday's date in the month-and-day form that the guide shows, computed once when the
	 * class loads.
	 */
	private static final String YESTERDAY = DateUtil.msec2String(System.currentTimeMillis() - DAY, "MM月dd日");

	private String status() {
		return String.valueOf((Object) field("currentPlayStatus"));
	}

	private MediaPlayer player() {
		return field("mediaPlayer");
	}

	private boolean fullScreen() {
		return ((MainView) field("mainView")).isFullScreen();
	}

	/** From the start: the channel channelDowns below the first, yesterday, the row rowDowns down. */
	private void playYesterday(int channelDowns, int rowDowns) throws Exception {
		// Each down moves the channel focus one row from the first channel before the date column
		// is entered.
		for (int i = 0; i < channelDowns; i++) {
			keys("DPAD_DOWN");
		}
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_LEFT");
		// rowDowns counts rows below the first program of the day; playYesterday(0, 1) reaches the
		// 06:00 program that finishInFullScreen plays.
		for (int i = 0; i < rowDowns; i++) {
			keys("DPAD_DOWN");
		}
		keys("DPAD_CENTER");
	}

	private void playing() throws Exception {
		// The status string is the failure message, so a timeout shows the state that was reached
		// instead.
		assertTrue(status(), waitUntil(() -> "Play".equals(status()), 8000));
	}

	@Test
	public void browseWrapsChannelsMarksUnairedAndChangesDates() throws Exception {
		startMain();
		// Up from the first channel wraps to the last channel and shows its first program; down
		// then brings the first channel back.
		keys("DPAD_UP");
		assertTrue(shows("screen: 00:00　午夜影院"));
		keys("DPAD_DOWN");
		assertTrue(shows("screen: 00:00　夜间新闻"));
		keys("DPAD_RIGHT");
		// Ten rows down in today's list reaches a program that has not aired, so centre must give
		// the toast and leave playback on the advert.
		for (int i = 0; i < 10; i++) {
			keys("DPAD_DOWN");
		}
		keys("DPAD_CENTER");
		assertTrue(host.texts().toString(), shows("toast: 此节目尚未播出"));
		assertEquals("Ad", String.valueOf((Object) field("currentPlayFrom")));
		keys("DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(host.texts().toString(), host.texts().toString().contains("screen: " + YESTERDAY));
		// Changing the date must make the app write program lists for channels 103 and 104 under
		// program within five seconds.
		File program = new File(LauncherApplication.GetInstance().getFilePath(), "program");
		assertTrue(waitUntil(() -> new File(program, "103").isFile() && new File(program, "104").isFile(), 5000));
	}

	@Test
	public void okPlaysThroughTheProxyAndOkAgainGoesFullScreen() throws Exception {
		startMain();
		playYesterday(1, 1);
		playing();
		assertTrue(shows("screen: CCTV-5 体育"));
		assertTrue(shows("screen: 08:00 早安体育"));
		assertTrue(servers.requests.toString().contains("Service.do?action=b2bplayauth"));
		String src = field("srcUrl");
		// The source must point to the local proxy on port 18082, wrap a lookback URL for channel
		// 102 and name auth port 18081; only the stime value varies.
		assertTrue(src, src.startsWith("http://127.0.0.1:18082/play?url='mironotv://127.0.0.1/lookback/102?stime="));
		assertTrue(src, src.endsWith("'&authport=18081"));
		keys("DPAD_CENTER");
		assertTrue(fullScreen());
	}

	@Test
	public void fullScreenPausesSeeksMovesAndLeaves() throws Exception {
		startMain();
		playYesterday(0, 1);
		playing();
		// The first centre goes full screen and the second pauses; the shadow player must agree
		// that it is paused.
		keys("DPAD_CENTER", "DPAD_CENTER");
		assertEquals("Pause", status());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
		keys("DPAD_CENTER");
		assertEquals("Play", status());
		// Two right presses seek forward and show the controller bar; the position must reach at
		// least 30 000 ms.
		keys("DPAD_RIGHT", "DPAD_RIGHT");
		View bar = ((com.mirono.playback.view.PlayerView) Host.find(host.activity.getWindow().getDecorView(),
				com.mirono.playback.view.PlayerView.class).get(0)).getControllerView();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(player().getCurrentPosition() >= 30 * 1000);
		// The first back only hides the bar and keeps full screen.
		keys("BACK");
		assertTrue(fullScreen());
		assertTrue(bar.getVisibility() != View.VISIBLE);
		// Each move plays, and the next move still reaches the activity.
		String[] moves = { "DPAD_DOWN", "DPAD_DOWN", "DPAD_UP" };
		// playingIndexes[i] is the program index expected after moves[i]: down twice from index 1
		// gives 2 and then 3, and up returns to 2.
		int[] playingIndexes = { 2, 3, 2 };
		for (int i = 0; i < moves.length; i++) {
			int index = playingIndexes[i];
			keys(moves[i]);
			assertTrue(moves[i] + " to " + index, waitUntil(() -> (int) field("currentPlayingProgramIndex") == index
					&& "Play".equals(status()), 8000));
		}
		keys("BACK", "BACK");
		assertFalse(fullScreen());
	}

	@Test
	public void aNextProgramPlaysOnlyOnceItHasEnded() throws Exception {
		startMain();
		playYesterday(0, 1);
		playing();
		keys("DPAD_CENTER");
		// The clock back at 10:30 yesterday: the next program (09:00 to 12:00) has not ended.
		long tenThirty = DateUtil.string2Msec(DateUtil.msec2String(System.currentTimeMillis() - DAY, "yyyy-MM-dd")
				+ " 10:30:00", "yyyy-MM-dd kk:mm:ss");
		// Overwriting the timer's currentTime makes the app see 10:30 yesterday, so the next
		// program has not ended and down must answer with the last-program dialog.
		org.robolectric.util.ReflectionHelpers.setField(MainActivity.timerService, "currentTime", tenThirty);
		keys("DPAD_DOWN");
		assertTrue(host.texts().toString(), shows("dialog: 已切换到最后一个节目"));
	}

	@Test
	public void programsOverSevenDaysOldAndAStaleListAskForARefresh() throws Exception {
		startMain();
		keys("DPAD_RIGHT", "DPAD_RIGHT");
		// The seven centre presses on the date control must reach a date old enough that choosing
		// a program asks for a refresh.
		for (int i = 0; i < 7; i++) {
			keys("DPAD_CENTER");
		}
		keys("DPAD_LEFT", "DPAD_CENTER");
		assertTrue(host.texts().toString(), shows("dialog: 节目单已过期，请点击确定刷新节目单。"));
		keys("DPAD_CENTER");
		assertEquals("Ad", String.valueOf((Object) field("currentPlayFrom")));
		// Counts the channel-list requests (ctype=11) so far, so a later request can be told
		// apart.
		int lists = count("ctype=11");
		TimerService clock = MainActivity.timerService;
		// Moving the clock two days ahead and calling checkChannelListOutOfTime must make the
		// stale list be fetched again.
		org.robolectric.util.ReflectionHelpers.setField(clock, "currentTime", System.currentTimeMillis() + 2 * DAY);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(host.activity, "checkChannelListOutOfTime");
		assertTrue(waitUntil(() -> count("ctype=11") > lists, 5000));
	}

	private int count(String part) {
		int n = 0;
		// Counts over an array copy, so the result covers the requests made up to this call.
		for (String request : servers.requests.toArray(new String[0])) {
			n += request.contains(part) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aSecondErrorBeforeThePlayerIsReadyShowsTheBusyDialog() throws Exception {
		startMain();
		playYesterday(0, 1);
		playing();
		// New media is reported as 60 000 ms long with a 3000 ms preparation delay, so the player
		// is still preparing when the second error arrives.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
		shadowOf(player()).invokeErrorListener(1, 0);
		// The first error sends the player back to Prepare without the busy dialog; only the
		// second error, while it is not ready, shows it.
		assertTrue(waitUntil(() -> "Prepare".equals(status()), 3000));
		assertFalse(shows("dialog: 您好，服务器繁忙，请重试或切换其它频道。 001"));
		shadowOf(player()).invokeErrorListener(1, 0);
		assertTrue(waitUntil(() -> shows("dialog: 您好，服务器繁忙，请重试或切换其它频道。 001"), 3000));
	}

	@Test
	public void bufferingIsReported() throws Exception {
		startMain();
		playYesterday(0, 1);
		playing();
		for (int i = 0; i < 3; i++) {
			// 701 and 702 are MediaPlayer's buffering-start and buffering-end info codes. Three
			// such pairs must produce a report holding both the status 0 and the status 1 entries.
			shadowOf(player()).invokeInfoListener(701, 0);
			shadowOf(player()).invokeInfoListener(702, 0);
		}
		assertTrue(servers.reports.toString(), waitUntil(() -> servers.reports.size() > 0, 3000));
		assertTrue(servers.reports.get(0).contains("status=0,type=status"));
		assertTrue(servers.reports.get(0).contains("status=1,type=status"));
	}

	@Test
	public void paidProgramOffersTheOrderPage() throws Exception {
		// With the epg package installed and the epg set to cs, the fourth channel's program must
		// show the paid dialog. Centre then requests act=6 and starts the Order action.
		Host.install("com.mirono.epg");
		Config.GetInstance().getEpg();
		Config.GetInstance().setEpg("cs");
		startMain();
		playYesterday(3, 0);
		assertTrue(host.texts().toString(), shows("dialog: 本节目需要付费观看，订购优朋影视大包即可观看全部频道。"));
		keys("DPAD_CENTER");
		assertTrue(waitUntil(() -> count("/repeat/play?act=6") > 0, 3000));
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.mirono.epg.action.Order", order.getAction());
	}

	/** Plays yesterday's 06:00 program full screen to its end. */
	private void finishInFullScreen() throws Exception {
		startMain();
		playYesterday(0, 1);
		playing();
		keys("DPAD_CENTER");
		// Completion fires at once instead of after the media runs out; a second of pumping lets
		// the finish dialog appear.
		shadowOf(player()).invokeCompletionListener();
		host.pump(1000);
	}

	@Test
	public void finishDialogOffersTheNextProgramAndExitsToTheAdvert() throws Exception {
		finishInFullScreen();
		assertTrue(host.texts().toString(), shows("dialog: 播放下个节目"));
		assertTrue(shows("dialog: 09:00 电视剧：山海情"));
		assertTrue(shows("dialog: 流浪地球"));
		// Right and then centre must leave full screen and bring back the advert within five
		// seconds.
		keys("DPAD_RIGHT", "DPAD_CENTER");
		assertFalse(fullScreen());
		assertTrue(waitUntil(() -> shows("screen: 正在播放广告"), 5000));
	}

	@Test
	public void finishDialogFilmsShowTheirCoversAndOpenTheirDetail() throws Exception {
		Host.install("com.mirono.epg");
		finishInFullScreen();
		// The cover request shows that the film list was loaded; 500 ms more lets the bitmap reach
		// its ImageView.
		assertTrue(waitUntil(() -> count("/cover/5001.png") > 0, 3000));
		host.pump(500);
		boolean cover = false;
		for (ImageView view : Host.find(host.topDialog().getWindow().getDecorView(), ImageView.class)) {
			// A cover is recognised by a bitmap drawable whose bitmap is 160 pixels high.
			cover |= view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 160;
		}
		assertTrue(cover);
		// Down then centre must open the detail action with mid 5001 and leave full screen.
		keys("DPAD_DOWN", "DPAD_CENTER");
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.mirono.epg.action.Detail", detail.getAction());
		assertEquals("5001", detail.getStringExtra("intentMid"));
		assertFalse(fullScreen());
	}
}

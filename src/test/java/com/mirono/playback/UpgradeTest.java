/*
 * Each test sets Config values, starts the app, waits for dialog texts and answers with remote
 * keys. The download checks go by file size in the application's file path. The install step is
 * checked through the next intent Robolectric recorded as a started activity. The register-page
 * tests reach the page's JavaScript object through Robolectric's WebView shadow and call it
 * directly, as the page would.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.mirono.playback.view.WebViewJavaScriptInterface;
import com.mirono.stubs.Host;
import com.mirono.stubs.Servers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The upgrade and the start's optional paths: companion-app download, register page. */
public class UpgradeTest extends AppTest {

	private File files() {
		return new File(LauncherApplication.GetInstance().getFilePath());
	}

	/**
	 * getNextStartedActivity removes and returns the oldest started intent not yet read, so each
	 * call reads a different one; with none left the result is null and getAction throws.
	 */
	private Intent installer() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent;
	}

	/**
	 * The stub check (AppUpgradeAuxiliaryer) offers an upgrade only when the server's version,
	 * read as an integer, is above this one, so these low codes make the offer appear.
	 */
	private void startAsVersion(String version) throws Exception {
		Config.GetInstance().getEpg();
		Config.GetInstance().setVersionCode(version);
		startMain();
	}

	@Test
	public void forcedUpgradeDownloadsAndHandsThePackageToTheInstaller() throws Exception {
		startAsVersion("0");
		// The version check runs on its own thread, so the dialog is polled for instead of read at
		// once.
		assertTrue(host.texts().toString(), waitUntil(() -> shows("dialog: 您的版本已经不能使用，请更新新版本！"), 5000));
		// A forced upgrade must offer no way out, so the cancel button the optional dialog has
		// must be absent.
		assertFalse(shows("dialog: 取消"));
		keys("DPAD_CENTER");
		assertTrue(waitUntil(() -> shows("dialog: 软件包下载完毕,请您安装"), 8000));
		// 262144 bytes is 256 × 1024. The stub downloader deletes the file and reports an error
		// whenever the bytes read differ from the content length, so a file of exactly this size
		// means the whole package arrived.
		assertEquals(262144, new File(files(), "PlayBack.apk").length());
		keys("DPAD_CENTER");
		assertTrue(installer().getData().getPath().endsWith("/PlayBack.apk"));
	}

	@Test
	public void optionalUpgradeCanBeCancelled() throws Exception {
		startAsVersion("1");
		assertTrue(waitUntil(() -> shows("dialog: 取消"), 5000));
		// DPAD_RIGHT moves focus from the confirm button to the cancel button and DPAD_CENTER
		// presses it; Host.press runs the looper for one second after each key.
		keys("DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(host.topDialog() == null);
		// Cancelling must not start the download, so no package file may exist.
		assertFalse(new File(files(), "PlayBack.apk").exists());
	}

	@Test
	public void aBrokenDownloadShowsTheErrorDialog() throws Exception {
		// The running servers are replaced by a fresh set that reads a copy of stubs/data.txt with
		// every line starting "download|" removed.
		servers.stop();
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File("stubs/data.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("download|")) {
				lines.add(line);
			}
		}
		File data = File.createTempFile("data", ".txt");
		Files.write(data.toPath(), lines, StandardCharsets.UTF_8);
		servers = new Servers(data);
		startAsVersion("0");
		assertTrue(waitUntil(() -> shows("dialog: 您的版本已经不能使用，请更新新版本！"), 5000));
		keys("DPAD_CENTER");
		// The downloader reports an error on a non-200 answer, on a body shorter than its content
		// length, or on any exception, and each of these must end in the download-error dialog.
		assertTrue(host.texts().toString(), waitUntil(() -> shows("dialog: 下载文件时出现异常"), 8000));
	}

	@Test
	public void withoutTheCompanionAppItsDownloadIsOffered() throws Exception {
		// No Host.install call here, so in bs mode the companion is missing and the app must offer
		// to download it.
		Config.GetInstance().getEpg();
		Config.GetInstance().setEpg("bs");
		startMain();
		assertTrue(shows("dialog: 您尚未安装点播应用，请点击“确定”下载并安装点播应用 。"));
		keys("DPAD_CENTER");
		assertTrue(waitUntil(() -> shows("dialog: 软件包下载完毕,请您安装"), 8000));
		// 196608 bytes is 3 × 65536; as above, the exact size proves the stub downloader kept the
		// file.
		assertEquals(196608, new File(files(), "download.apk").length());
		keys("DPAD_CENTER");
		assertTrue(installer().getData().getPath().endsWith("/download.apk"));
		// After handing the companion package to the installer, the app finishes its activity.
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void companionDownloadWithTheServerDownShowsTheErrorDialog() throws Exception {
		Config.GetInstance().getEpg();
		Config.GetInstance().setEpg("cs");
		// The test expects nothing to answer at this local URL, so the connection fails and the
		// downloader's catch reports the error.
		Config.GetInstance().setEpgUpgradeUrl("http://127.0.0.1:18089/epg.apk");
		startMain();
		keys("DPAD_CENTER");
		assertTrue(waitUntil(() -> shows("dialog: 下载文件时出现异常"), 8000));
	}

	/**
	 * With the register flag on, the first thing shown is a dialog holding a WebView. Host.texts
	 * lists that WebView's last loaded URL as "web page: ", and the check is a prefix match
	 * because the hid value follows.
	 */
	private void startWithTheRegisterPage() throws Exception {
		Config.GetInstance().getEpg();
		Config.GetInstance().setShowRegister("1");
		startMain();
		assertTrue(host.texts().toString(), host.texts().toString()
				.contains("web page: http://127.0.0.1:18080/register?oemid=1001&hid="));
	}

	/** What the register page in front calls as "Android". */
	private WebViewJavaScriptInterface page() {
		// This takes the first WebView in the top dialog; with no dialog showing, topDialog is
		// null and this throws.
		WebView page = Host.find(host.topDialog().getWindow().getDecorView(), WebView.class).get(0);
		return (WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
	}

	@Test
	public void registerPageOpensFirstAndItsPageStartsOrEndsTheApp() throws Exception {
		startWithTheRegisterPage();
		page().startApp();
		host.pump(500);
		assertTrue(host.topDialog() == null);
		assertTrue(shows("screen: CCTV-1 综合"));
		// showWebViewDialog is not public, so it is called by reflection to reopen the register
		// page after the main screen is up.
		ReflectionHelpers.callInstanceMethod(host.activity, "showWebViewDialog");
		host.pump(500);
		// page() is read again so the call goes to the interface of the dialog now in front, not
		// the one from the first opening.
		WebViewJavaScriptInterface again = page();
		again.exit();
		host.pump(500);
		assertTrue(host.texts().toString(), shows("dialog: 准备退出应用"));
		// The interface's private "dialog" field is read by reflection to check that exit also
		// closed the page's own dialog.
		assertFalse("exit closes the page", ((Dialog) ReflectionHelpers.getField(again, "dialog")).isShowing());
	}

	@Test
	public void registerPageLeftWithBackEndsTheApp() throws Exception {
		startWithTheRegisterPage();
		// BACK is pressed on the register dialog, which is the window in front, before startApp
		// has been called.
		keys("BACK");
		assertTrue(host.texts().toString(), shows("dialog: 准备退出应用"));
	}
}

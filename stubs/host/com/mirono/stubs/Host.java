// Stand-in for the parts of an Android TV box that Robolectric does not play: it installs the other
// apps the box has, creates the bound TimerService, creates the player's surface, gives MediaPlayer
// the length of what it plays, presses remote keys, keeps the main looper running in step with the
// clock, and reads the screen.
package com.mirono.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirono.playback.model.TimerService;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowInstrumentation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Host {

	/** An advert or a stream without times plays this long (and the advert loops). */
	static final int DEFAULT_LENGTH = 30 * 1000;

	public Activity activity;
	private ActivityController<? extends Activity> controller;

	/** Starts the activity that intent names, as the system would, with the player's surface made. */
	public Activity launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A box driven by a remote's keys is never in touch mode, so views take focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
		Intent bind = new Intent(app, TimerService.class);
		TimerService service = Robolectric.buildService(TimerService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class),
				service.onBind(bind));
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		controller = Robolectric.buildActivity(type, intent);
		activity = controller.setup().get();
		pump(500);
		for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
			SurfaceHolder holder = view.getHolder();
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		return activity;
	}

	/** Installs another app on the box by its package name, with a version and no components. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "2.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Finishes the activity and takes it through pause, stop and destroy, as leaving the app does,
	 * and ends any proxy placeholder the app started, as the box's power-off would.
	 */
	public void close() {
		if (controller != null) {
			activity.finish();
			controller.pause().stop().destroy();
			controller = null;
		}
		for (int i = 0; i < 20 && MironoGLib.isExeRunning("videodaemon") > 0; i++) {
			MironoGLib.killExeBySig("videodaemon", 9);
		}
	}

	/**
	 * The length of a lookback stream is its etime less its stime, read from the proxied URL, unless
	 * the system property length gives every stream's length in seconds.
	 */
	static int length(DataSource source) {
		if (System.getProperty("length") != null) {
			return Integer.parseInt(System.getProperty("length")) * 1000;
		}
		Matcher m = Pattern.compile("stime=(\\d+)&etime=(\\d+)")
				.matcher(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
		return m.find() ? (int) (Long.parseLong(m.group(2)) - Long.parseLong(m.group(1))) * 1000 : DEFAULT_LENGTH;
	}

	/** Runs the main looper for ms milliseconds of real time, its clock keeping pace. */
	public void pump(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog on top, if one shows. */
	public Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().getViewRootImpl() != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * Presses a key, "DPAD_DOWN" or "KEYCODE_DPAD_DOWN", on the window in front as the input
	 * system does (keys the views leave move the focus), then runs 1 s.
	 */
	public void press(String key) throws InterruptedException {
		int code = KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key);
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			View window = front();
			if (!window.hasWindowFocus()) {
				((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
				shadowOf(Looper.getMainLooper()).idle();
				window = front();
			}
			window.getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
			shadowOf(Looper.getMainLooper()).idle();
		}
		pump(1000);
	}

	/** The window in front: the top dialog's, else the activity's. */
	View front() {
		Dialog dialog = topDialog();
		return (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
	}

	/** The window and the dialog in front drawn as they show, saved as a PNG. */
	public void screenshot(File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts on screen, then those of the dialog in front (and its web page) and of every toast shown. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
			addText(texts, "screen", view);
		}
		Dialog dialog = topDialog();
		if (dialog != null) {
			for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
				addText(texts, "dialog", view);
			}
			for (WebView view : find(dialog.getWindow().getDecorView(), WebView.class)) {
				texts.add("web page: " + shadowOf(view).getLastLoadedUrl());
			}
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// A toast from Toast.makeText keeps its text in Robolectric's shadow and has no view.
			if (toast.getView() == null) {
				texts.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
			for (TextView view : find(toast.getView(), TextView.class)) {
				texts.add("toast: " + view.getText());
			}
		}
		return texts;
	}

	static void addText(List<String> texts, String where, TextView view) {
		if (view.isShown() && view.getText().length() > 0) {
			texts.add(where + ": " + view.getText());
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add((T) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}

/*
 * Runs the main screen of a TV playback client: it authenticates, loads a channel schedule and
 * recommendation lists, and plays either a looping ad stream or a chosen past program through a
 * MediaPlayer drawn on a SurfaceView. Background threads fetch data, reset the player or wait on
 * timers, then post message codes to handler; doHandleMessage turns each code into view updates or
 * the next step. Startup runs from surface creation through EPG service binding and
 * authentication; START_AUTH_SUCCESS then binds the timer service, and its connection loads the
 * channel list. A program switch goes from changeProgram or gotoPlayProgram to getPlayUrl, then
 * doPrepare, then MEDIA_PLAYER_PREPARED, with canGotoChannel blocking overlapping switches and
 * resetFlag and isDoError coordinating error recovery. A separate polling thread starts, restarts
 * and exits a local proxy through the shared startProxyStatus value.
 */
package com.mirono.playback.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mirono.epg.cooperation.aidl.MironoAIDL;
import com.mirono.playback.Config;
import com.mirono.playback.LauncherApplication;
import com.mirono.playback.R;
import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.DeviceUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetStateReceiver;
import com.mirono.playback.base.common.NetUtil;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.model.ChannelItem;
import com.mirono.playback.model.DateItem;
import com.mirono.playback.model.EpgProp;
import com.mirono.playback.model.Film;
import com.mirono.playback.model.LocalManager;
import com.mirono.playback.model.PlayManager;
import com.mirono.playback.model.PlayUrl;
import com.mirono.playback.model.ProgramItem;
import com.mirono.playback.model.ProxyManager;
import com.mirono.playback.model.ReportManager;
import com.mirono.playback.model.TVManager;
import com.mirono.playback.model.TimerService;
import com.mirono.playback.upgrade.Download;
import com.mirono.playback.upgrade.Upgrade;
import com.mirono.webepg.service.IService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	/**
	 * Codes that background threads, timers and player callbacks post to handler; doHandleMessage
	 * switches on them, so the numbers only matter in that they tell the cases apart.
	 */
	private static final int CHANNEL_SUCCESS = 4;
	private static final int RECOMMEND_SUCCESS = 3;
	private static final int GOTO_CHANNEL_SUCCESS = 10;
	private static final int START_AUTH_SUCCESS = 1;
	private static final int START_AUTH_FAIL = 2;
	private static final int PLAY_CHECK_SUCCESS = 6;
	private static final int PLAY_CHECK_EXCEPTION = 5;
	private static final int PLAY_CHECK_DATA_EXCEPTION = 16;
	private static final int PLAY_CHECK_DATA_OUTDATE = 18;
	private static final int GET_CHANNEL_OUTDATE = 23;
	private static final int PLAY_CHECK_FAIL = 7;
	private static final int EXCEPTION = 9;
	private static final int TIMEOUT = 8;
	private static final int PLAY_SEEK_TO = 19;
	private static final int PLAY_STOP_TRACKING = 20;
	private static final int SURFACE_CREATED = 21;
	private static final int MEDIA_PLAYER_PREPARED = 22;
	private static final int UPDATE_PROGRESS = 13;
	private static final int SHOW_TOAST = 14;
	private static final int EXIT = 11;
	private static final int AD_SUCCESS = 12;
	private static final int GOTO_ACCOUNT = 17;
	private static final int SHOW_WEBVIEWDIALOG = 15;

	/**
	 * Seek bar key step in milliseconds, passed with the bar maximum when the player is prepared,
	 * so one Left or Right press moves 30 s.
	 */
	private static final int FAST_TO_TIME = 30 * 1000;

	/**
	 * Watchdog delay: if MEDIA_PLAYER_PREPARED has not cancelled the buffering timer within 30 000
	 * ms, BufferingTimeTask ends the attempt with doTimeOut("002").
	 */
	private static final int BUFFER_TIME_INTERVAL = 30 * 1000;
	/**
	 * Delay after which seekBarTimerHandler hides the controller bar; the bar stays visible for 5
	 * 000 ms after the last restart of the hide timer.
	 */
	private static final int CONTROLLER_SHOW_TIME = 5 * 1000;
	/**
	 * Age limit for a clicked program: 7 × 24 × 3600 × 1000 = 604 800 000 ms, which still fits in
	 * an int (its maximum is 2 147 483 647).
	 */
	private static final int PROGRAM_OUT_OF_DATE_TIME = 7 * 24 * 3600
			* 1000;
	/**
	 * Age limit for the whole channel list: 24 × 3600 × 1000 = 86 400 000 ms, measured from
	 * midnight of the first listed program's day.
	 */
	private static final int CHANNEL_LIST_OUT_OF_DATE_TIME = 24 * 3600
			* 1000;

	private MainView mainView = null;
	private RecommendView recommendView = null;
	private ChannelListView channelListView = null;
	private SearchView searchView = null;
	private PlayerView playerView = null;
	private SearchDialog searchDialog = null;

	private MediaPlayer mediaPlayer = null;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	private StatusView statusView = null;

	private List<ProgramItem> recommendProgramList = null;
	private List<ChannelItem> channelList = null;
	private List<Film> recommendMovieList = null;

	/**
	 * Path to the selected program inside channelList: channel index, then index into that
	 * channel's date list, then index into that date's program list; -1 means no program chosen
	 * yet.
	 */
	private int currentSelectedChannelIndex = 0;
	private int currentSelectedChannelDateIndex = 0;
	private int currentSelectedProgramIndex = -1;
	/**
	 * Set from the selection in doPrepare when playing from the channel list; onKeyUp compares it
	 * with the selection to tell whether the program at the list edge is already playing.
	 */
	private int currentPlayingProgramIndex = -1;
	private ProgramItem currentSearchResultItem = null;
	private ProgramItem currentRecommendResultItem = null;

	/**
	 * URL handed to setDataSource. srcUrlTime records when it was fetched, so the EXCEPTION case
	 * can refetch once it is older than ten minutes.
	 */
	private String srcUrl = null;
	private long srcUrlTime = 0;
	/**
	 * Stream length in milliseconds from getDuration; used as the seek bar maximum and, divided by
	 * 1000, for the total shown in the time text.
	 */
	private int totalTime = 0;

	/**
	 * Set when checkChannelListOutOfTime has found the list stale and posted a refresh, so resume
	 * paths skip playback until onStop clears it.
	 */
	private boolean isOutOfTime = false;
	/**
	 * Becomes true on the first onStop; SURFACE_CREATED then resumes playback instead of binding
	 * the EPG service and authenticating again.
	 */
	private boolean isActivityPause = false;
	/**
	 * Guard against overlapping switches: cleared when a switch starts, set again when a URL fetch
	 * ends, the player is prepared, or an error or timeout ends the attempt.
	 */
	private boolean canGotoChannel = true;
	private String errorStatus = "";
	private boolean isUpgrade = false;

	/**
	 * Tracks whether the surface exists, so MEDIA_PLAYER_PREPARED attaches the display only to a
	 * live holder.
	 */
	private boolean isSurfaceHolderDestroy = false;

	/**
	 * Set when the channel list first arrives; the registration dialog's success path uses it to
	 * decide whether startup data still has to be loaded.
	 */
	private boolean isLoadOver = false;

	/**
	 * When the registration web dialog is shown at start, startGetUser skips its own loading
	 * dialog so the two do not stack.
	 */
	private boolean isHaveWebViewDialog = false;

	/**
	 * Stamped in resetMediaPlayer; MEDIA_PLAYER_PREPARED reports the seconds from this moment to
	 * playback start.
	 */
	private long switchChannelStartTime = 0;

	private EpgProp epgProp = null;

	/**
	 * Supplies the clock used for freshness checks, reports and the on-screen time; those paths
	 * read it directly, so they rely on the binding made after authentication having connected.
	 */
	public static TimerService timerService = null;

	private PlayStatus currentPlayStatus = PlayStatus.Stop;

	private PlayFrom currentPlayFrom = PlayFrom.Ad;
	/**
	 * Counts up/down program steps; the waiting thread in gotoPlayProgram plays only after this
	 * value stops changing for a 500 ms window.
	 */
	private long gotoProgramCount = 0;

	/**
	 * True while the player is being reset on purpose or has finished, so onError skips recovery
	 * for errors those resets raise; doPrepare clears it before the next data source is set.
	 */
	private boolean resetFlag = false;

	private PlayFinishDialog playFinishDialog = null;

	/**
	 * errorCount counts failures of the current attempt (the second ends in doTimeOut); isDoError
	 * is true while doError's thread resets the player, and resetMediaPlayer waits on it.
	 */
	private int errorCount = 0;
	private boolean isDoError = false;

	/**
	 * Player state kept by hand, since MediaPlayer exposes no state getter; key handling, progress
	 * updates and seeks check it before touching the player.
	 */
	private enum PlayStatus {
		Prepare, Buffering, Pause, Play, Stop
	}

	/**
	 * Where the current item came from; it decides which fields supply the program name, times and
	 * fid, and how focus and replay behave.
	 */
	private enum PlayFrom {
		ChannelList, Recommend, Search, Ad, Channel
	}

	/**
	 * The timer service connection gives the clock to the channel list view and then loads
	 * channels, because getChannelList needs the clock to judge whether the cached list is
	 * today's.
	 */
	private ServiceConnection timerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			timerService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			timerService = ((TimerService.MyBinder) service).getService();
			channelListView.setTimerService(timerService);
			getChannelList();
		}
	};

	private IService bsService = null;

	/**
	 * Once connected, the BS EPG service is asked to run its authentication; getPlayUrl asks again
	 * after a failed play check.
	 */
	private ServiceConnection bsEpgConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bsService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bsService = IService.Stub.asInterface(service);
			if (bsService != null) {
				try {
					bsService.callAuthInService();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private MironoAIDL csService = null;

	/**
	 * Same role as bsEpgConnection for the CS EPG mode: authenticate once connected, and again
	 * from getPlayUrl after a failed play check.
	 */
	private ServiceConnection csEpgConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			csService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			csService = MironoAIDL.Stub.asInterface(service);
			if (csService == null)
				return;
			try {
				csService.startAuth();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private Timer bufferingTimer = null;
	private TimerTask bufferingTimerTask = null;

	private Timer seekBarTimer = null;

	private TimerTask seekBarTimerTask = null;

	/**
	 * Timer tasks run on their own thread, so the hide request is passed through this Handler and
	 * the bar is hidden on the thread that owns the views.
	 */
	private Handler seekBarTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing())
				playerView.hideControllerBar();
		}
	};

	private Timer updateProgressTimer = null;
	private TimerTask updateProgressTimerTask = null;

	/**
	 * True while Left or Right is held on the seek bar; UpdateProgressTimeTask then posts nothing,
	 * so the once-per-second refresh does not overwrite the time the user is scrubbing to.
	 */
	private boolean isKeyDown = false;

	/**
	 * handler dispatches here for every code posted by the threads, timers and player callbacks in
	 * this class; each case updates the views and often starts the next step of startup or
	 * playback.
	 */
	@Override
	protected void doHandleMessage(int what, Object obj) {
		// Once HAS_UPGRADE has set isUpgrade, every message except EXIT is dropped, so no
		// playback or dialogs start during the upgrade. EXIT still ends the process.
		if (isUpgrade) {
			if (EXIT == what) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			} else {
				return;
			}
		}

		switch (what) {

		// Channel list arrived: mark startup loaded, close the loading dialog, start a background
		// TVManager update and hand the list to the channel list view.
		case CHANNEL_SUCCESS: {

			isLoadOver = true;
			cancelDialog();
			updateData();
			channelListView.setChannels(channelList, 0, 0, -1);
		}
			break;
		case RECOMMEND_SUCCESS: {

			recommendView.setItems(recommendProgramList);
		}
			break;
		// srcUrl has just been set by getPlayUrl, so preparing can begin; doPrepare sets the
		// status to Prepare, so the channel list marks the selected program as playing.
		case PLAY_CHECK_SUCCESS: {

			cancelDialog();
			setPlayInfo();
			doPrepare();
			if (currentPlayFrom == PlayFrom.ChannelList) {
				if (currentPlayStatus == PlayStatus.Play
						|| currentPlayStatus == PlayStatus.Prepare)
					channelListView
							.setCurrentPlayInfo(currentSelectedProgramIndex);
				else
					channelListView.clearCurrentPlayInfo();

				// In full screen the list is hidden and keeps no focus: smallScreen focuses it.
				if (!mainView.isFullScreen())
					channelListView.setProgramViewFocused(currentSelectedProgramIndex);
			}

		}
			break;
		// A play check status of "-12" lands here: the switch ends and a dialog offers the order
		// page through showAccount or closes.
		case PLAY_CHECK_FAIL: {

			cancelDialog();
			hideWaitingBar();
			canGotoChannel = true;
			if (currentPlayFrom == PlayFrom.ChannelList)
				channelListView.resetProgramItemText();
			new TVAlertDialog.Builder(MainActivity.this)
					.setTitle("本节目需要付费观看，订购优朋影视大包即可观看全部频道。")
					.setSingleLine(false)
					.setCancelable(false)
					.setPositiveButton("订购",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showAccount();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setPositiveButtonFocus(true).create().show();
		}
			break;
		// The player has been reset on a background thread by changeProgram or gotoPlayProgram;
		// fetch the URL for the new selection with the loading dialog shown.
		case GOTO_CHANNEL_SUCCESS: {
			getPlayUrl();
		}
			break;
		// An ad URL starts only when nothing is playing, so an ad fetch that finishes late does
		// not interrupt a program that began meanwhile.
		case AD_SUCCESS:
			if (currentPlayStatus == PlayStatus.Stop)
				doPrepare();
			break;
		case PLAY_CHECK_EXCEPTION: {

			canGotoChannel = true;
			cancelDialog();
			hideWaitingBar();
			new TVAlertDialog.Builder(MainActivity.this)
					.setSingleLine(false)
					.setTitle(R.string.common_access_net_fail)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
		}
			break;
		case PLAY_CHECK_DATA_EXCEPTION: {

			canGotoChannel = true;
			cancelDialog();
			hideWaitingBar();
			new TVAlertDialog.Builder(MainActivity.this)
					.setSingleLine(false)
					.setTitle("获取节目信息异常")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
		}
			break;
		case TIMEOUT: {

			cancelDialog();
			new TVAlertDialog.Builder(MainActivity.this)
					.setSingleLine(false)
					.setTitle(
							"您好，服务器繁忙，请重试或切换其它频道。 "
									+ errorStatus)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}
			break;
		// Retry after a first player error. Example: a URL fetched 12 minutes ago has age 720 000
		// ms, above 600 000, so a fresh URL is fetched; one fetched 3 minutes ago is reused and
		// prepared again.
		case EXCEPTION: {
			cancelDialog();
			long cTime = System.currentTimeMillis();
			if (cTime - srcUrlTime > 10 * 60 * 1000)
				getPlayUrl();
			else
				doPrepare();
		}
			break;

		case EXIT:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		// Authentication passed: start reporting, check for an upgrade, bind the timer service
		// (whose connection loads channels) and fetch recommendations; the ad is fetched here
		// unless the registration dialog is in use, in which case its success path fetches it.
		case START_AUTH_SUCCESS:
			ReportManager.GetInstance().init(this);
			checkVersion();
			doBindTimerService();
			if (!"1".equals(Config.GetInstance().getShowRegister()))
				getAdInfo();
			getRecommendList();
			getRecommendMovie();
			break;
		// Without authentication nothing can play, so the dialog's only button exits the
		// application.
		case START_AUTH_FAIL:
			cancelDialog();
			new TVAlertDialog.Builder(MainActivity.this).setSingleLine(false)
					.setTitle(R.string.common_access_net_fail)
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doExit();
						}
					}).create().show();
			break;
		// Preparing finished: reset the error count, stop the buffering watchdog, size the seek
		// bar, start playback, report start and latency, and begin per-second progress updates.
		case MEDIA_PLAYER_PREPARED:

			LogUtil.d("mediaPlayer MEDIA_PLAYER_PREPARED-->getDuration-->"
					+ mediaPlayer.getDuration());
			errorCount = 0;
			canGotoChannel = true;
			cancelBufferTimer();
			hideWaitingBar();
			totalTime = mediaPlayer.getDuration();
			if (currentPlayFrom == PlayFrom.Channel)
				playerView.getControllerView().setTimeSeekBarMaxAndIncrement(
						1000 * 1000,
						FAST_TO_TIME);
			else
				playerView.getControllerView().setTimeSeekBarMaxAndIncrement(
						totalTime,
						FAST_TO_TIME);
			// After surfaceDestroyed the holder has no valid surface, so the display is attached
			// only while the surface lives.
			if (!isSurfaceHolderDestroy)
				mediaPlayer.setDisplay(surfaceHolder);
			if (currentPlayFrom == PlayFrom.Ad) {
				mainView.setPlayingInfo("正在播放广告", "");
			}
			mediaPlayer.start();
			String sessionid = "";

			ReportManager.GetInstance().reportPlayerStatus("Start",
					getCurrentFid(),
					timerService.getCurrentTimeMsec() / 1000 + "", sessionid);
			LogUtil.d("play channel used total time:"
					+ (System.currentTimeMillis() - switchChannelStartTime)
					/ 1000);
			ReportManager.GetInstance().reportPlayerStart(
					"Start",
					getCurrentFid(),
					(System.currentTimeMillis() - switchChannelStartTime) / 1000
							+ "", sessionid);
			currentPlayStatus = PlayStatus.Play;
			startUpdateProgressTimer();
			break;

		// Runs each time the player surface is created, at first start and after returning to the
		// activity.
		case SURFACE_CREATED:

			// onStop releases the player and sets it to null, so it is rebuilt here on return.
			if (mediaPlayer == null)
				initMediaPlayer();
			// A new proxy loop is started on every surface creation; an older loop ends on its
			// next tick because it is no longer proxyCheckThread.
			startProxyCheckThread();
			// When this config check is "1", "cs" is chosen unless com.mirono.webepg is installed
			// with a versionCode below 20. The versionCode is -1 when the package is missing.
			if ("1".equals(Config.GetInstance().getSkyworthCheck())) {
				if (getOtherVersionName("com.mirono.webepg") != null) {
					if (getOtherVersionCode("com.mirono.webepg") >= 20) {
						Config.GetInstance().setEpg(Config.EPG_CS);
					} else {
						Config.GetInstance().setEpg(Config.EPG_BS);
					}
				} else {
					Config.GetInstance().setEpg(Config.EPG_CS);
				}
			}
			// Returning after onStop: the player was released, so the list is checked for
			// staleness first, then the channels are loaded again if missing, or the ad or current
			// program is fetched again. On the first start, the EPG service chosen above is bound
			// and authentication begins.
			if (isActivityPause) {
				// 判断数据是否过期，如果过期则getChannelList
				if (!isOutOfTime)
					checkChannelListOutOfTime();
				if (!isOutOfTime) {
					if (channelList == null || channelList.size() < 1) {
						getChannelList();
					} else {
						if (currentPlayFrom == PlayFrom.Ad)
							getAdInfo();
						else
							getPlayUrl();
					}
				}
			} else {
				doBindEpgService();
				startGetUser();
			}

			break;
		// Example: position 75 500 ms gives 75 s and totalTime 3 600 000 gives 3 600 s; both are
		// formatted by DateUtil.secondToString and shown as current/total.
		case UPDATE_PROGRESS:

			if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play) {
				int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
				playerView
						.getControllerView()
						.setDisplayTime(
								DateUtil.secondToString(currentPosition) + "/"
										+ DateUtil.secondToString(totalTime / 1000));
			}

			playerView.setCurrentTime(timerService.getCurrentDateString("kk:mm:ss"));
			break;

		// Posted on Left or Right key-up; the seek bar maximum was set to totalTime in
		// milliseconds, so its progress is used directly as the seek target.
		case PLAY_SEEK_TO:
			if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play) {
				int seek = playerView.getControllerView().getTimeProgress();
				mediaPlayer.seekTo(seek);
			}
			break;

		// obj holds the boxed int progress from onStopTrackingTouch; it is turned back into an int
		// through its string form, then the hide timer restarts at a full five seconds.
		case PLAY_STOP_TRACKING:
			if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play) {
				int progress = Integer.parseInt(obj.toString());
				mediaPlayer.seekTo(progress);

				cancelHideControllerBarTimer();
				startHideControllerBarTimer();
			}
			break;
		case SHOW_TOAST:

			Toast.makeText(
					MainActivity.this,
					"版本号为 "
							+ Config.GetInstance().getVersionDisplayText(),
					Toast.LENGTH_LONG).show();
			break;
		// On successful registration, data is loaded only if the channel list has not arrived yet;
		// a failed registration exits the application.
		case SHOW_WEBVIEWDIALOG:

			WebViewDialog webViewDialog = new WebViewDialog(MainActivity.this);
			webViewDialog
					.setWebDialogStopListener(new WebViewDialog.WebDialogStopListener() {

						@Override
						public void onDialogStop(boolean isAuthSuccess) {
							if (isAuthSuccess) {
								if (!isLoadOver) {
									showDialog("正在获取数据，请稍候...", true);
									getAdInfo();
								}
							} else {
								doExit();
							}
						}
					});
			webViewDialog.show();
			break;
		case GOTO_ACCOUNT:

			startEpgIntent();
			break;
		// The schedule is stale: stop playback, clear playing marks, leave full screen and search,
		// then fetch ad, channels and recommendations again.
		case GET_CHANNEL_OUTDATE: {
			currentPlayStatus = PlayStatus.Stop;

			mainView.setPlayingInfo("", "");
			channelListView.clearCurrentPlayInfo();

			resetMediaPlayer();

			if (mainView.isFullScreen()) {
				if (searchDialog != null) {
					searchDialog.dismiss();
					searchDialog = null;
				}
				smallScreen();
			}

			if (mainView.isSearchViewShown()) {
				mainView.hideSearchView();
			}

			// 更新频道单、推荐单、广告
			getAdInfo();
			getChannelList();
			getRecommendList();
		}
			break;
		// Posted when a clicked item is more than seven days old; confirming posts
		// GET_CHANNEL_OUTDATE to reload the schedule.
		case PLAY_CHECK_DATA_OUTDATE:
			canGotoChannel = true;
			cancelDialog();
			hideWaitingBar();
			new TVAlertDialog.Builder(MainActivity.this)
					.setSingleLine(false)
					.setTitle("节目单已过期，请点击确定刷新节目单。")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Message message = Message.obtain();
									message.what = GET_CHANNEL_OUTDATE;
									if (handler != null) {
										handler.sendMessage(message);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setPositiveButtonFocus(true).create().show();

			break;
		// Setting isUpgrade makes doHandleMessage drop all later codes except EXIT; the proxy loop
		// is stopped as well.
		case Upgrade.HAS_UPGRADE:// 升级
			LogUtil.d("PlayerActivity-->handler-->HAS_UPGRADE");
			isUpgrade = true;
			exitProxyCheckThread();
			break;
		default:
			break;
		}
	}

	/**
	 * The views are built before the network check; without a network only a dialog that kills the
	 * process is shown, so init and the surface callbacks never run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("MainActivity onCreate");
		initScreenSize();
		registerScreenReceiver();
		LogUtil.d("registerScreenReceiver");
		mainView = new MainView(this);
		if (checkNetWork()) {
			checkMironoApk();
		}

	}

	/**
	 * When the package needed by the configured EPG mode is missing, the user can only download it
	 * or quit. Otherwise the optional registration dialog is queued, then init wires the listeners
	 * that drive playback.
	 */
	private void checkMironoApk() {
		if (!checkPackageExist()) {
			new TVAlertDialog.Builder(MainActivity.this)
					.setTitle("您尚未安装点播应用，请点击“确定”下载并安装点播应用 。")
					.setSingleLine(false)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									installMironoEpg(Config.GetInstance()
											.getEpgUpgradeUrl());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							}).setPositiveButtonFocus(true).create().show();
		} else {
			if ("1".equals(Config.GetInstance().getShowRegister())) {
				LogUtil.d("----->showWebViewDialog--->"
						+ Config.GetInstance().getShowRegister());
				isHaveWebViewDialog = true;
				showWebViewDialog();
			}
			init();
			getData();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.d("MainActivity onRestart + " + this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d("MainActivity onStart");
	}

	/**
	 * The content view is set on each resume; the surface creation that follows posts
	 * SURFACE_CREATED, which restarts playback. The network listener handles a reconnect after the
	 * screen was off by re-checking staleness and replaying the current selection.
	 */
	@Override
	protected void onResume() {
		LogUtil.d("MainActivity onResume");
		super.onResume();
		setContentView(mainView);
		new Thread() {
			public void run() {
				ProxyManager.GetInstance().exitProxy();
			};
		}.start();
		if (registerNetReceiverFlag) {
			mReceiver.setListener(new NetStateReceiver.NetListener() {

				@Override
				public void disconnect() {
					LogUtil.d("mReceiver----------->disconnect");

				}

				@Override
				public void connect() {
					LogUtil.d("mReceiver----------->connect");
					if (isScreenOff) {
						LogUtil.d("mReceiver----------->connect----------->isScreenOff");
						isScreenOff = false;
						if (!isOutOfTime) {
							checkChannelListOutOfTime();
							if (!isOutOfTime) {
								changeProgram();
							}
						}
					}

				}
			});
		}
	}

	@Override
	protected void onPause() {
		LogUtil.d("MainActivity onPause");
		super.onPause();
	}

	/**
	 * Releases the player, exits the proxy and stops the proxy loop; isActivityPause marks the
	 * next SURFACE_CREATED as a resume, and isOutOfTime is cleared so staleness is checked again
	 * then.
	 */
	@Override
	protected void onStop() {
		LogUtil.d("MainActivity onStop");
		super.onStop();
		currentPlayStatus = PlayStatus.Stop;
		isActivityPause = true;
		isOutOfTime = false;
		cancelBufferTimer();
		cancelDialog();
		gcMediaPlayer();
		new Thread() {
			public void run() {
				ProxyManager.GetInstance().exitProxy();
			}
		}.start();
		exitProxyCheckThread();
	}

	/**
	 * Unbinds the timer and EPG services and removes the screen on/off receiver registered in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("MainActivity onDestroy");
		doUnBindService();
		unregisterScreenReceiver();
		LogUtil.d("unregisterScreenReceiver");

	}

	/**
	 * When no network is available, registerNetReceiverFlag is cleared so onResume skips
	 * installing the reconnect listener, and the dialog's button kills the process.
	 */
	private boolean checkNetWork() {
		boolean result = false;
		if (!NetUtil.isNetWorkAvailable(this)) {
			registerNetReceiverFlag = false;
			new TVAlertDialog.Builder(this).setSingleLine(false)
					.setTitle(getString(R.string.net_exception))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.common_ok_button), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					}).create().show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Wires key, seek bar, surface and item-click listeners onto the views from mainView; it runs
	 * once, from checkMironoApk.
	 */
	private void init() {
		playerView = mainView.getPlayerView();
		playerView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						fullScreen();
						flag = true;
					}
				}

				return flag;
			}
		});
		// Left/Right key-down freezes the hide timer and progress refresh; key-up posts
		// PLAY_SEEK_TO and restarts the five-second hide timer.
		playerView.getControllerView().setTimeSeekBarOnKeyListener(
				new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
									|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								Message message = Message.obtain();
								message.what = PLAY_SEEK_TO;
								if (handler != null) {
									handler.sendMessage(message);
								}
							}

							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
									|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								cancelHideControllerBarTimer();
								startHideControllerBarTimer();
								isKeyDown = false;
							}
						}

						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							LogUtil.d("getControllerView-onKey-->ACTION_DOWN-->"
									+ keyCode);
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
									|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								isKeyDown = true;
								cancelHideControllerBarTimer();
							}

							// Returning true consumes Left at progress 0 or Right at the maximum,
							// so the key is not passed on to move focus off the seek bar.
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								if (playerView.getControllerView()
										.getTimeProgress() <= 0) {
									result = true;
								}
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								if (playerView.getControllerView()
										.getTimeProgress() >= playerView
										.getControllerView().getTimeMax()) {
									result = true;
								}
							}
						}
						return result;
					}
				});
		// Only changes made by the user update the time text here; changes from the timer arrive
		// through UPDATE_PROGRESS.
		playerView.getControllerView().setTimeSeekBarOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						LogUtil.d(seekBar.getProgress()
								+ "  onStopTrackingTouch progress");

						Message message = Message.obtain();
						message.what = PLAY_STOP_TRACKING;
						message.obj = seekBar.getProgress();
						if (handler != null)
							handler.sendMessage(message);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						LogUtil.d("onStartTrackingTouch");
						cancelHideControllerBarTimer();
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						LogUtil.d(seekBar.getProgress()
								+ "  onProgressChanged progress-->" + progress);

						// Example: a drag to progress 95 000 ms shows 95 s against totalTime /
						// 1000 before any seek happens; the seek waits for onStopTrackingTouch.
						if (fromUser) {
							playerView
									.getControllerView()
									.setDisplayTime(
											DateUtil.secondToString(progress / 1000)
													+ "/"
													+ DateUtil
															.secondToString(totalTime / 1000));
						}
					}
				});

		surfaceView = playerView.getSurfaceView();
		surfaceHolder = surfaceView.getHolder();
		// surfaceCreated posts SURFACE_CREATED unless an upgrade is in progress, so an upgrade
		// does not restart playback.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LogUtil.d("surfaceDestroyed");
				isSurfaceHolderDestroy = true;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtil.d("surfaceCreated");
				isSurfaceHolderDestroy = false;
				if (!isUpgrade) {
					Message message = Message.obtain();
					message.what = SURFACE_CREATED;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w,
					int h) {
				LogUtil.d("surfaceChanged-->w-->" + w + "-->h-->" + h
						+ "-->format-->" + format);
				LogUtil.d("surfaceChanged");
			}
		});

		statusView = playerView.getStatusView();
		recommendView = mainView.getRecommendView();
		// A recommendation older than seven days triggers the refresh prompt. The same item,
		// compared by reference, is replayed when stopped or taken to full screen when playing;
		// any other item starts playing.
		recommendView
				.setRecommendItemClickListener(new RecommendView.RecommendItemClickListener() {

					@Override
					public void onClick(ProgramItem item) {
						if (item != null) {
							if (checkProgramOutOfTime(item.getStartTime(),
									true)) {
								Message message = Message.obtain();
								message.what = PLAY_CHECK_DATA_OUTDATE;
								if (handler != null) {
									handler.sendMessage(message);
								}
							} else {
								channelListView.clearCurrentPlayInfo();
								if (currentPlayFrom == PlayFrom.Recommend) {
									if (currentRecommendResultItem == item) {
										if (currentPlayStatus == PlayStatus.Stop) {
											// 重播
											changeProgram();
										} else {
											// 全屏播放
											fullScreen();
										}
									} else {
										// 播放新节目
										currentRecommendResultItem = item;
										changeProgram();
									}
								} else {
									// 切换到Recommend
									currentPlayFrom = PlayFrom.Recommend;
									currentRecommendResultItem = item;
									changeProgram();
								}
							}
						}
					}
				});

		channelListView = mainView.getChannelListView();
		// Channel list clicks follow the same pattern, keyed by channel, date and program index;
		// items that have not aired yet show a toast instead of playing.
		channelListView
				.setChannelListViewListener(new ChannelListView.ChannelListViewListener() {

					@Override
					public void onProgramClick(ProgramItem programItem,
							boolean canPlay, int channelIndex,
							int dateListIndex, int programIndex) {
						LogUtil.d("onProgramClick: " + channelIndex + ", "
								+ dateListIndex + ", " + programIndex);
						if (checkProgramOutOfTime(programItem.getStartTime(),
								true)) {
							Message message = Message.obtain();
							message.what = PLAY_CHECK_DATA_OUTDATE;
							if (handler != null) {
								handler.sendMessage(message);
							}
						} else {

							if (!canPlay) {
								showToast("此节目尚未播出");
							} else {
								channelListView.updatePlayingItemState();
								if (currentPlayFrom == PlayFrom.ChannelList) {
									if (currentSelectedChannelIndex == channelIndex
											&& currentSelectedChannelDateIndex == dateListIndex
											&& currentSelectedProgramIndex == programIndex) {
										// 重播或者全屏
										if (currentPlayStatus == PlayStatus.Stop) {
											// 播放
											changeProgram();
										} else {
											// 全屏播放
											fullScreen();
										}
									} else {
										// 播放新节目
										currentSelectedChannelIndex = channelIndex;
										currentSelectedChannelDateIndex = dateListIndex;
										currentSelectedProgramIndex = programIndex;
										changeProgram();
									}
								} else {
									// 切换到ChannelList
									currentPlayFrom = PlayFrom.ChannelList;
									currentSelectedChannelIndex = channelIndex;
									currentSelectedChannelDateIndex = dateListIndex;
									currentSelectedProgramIndex = programIndex;
									changeProgram();
								}
							}
						}
					}

					@Override
					public void onChannelClick(int channelIndex) {
					}
				});
		searchView = mainView.getSearchView();
		// Search results use the same rules as recommendations, with currentSearchResultItem as
		// the remembered item.
		searchView
				.setSearchResultItemClickListener(new SearchView.SearchResultItemClickListener() {

					@Override
					public void onClick(ProgramItem item) {

						if (checkProgramOutOfTime(item.getStartTime(), true)) {
							Message message = Message.obtain();
							message.what = PLAY_CHECK_DATA_OUTDATE;
							if (handler != null) {
								handler.sendMessage(message);
							}
						} else {
							channelListView.clearCurrentPlayInfo();
							if (currentPlayFrom == PlayFrom.Search) {
								if (currentSearchResultItem == item) {
									if (currentPlayStatus == PlayStatus.Stop) {
										// 重播
										changeProgram();
									} else {
										// 全屏播放
										fullScreen();
									}
								} else {
									// 播放新节目
									currentSearchResultItem = item;
									changeProgram();
								}
							} else {
								// 切换到Search
								currentPlayFrom = PlayFrom.Search;
								currentSearchResultItem = item;
								changeProgram();
							}
						}
					}
				});

		showToast();
	}

	private void getData() {
	}

	/**
	 * The controller bar and its hide timer apply only to programs; ads switch to full screen
	 * without the bar.
	 */
	private void fullScreen() {
		LogUtil.d("----------->fullScreen");
		mainView.fullScreen();
		if (currentPlayFrom != PlayFrom.Ad) {
			setControllerViewData();
			playerView.showControllerBar(false);

			cancelHideControllerBarTimer();
			startHideControllerBarTimer();
		}
	}

	/**
	 * Starts a switch only when no other is running. The reset goes to a background thread because
	 * resetMediaPlayer can wait up to 2.7 s for doError, and GOTO_CHANNEL_SUCCESS then fetches the
	 * URL.
	 */
	private void changeProgram() {

		if (canGotoChannel) {

			errorCount = 0;
			canGotoChannel = false;

			if (currentPlayFrom != PlayFrom.Ad) {

				if (!mainView.isFullScreen())
					playerView.showHintView();
			}
			setPlayInfo();

			final Thread checkThread = new Thread() {
				public void run() {
					resetMediaPlayer();
					Message message = Message.obtain();
					message.what = GOTO_CHANNEL_SUCCESS;
					if (handler != null)
						handler.sendMessage(message);

				};
			};
			checkThread.start();
		}
	}

	/**
	 * Shows channel, start time and name for the current source. substring(11, 16) takes the hour
	 * and minute from a "yyyy-MM-dd kk:mm:ss" start time.
	 */
	private void setPlayInfo() {
		if (currentPlayFrom == PlayFrom.ChannelList) {
			if (channelList != null && channelList.size() > 0) {
				String programName = channelList
						.get(currentSelectedChannelIndex).getDateList()
						.get(currentSelectedChannelDateIndex).getProgramList()
						.get(currentSelectedProgramIndex).getProgramName();
				String programTime = channelList
						.get(currentSelectedChannelIndex).getDateList()
						.get(currentSelectedChannelDateIndex).getProgramList()
						.get(currentSelectedProgramIndex).getStartTime();
				mainView.setPlayingInfo(channelList.get(
						currentSelectedChannelIndex).getChannelName(),
						programTime.substring(11, 16) + " " + programName);
				showWaitingBar(getString(R.string.player_buffer_hint) + " "
						+ programName);
				playerView.clearImage();
			}
		} else if (currentPlayFrom == PlayFrom.Search) {
			if (currentSearchResultItem != null) {
				mainView.setPlayingInfo(currentSearchResultItem
						.getChannelName(),
						currentSearchResultItem.getStartTime().substring(11, 16)
								+ " "
								+ currentSearchResultItem.getProgramName());
				showWaitingBar(getString(R.string.player_buffer_hint) + " "
						+ currentSearchResultItem.getProgramName());

				playerView.clearImage();
			}
		} else if (currentPlayFrom == PlayFrom.Recommend) {
			if (currentRecommendResultItem != null) {
				mainView.setPlayingInfo(currentRecommendResultItem
						.getChannelName(),
						currentRecommendResultItem.getStartTime().substring(11,
								16)
								+ " "
								+ currentRecommendResultItem.getProgramName());
				showWaitingBar(getString(R.string.player_buffer_hint) + " "
						+ currentRecommendResultItem.getProgramName());

				playerView.clearImage();
			}
		}
	}

	/**
	 * Fills the controller bar with the current name, the next program's name (empty at the end of
	 * the day's list or for search and recommendation items) and the player position.
	 */
	public void setControllerViewData() {
		if (mediaPlayer == null)
			initMediaPlayer();
		if (currentPlayFrom == PlayFrom.ChannelList) {
			if (channelList != null && channelList.size() > 0) {
				String currentProgramName = channelList
						.get(currentSelectedChannelIndex).getDateList()
						.get(currentSelectedChannelDateIndex).getProgramList()
						.get(currentSelectedProgramIndex).getProgramName();
				String nextProgramName = "";
				if (currentSelectedProgramIndex < channelList
						.get(currentSelectedChannelIndex).getDateList()
						.get(currentSelectedChannelDateIndex).getProgramList()
						.size() - 1) {
					nextProgramName = channelList
							.get(currentSelectedChannelIndex).getDateList()
							.get(currentSelectedChannelDateIndex)
							.getProgramList()
							.get(currentSelectedProgramIndex + 1)
							.getProgramName();
				}
				playerView.getControllerView().setPlayingInfo(
						currentProgramName, nextProgramName,
						mediaPlayer.getCurrentPosition());
			}
		} else if (currentPlayFrom == PlayFrom.Search) {
			if (currentSearchResultItem != null) {
				String currentProgramName = currentSearchResultItem
						.getProgramName();
				String nextProgramName = "";
				playerView.getControllerView().setPlayingInfo(
						currentProgramName, nextProgramName,
						mediaPlayer.getCurrentPosition());
			}
		} else if (currentPlayFrom == PlayFrom.Recommend) {
			if (currentRecommendResultItem != null) {
				String currentProgramName = currentRecommendResultItem
						.getProgramName();
				String nextProgramName = "";
				playerView.getControllerView().setPlayingInfo(
						currentProgramName, nextProgramName,
						mediaPlayer.getCurrentPosition());
			}
		} else if (currentPlayFrom == PlayFrom.Channel) {
			playerView.getControllerView().setPlayingInfo("", "", 500000);
		}
	}

	/**
	 * In full screen with the channel list as source, Up/Down only move the selection and refresh
	 * the bar here; the program starts from onKeyUp after the presses settle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The full-screen search dialog is built once and reused; BACK in full screen dismisses it
		// and clears the reference, so the next Menu press builds a new one.
		case KeyEvent.KEYCODE_MENU:
			if (mainView.isFullScreen()) {
				if (searchDialog == null) {
					searchDialog = new SearchDialog(MainActivity.this,
							R.style.searchDialog);
					searchDialog
							.getSearchView()
							.setSearchResultItemClickListener(
									new SearchView.SearchResultItemClickListener() {

										@Override
										public void onClick(ProgramItem item) {
											if (checkProgramOutOfTime(
													item.getStartTime(), true)) {
												Message message = Message
														.obtain();
												message.what = PLAY_CHECK_DATA_OUTDATE;
												if (handler != null) {
													handler.sendMessage(message);
												}
											} else {
												channelListView
														.clearCurrentPlayInfo();
												// 切换到Search
												currentPlayFrom = PlayFrom.Search;
												currentSearchResultItem = item;
												changeProgram();
											}
										}
									});
				}
				searchDialog.show();
			} else {
				mainView.showSearchView();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if (mainView.isFullScreen()
					&& currentPlayFrom == PlayFrom.ChannelList) {
				if (channelList != null && channelList.size() > 0) {
					if (channelList.get(currentSelectedChannelIndex) != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList() != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList().size() > 0) {
						if (channelList.get(currentSelectedChannelIndex)
								.getDateList()
								.get(currentSelectedChannelDateIndex) != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList() != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList().size() > 0) {
							gotoPreProgram();
							setControllerViewData();
							playerView.showControllerBar(false);
						}
					}
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (mainView.isFullScreen()
					&& currentPlayFrom == PlayFrom.ChannelList) {
				if (channelList != null && channelList.size() > 0) {
					if (channelList.get(currentSelectedChannelIndex) != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList() != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList().size() > 0) {
						if (channelList.get(currentSelectedChannelIndex)
								.getDateList()
								.get(currentSelectedChannelDateIndex) != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList() != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList().size() > 0) {
							gotoNextProgram();
							setControllerViewData();
							playerView.showControllerBar(false);
						}
					}
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Left/Right show the bar with the seek bar focusable only while a program is playing
			// or buffering; the key is then still passed on to the focused view.
			if (mainView.isFullScreen() && currentPlayFrom != PlayFrom.Ad
					&& (currentPlayStatus == PlayStatus.Play
							|| currentPlayStatus == PlayStatus.Buffering)) {
				setControllerViewData();
				playerView.showControllerBar(true);
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mainView.isFullScreen()) {
				if (currentPlayStatus == PlayStatus.Play) {

					doPause();
					return true;
				} else if (currentPlayStatus == PlayStatus.Pause) {

					doResumePlay();
					return true;
				}
			}
			break;
		// BACK closes the outermost layer first: in full screen the search dialog and controller
		// bar, then full screen itself; in the small screen the search view, then an exit
		// confirmation.
		case KeyEvent.KEYCODE_BACK:

			if (mainView.isFullScreen()) {
				if (searchDialog != null) {
					searchDialog.dismiss();
					searchDialog = null;
				}
				if (playerView.getControllerView().getVisibility() == View.VISIBLE) {
					playerView.hideControllerBar();
				} else {
					smallScreen();
				}
				return true;
			} else {
				if (mainView.isSearchViewShown()) {
					mainView.hideSearchView();
					return true;
				} else {
					new TVAlertDialog.Builder(this)
							.setTitle("您确定要退出应用吗？")
							.setSingleLine(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											doExit();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create().show();
				}
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Key-up starts playing the selection reached by key-down. At index 0 an alert appears only
	 * when program 0 is already playing; otherwise gotoPlayProgram starts the selection.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.d("MainActivity onKeyUp keyCode-->" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if (mainView.isFullScreen()
					&& currentPlayFrom == PlayFrom.ChannelList) {
				if (channelList != null && channelList.size() > 0) {
					if (channelList.get(currentSelectedChannelIndex) != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList() != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList().size() > 0) {
						if (channelList.get(currentSelectedChannelIndex)
								.getDateList()
								.get(currentSelectedChannelDateIndex) != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList() != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList().size() > 0) {
							if (currentSelectedProgramIndex > 0) {
								gotoPlayProgram();
							} else if (currentSelectedProgramIndex == 0) {
								if (currentPlayingProgramIndex == 0) {
									showAlertDialog("已切换到最前节目");
								} else {
									gotoPlayProgram();
								}
							}
							cancelHideControllerBarTimer();
							startHideControllerBarTimer();
						}
					}
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (mainView.isFullScreen()
					&& currentPlayFrom == PlayFrom.ChannelList) {
				if (channelList != null && channelList.size() > 0) {
					if (channelList.get(currentSelectedChannelIndex) != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList() != null
							&& channelList.get(currentSelectedChannelIndex)
									.getDateList().size() > 0) {
						if (channelList.get(currentSelectedChannelIndex)
								.getDateList()
								.get(currentSelectedChannelDateIndex) != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList() != null
								&& channelList.get(currentSelectedChannelIndex)
										.getDateList()
										.get(currentSelectedChannelDateIndex)
										.getProgramList().size() > 0) {
							if (currentSelectedProgramIndex <= channelList
									.get(currentSelectedChannelIndex)
									.getDateList()
									.get(currentSelectedChannelDateIndex)
									.getProgramList().size() - 1) {

								// Example: if the selected program ended at time T and the clock
								// reads T + 90 s, then 90 000 > 60 000 and the selection is played
								// unless it is already playing; at T + 30 s the end-of-list alert
								// appears.
								long currentTime = timerService
										.getCurrentTimeMsec();
								long nextTime = DateUtil
										.string2Msec(
												channelList
														.get(currentSelectedChannelIndex)
														.getDateList()
														.get(currentSelectedChannelDateIndex)
														.getProgramList()
														.get(currentSelectedProgramIndex)
														.getEndTime(),
												"yyyy-MM-dd kk:mm:ss");
								if (currentTime > nextTime + 60 * 1000) {
									if (currentPlayingProgramIndex == currentSelectedProgramIndex) {
										showAlertDialog("已切换到最后一个节目");
									} else {
										gotoPlayProgram();
									}
								} else {
									showAlertDialog("已切换到最后一个节目");
								}
							}
							cancelHideControllerBarTimer();
							startHideControllerBarTimer();
						}
					}
				}

				return true;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Leaves full screen and puts focus back where the source lives: the selected program, the
	 * player, or the recommendation view; the channel list mark shows whether the selection is
	 * playing or prepared.
	 */
	private void smallScreen() {
		mainView.smallScreen();
		if (currentPlayFrom == PlayFrom.ChannelList) {
			if (currentPlayStatus == PlayStatus.Play
					|| currentPlayStatus == PlayStatus.Prepare)
				channelListView.setCurrentPlayInfo(currentSelectedProgramIndex);
			else
				channelListView.clearCurrentPlayInfo();
			channelListView.setProgramViewFocused(currentSelectedProgramIndex);
		} else if (currentPlayFrom == PlayFrom.Search) {
			recommendView.clearFocus();
			playerView.requestFocus();
			playerView.requestFocus();
		} else if (currentPlayFrom == PlayFrom.Recommend) {
			recommendView.requestFocus();
		} else if (currentPlayFrom == PlayFrom.Ad) {
			playerView.requestFocus();
		}
	}

	/**
	 * Moves the selection back one program and refreshes the display; no playback starts here.
	 */
	private void gotoPreProgram() {
		if (currentSelectedProgramIndex > 0) {
			currentSelectedProgramIndex--;

			gotoProgram();
		}
	}

	/**
	 * Moves forward only if the next program ended more than 60 s ago by the timer service clock,
	 * so a program still airing or upcoming cannot be selected.
	 */
	private void gotoNextProgram() {
		if (currentSelectedProgramIndex < channelList
				.get(currentSelectedChannelIndex).getDateList()
				.get(currentSelectedChannelDateIndex).getProgramList().size() - 1) {
			long currentTime = timerService.getCurrentTimeMsec();
			long nextTime = DateUtil.string2Msec(channelList
					.get(currentSelectedChannelIndex).getDateList()
					.get(currentSelectedChannelDateIndex).getProgramList()
					.get(currentSelectedProgramIndex + 1).getEndTime(),
					"yyyy-MM-dd kk:mm:ss");
			if (currentTime > nextTime + 60 * 1000) {
				currentSelectedProgramIndex++;
				gotoProgram();
			}

		}
	}

	/**
	 * Updates labels for the new selection and bumps gotoProgramCount, which the waiting thread in
	 * gotoPlayProgram watches.
	 */
	private void gotoProgram() {
		cancelBufferTimer();
		gotoProgramCount++;
		setPlayInfo();
		playerView.hidePause();
		playerView.hideControllerBar();
	}

	/**
	 * Plays the selection once key steps stop. The thread sleeps 500 ms and repeats while
	 * gotoProgramCount changed during the sleep; steps every 200 ms keep it waiting, and it plays
	 * about 0.5–1 s after the last step. Later calls while it waits only bump the count.
	 */
	private void gotoPlayProgram() {
		gotoProgramCount++;
		if (canGotoChannel) {
			canGotoChannel = false;
			errorCount = 0;
			new Thread() {
				public void run() {
					long tmpCount = gotoProgramCount;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 等待连续切换停止后再播放
					while (tmpCount != gotoProgramCount) {
						tmpCount = gotoProgramCount;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						LogUtil.d("tmpCount------->" + tmpCount
								+ "--------->gotoProgramCount------->"
								+ gotoProgramCount);
					}
					gotoProgramCount = 0;
					resetMediaPlayer();
					Message message = Message.obtain();
					message.what = GOTO_CHANNEL_SUCCESS;
					if (handler != null)
						handler.sendMessage(message);
				}
			}.start();

		}
	}

	/**
	 * Creates the player bound to the surface; prepared, error and buffering events are routed to
	 * handler, ReportManager and the waiting bar.
	 */
	private void initMediaPlayer() {
		LogUtil.d("initMediaPlayer");
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					LogUtil.d("mediaPlayer-->onPrepared");
					Message message = Message.obtain();
					message.what = MEDIA_PLAYER_PREPARED;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					doCompleted();
				}
			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtil.d("mediaPlayer-->onError--->" + what);
					if (!resetFlag) {
						Log.d("error", "doerror reconnect resetFlag-->"
								+ resetFlag);
						//如果处于reset状态，则不播放
						doError();
						String sessionid = "";
						ReportManager.GetInstance().reportPlayerException(
								"303",
								what + "",
								getCurrentFid(),
								timerService.getCurrentTimeMsec() / 1000 + "",
								sessionid);
					}
					return true;
				}
			});

			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// 701 and 702 are MediaPlayer.MEDIA_INFO_BUFFERING_START and
					// MEDIA_INFO_BUFFERING_END: the waiting bar is shown and hidden and status "0"
					// or "1" is reported.
					if (what == 701) {
						showWaitingBar("正在缓冲，请稍候...");
						LogUtil.d("onInfo------->" + 701);
						String sessionid = "";
						ReportManager.GetInstance().reportPlayerStatus("0",
								getCurrentFid(),
								timerService.getCurrentTimeMsec() / 1000 + "",
								sessionid);
					} else if (what == 702) {
						String sessionid = "";

						ReportManager.GetInstance().reportPlayerStatus("1",
								getCurrentFid(),
								timerService.getCurrentTimeMsec() / 1000 + "",
								sessionid);
						hideWaitingBar();
						LogUtil.d("onInfo------->" + 702);
					}
					return true;
				}
			});

			mediaPlayer
					.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp,
								int width, int height) {
							LogUtil.d("MediaPlayer onVideoSizeChanged-->"
									+ width + "-->" + height);
						}
					});
		} catch (Exception e) {
			LogUtil.d("initMediaPlayer Exception" + e.toString());
		}
	}

	/**
	 * Releases the native player; the field is set to null so later paths build a new one through
	 * initMediaPlayer.
	 */
	private void gcMediaPlayer() {
		LogUtil.d("gcMediaPlayer-->start");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		LogUtil.d("gcMediaPlayer-->end");
	}

	/**
	 * Called from background threads before a new source. resetFlag is set first so errors raised
	 * by reset do not start recovery; then it waits, in up to 9 sleeps of 300 ms (2.7 s), for
	 * doError's own reset to finish.
	 */
	private void resetMediaPlayer() {
		LogUtil.d("resetMediaPlayer");
		switchChannelStartTime = System.currentTimeMillis();
		resetFlag = true;// 连续出错的情况下，不重连
		int currentTime = 1;
		while (isDoError && currentTime < 10) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentTime++;
		}
		if (mediaPlayer != null) {
			try {
				Log.d("error", "mediaPlayer--->reset");
				mediaPlayer.reset();
				currentPlayStatus = PlayStatus.Stop;
			} catch (Exception e) {
				LogUtil.d("resetMediaPlayer---------------------------------->Exception");
			}
		}
	}

	/**
	 * The watchdog restarts at 30 s and the status becomes Prepare; setDataSource and prepareAsync
	 * run off the UI thread, and success arrives as MEDIA_PLAYER_PREPARED.
	 */
	private void doPrepare() {

		if (mediaPlayer == null)
			initMediaPlayer();
		if (currentPlayFrom == PlayFrom.ChannelList)
			currentPlayingProgramIndex = currentSelectedProgramIndex;
		cancelBufferTimer();
		startBufferTimer();
		currentPlayStatus = PlayStatus.Prepare;
		playerView.hidePause();

		new Thread() {
			public void run() {
				try {
					// Clearing resetFlag lets errors from the new source trigger doError;
					// startProxyStatus = 1 asks the proxy loop to start the proxy on its next
					// tick.
					canGotoChannel = true;
					resetFlag = false;
					startProxyStatus = 1;
					LogUtil.d("setDataSource----->srcUrl-->" + srcUrl);
					// Ads loop, so they never complete; programs play once and end in doCompleted.
					if (currentPlayFrom == PlayFrom.Ad)
						mediaPlayer.setLooping(true);
					else
						mediaPlayer.setLooping(false);
					mediaPlayer.setDataSource(MainActivity.this,
							Uri.parse(srcUrl));
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					LogUtil.d("prepare-->Exception");
				}
			};
		}.start();
	}

	/**
	 * Ads cannot be paused. The hide timer is cancelled without a restart, so the bar stays on
	 * screen while paused.
	 */
	private void doPause() {
		if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play
				&& currentPlayFrom != PlayFrom.Ad) {
			LogUtil.d("----------->doPause");
			currentPlayStatus = PlayStatus.Pause;
			hideWaitingBar();
			mediaPlayer.pause();
			playerView.showPause();
			setControllerViewData();
			playerView.showControllerBar(false);
			cancelHideControllerBarTimer();
		}
	}

	public void doResumePlay() {
		if (mediaPlayer != null && currentPlayStatus == PlayStatus.Pause) {
			LogUtil.d("----------->doResumePlay");
			currentPlayStatus = PlayStatus.Play;
			mediaPlayer.start();
			playerView.hidePause();
			playerView.hideControllerBar();
		}
	}

	/**
	 * In full screen the finish dialog lets the user choose what comes next; in the small screen
	 * the player is reset, focus restored and the ad resumes.
	 */
	private void doCompleted() {
		LogUtil.d("----------->doCompleted");
		resetFlag = true;
		if (currentPlayFrom != PlayFrom.Ad) {
			currentPlayStatus = PlayStatus.Stop;
			mainView.setPlayingInfo("", "");
			channelListView.clearCurrentPlayInfo();

			if (mainView.isFullScreen()) {
				playerView.hideControllerBar();
				showPlayFinishDialog();
				cancelUpdateProgressTimer();
			} else {

				resetMediaPlayer();

				if (currentPlayFrom == PlayFrom.ChannelList) {
					channelListView
							.setProgramViewFocused(currentSelectedProgramIndex);
				} else if (currentPlayFrom == PlayFrom.Search) {
					playerView.requestFocus();
				} else if (currentPlayFrom == PlayFrom.Recommend) {
					recommendView.requestFocus();
				} else if (currentPlayFrom == PlayFrom.Ad) {
					playerView.requestFocus();
				}
				getAdInfo();
			}
		}
	}

	/**
	 * Built once and kept until one of its actions clears playFinishDialog. For the channel list,
	 * the next program is offered only if it ended more than 60 s ago; otherwise the current one
	 * is offered for replay.
	 */
	private void showPlayFinishDialog() {
		if (playFinishDialog == null) {
			playFinishDialog = new PlayFinishDialog(MainActivity.this,
					R.style.searchDialog);
			playFinishDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							LogUtil.d("playFinishDialog" + keyCode);
							switch (keyCode) {
							// BACK resets the player, leaves full screen and returns to the ad;
							// returning false lets the dialog's own BACK handling run as well.
							case KeyEvent.KEYCODE_BACK:
								playFinishDialog.dismiss();
								resetMediaPlayer();
								if (mainView.isFullScreen())
									smallScreen();
								getAdInfo();
								playFinishDialog = null;
								break;
							default:
								break;
							}
							return false;
						}
					});

			if (recommendMovieList == null
					|| recommendMovieList.size() < 1)
				playFinishDialog.getPlayFinishView().hideRecommend();
			else
				playFinishDialog.getPlayFinishView().getMovieView()
						.setItems(recommendMovieList);
			if (currentPlayFrom == PlayFrom.ChannelList) {
				if (currentSelectedProgramIndex < channelList
						.get(currentSelectedChannelIndex).getDateList()
						.get(currentSelectedChannelDateIndex).getProgramList()
						.size() - 1) {
					long currentTime = timerService.getCurrentTimeMsec();
					ProgramItem nextItem = channelList
							.get(currentSelectedChannelIndex).getDateList()
							.get(currentSelectedChannelDateIndex)
							.getProgramList()
							.get(currentSelectedProgramIndex + 1);
					long nextTime = DateUtil.string2Msec(
							nextItem.getEndTime(), "yyyy-MM-dd kk:mm:ss");
					if (currentTime > nextTime + 60 * 1000)
						playFinishDialog.getPlayFinishView().setNextProgram(
								true, nextItem);
					else
						playFinishDialog
								.getPlayFinishView()
								.setNextProgram(
										false,
										channelList
												.get(currentSelectedChannelIndex)
												.getDateList()
												.get(currentSelectedChannelDateIndex)
												.getProgramList()
												.get(currentSelectedProgramIndex));
				} else {
					playFinishDialog.getPlayFinishView().setNextProgram(false,
							channelList.get(currentSelectedChannelIndex)
									.getDateList()
									.get(currentSelectedChannelDateIndex)
									.getProgramList()
									.get(currentSelectedProgramIndex));
				}
			} else if (currentPlayFrom == PlayFrom.Recommend) {
				playFinishDialog.getPlayFinishView().setNextProgram(false,
						currentRecommendResultItem);
			} else if (currentPlayFrom == PlayFrom.Search) {
				playFinishDialog.getPlayFinishView().setNextProgram(false,
						currentSearchResultItem);
			}
			playFinishDialog.getPlayFinishView().setOnPlayFinishListener(
					new PlayFinishView.PlayFinishListener() {

						@Override
						public void toDetail(Film film) {
							// Opens a movie detail screen in the EPG app for the current mode; in
							// B2B mode the CS package is tried first, then BS, else the install
							// prompt. Setting the source to Ad makes the next SURFACE_CREATED
							// resume the ad.
							if (Config.EPG_B2B.equals(Config.GetInstance().getEpg())) {
								if (getOtherVersionName("com.mirono.epg") != null) {
									playFinishDialog.dismiss();
									resetMediaPlayer();
									if (mainView.isFullScreen()) {
										smallScreen();
									}
									gotoCSMovieDetail(film);
									currentPlayFrom = PlayFrom.Ad;
									playFinishDialog = null;
								} else if (getOtherVersionName("com.mirono.webepg") != null) {
									playFinishDialog.dismiss();
									resetMediaPlayer();
									if (mainView.isFullScreen()) {
										smallScreen();
									}
									gotoBSMovieDetail(film);
									currentPlayFrom = PlayFrom.Ad;
									playFinishDialog = null;
								} else {
									LogUtil.d("showInstallDialog");
									showInstallDialog();
								}
							} else if (Config.EPG_BS.equals(Config.GetInstance()
									.getEpg())) {
								playFinishDialog.dismiss();
								resetMediaPlayer();
								if (mainView.isFullScreen()) {
									smallScreen();
								}
								gotoBSMovieDetail(film);
								currentPlayFrom = PlayFrom.Ad;
								playFinishDialog = null;
							} else {
								playFinishDialog.dismiss();
								resetMediaPlayer();
								if (mainView.isFullScreen()) {
									smallScreen();
								}
								gotoCSMovieDetail(film);
								currentPlayFrom = PlayFrom.Ad;
								playFinishDialog = null;
							}

						}

						@Override
						public void playNext(boolean hasNext) {
							// With hasNext, gotoNextProgram moves the selection and
							// gotoPlayProgram plays it; otherwise gotoPlayProgram replays the
							// current selection.
							playFinishDialog.dismiss();
							if (hasNext) {
								// 播放下一个
								gotoNextProgram();
								gotoPlayProgram();
							} else {
								// 重播
								gotoPlayProgram();
							}
							playFinishDialog = null;
						}

						@Override
						public void exitPlay() {
							playFinishDialog.dismiss();

							resetMediaPlayer();
							if (mainView.isFullScreen())
								smallScreen();
							getAdInfo();
							playFinishDialog = null;
						}
					});
			playFinishDialog.show();
		}
	}

	/**
	 * Opens the CS detail screen by intent action, passing the film's mid; a null film does
	 * nothing.
	 */
	private void gotoCSMovieDetail(Film film) {
		if (film != null) {
			Intent intent = new Intent();
			intent.setAction("com.mirono.epg.action.Detail");
			intent.putExtra("intentMid", film.getMid());
			startActivity(intent);
		}
	}

	/**
	 * Opens the BS detail screen by intent action, with extra "tz" = "1" and the film's mid.
	 */
	private void gotoBSMovieDetail(Film film) {
		if (film != null) {
			Intent intent = new Intent();
			intent.setAction("com.mirono.VOOLEWEBEPG");
			intent.putExtra("tz", "1");
			intent.putExtra("mid", film.getMid());
			startActivity(intent);
		}
	}

	/**
	 * Example: with errorCount 0 the first error raises it to 1, resets the player, requests a
	 * proxy restart, waits 500 ms and posts EXCEPTION to retry; a second error raises it to 2 and
	 * ends in doTimeOut("001"). MEDIA_PLAYER_PREPARED and new switches set it back to 0.
	 */
	private void doError() {
		LogUtil.d("----------->doError-->errorCount-->" + errorCount);
		currentPlayStatus = PlayStatus.Stop;
		errorCount++;
		cancelBufferTimer();

		new Thread() {
			public void run() {
				if (errorCount >= 2) {
					doTimeOut("001");
					errorCount = 0;
				} else {
					isDoError = true;
					Message message = Message.obtain();
					if (mediaPlayer != null) {
						try {
							LogUtil.d("doError-------->resetMediaPlayer");
							resetFlag = true;// 连续出错的情况下，不重连
							mediaPlayer.reset();
						} catch (Exception e) {
							LogUtil.d("doError-------->resetMediaPlayer---------------------------------->Exception");
						}
					}
					startProxyStatus = 1;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isDoError = false;
					message.what = EXCEPTION;
					if (handler != null)
						handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Ends an attempt that failed: stops the player, allows switching, asks for a proxy restart
	 * and shows the busy dialog. errorStatus is appended to the dialog text: "001" after repeated
	 * errors, "002" from the buffering watchdog.
	 */
	private void doTimeOut(String errorStatus) {
		LogUtil.d("----------->doTimeOut-->" + errorStatus);
		this.errorStatus = errorStatus;
		currentPlayStatus = PlayStatus.Stop;
		isDoError = true;
		cancelBufferTimer();
		canGotoChannel = true;
		if (mediaPlayer != null) {
			try {
				LogUtil.d("doTimeOut-------->resetMediaPlayer");
				resetFlag = true;// 连续出错的情况下，不重连
				mediaPlayer.reset();
			} catch (Exception e) {
				LogUtil.d("doTimeOut-------->resetMediaPlayer---------------------------------->Exception");
			}
		}
		// Asks the proxy loop to restart the proxy, so the user's next try starts from a fresh
		// proxy.
		startProxyStatus = 1;
		isDoError = false;
		Message message = Message.obtain();
		message.what = TIMEOUT;
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * The player is released and the proxy loop asked to exit (-1); up to 3 × 500 ms are spent
	 * waiting for -2, then exitProxy is called directly with up to 5 × 300 ms more. The worst case
	 * is 300 + 1 500 + 1 500 = 3.3 s before EXIT kills the process.
	 */
	private void doExit() {
		hideWaitingBar();
		showDialog("准备退出应用", false);
		currentPlayStatus = PlayStatus.Stop;
		LogUtil.d("doExit");
		new Thread() {
			public void run() {
				gcMediaPlayer();
				startProxyStatus = -1;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean isFinish = false;
				Message message = Message.obtain();
				for (int i = 0; i < 3; i++) {
					if (startProxyStatus == -2) {
						LogUtil.d("doExit-->startProxyStatus--> -2");
						isFinish = true;
						break;
					} else {
						LogUtil.d("doExit-->proxy is running-->" + i);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (!isFinish) {
					new Thread() {
						public void run() {
							ProxyManager.GetInstance().exitProxy();
						}
					}.start();

					for (int i = 0; i < 5; i++) {
						LogUtil.d("doExit-->proxy is running-->" + i);
						if (startProxyStatus == -2) {
							break;
						} else {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				message.what = EXIT;
				if (handler != null)
					handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Posted through runOnUiThread because callers include background threads and player
	 * callbacks.
	 */
	private void showWaitingBar(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				statusView.setBufferHintText(" " + text + " ");
				statusView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideWaitingBar() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				statusView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void copyProxyFiles() {
		ProxyManager.GetInstance().copyProxyFiles();
	}

	/**
	 * Posts RECOMMEND_SUCCESS only for a non-empty list; on null or empty, the recommendation view
	 * keeps its current items.
	 */
	private void getRecommendList() {
		new Thread() {

			@Override
			public void run() {

				recommendProgramList = TVManager.GetInstance()
						.getRecommendProgramList();

				if (recommendProgramList != null
						&& recommendProgramList.size() > 0) {
					sendMessage(RECOMMEND_SUCCESS);
				}
			}
		}.start();
	}

	/**
	 * Posts nothing; showPlayFinishDialog reads the list later and hides the recommendation area
	 * when it is null or empty.
	 */
	private void getRecommendMovie() {
		new Thread() {

			@Override
			public void run() {

				recommendMovieList = TVManager.GetInstance()
						.getRecommendMovies();

			}
		}.start();
	}

	/**
	 * Switches the source to the ad and fetches its URL without a loading dialog.
	 */
	private void getAdInfo() {
		currentPlayFrom = PlayFrom.Ad;
		getPlayUrl(false);
	}

	private void getPlayUrl() {
		getPlayUrl(true);
	}

	/**
	 * Resolves srcUrl for the current source on a background thread and posts the result code.
	 * Program sources get up to two auth checks; status "0" with a URL succeeds, "-12" is a
	 * refusal, and anything else triggers EPG re-authentication and another try.
	 */
	private void getPlayUrl(boolean isShowDialog) {
		if (isShowDialog)
			showDialog("", true);

		new Thread() {
			public void run() {

				Message message = Message.obtain();


				PlayManager playManager = new PlayManager();
				PlayUrl playUrl = null;

				int checkCount = 2;

				for (int i = 0; i < checkCount; i++) {
					long sTime = DateUtil.getCurrentMsec();
					LogUtil.d("auth play check is start --------------------->");
					long startTime;
					long endTime;
					String fid = null;
					if (currentPlayFrom == PlayFrom.ChannelList) {

						ProgramItem p = channelList
								.get(currentSelectedChannelIndex)
								.getDateList()
								.get(currentSelectedChannelDateIndex)
								.getProgramList()
								.get(currentSelectedProgramIndex);

						startTime = DateUtil.string2UTCLong(p.getStartTime(),
								"yyyy-MM-dd kk:mm:ss") / 1000;
						endTime = DateUtil.string2UTCLong(p.getEndTime(),
								"yyyy-MM-dd kk:mm:ss") / 1000;
						// Start and end are turned into UTC seconds; a 0 from either means the
						// time string could not be used, so the fetch stops with
						// PLAY_CHECK_DATA_EXCEPTION.
						if (startTime == 0 || endTime == 0) {
							message.what = PLAY_CHECK_DATA_EXCEPTION;
							if (handler != null)
								handler.sendMessage(message);
							return;
						}
						// fid is the channel id and name joined by "_", the same form
						// getCurrentFid produces for reports.
						fid = channelList.get(currentSelectedChannelIndex)
								.getChannelId()
								+ ""
								+ "_"
								+ channelList.get(currentSelectedChannelIndex)
										.getChannelName();
						playUrl = playManager.getAuthPlayUrl(fid, startTime,
								endTime);

					} else if (currentPlayFrom == PlayFrom.Search) {

						if (currentSearchResultItem != null) {

							startTime = DateUtil.string2UTCLong(
									currentSearchResultItem.getStartTime(),
									"yyyy-MM-dd kk:mm:ss") / 1000;
							endTime = DateUtil.string2UTCLong(
									currentSearchResultItem.getEndTime(),
									"yyyy-MM-dd kk:mm:ss") / 1000;
							if (startTime == 0 || endTime == 0) {
								message.what = PLAY_CHECK_DATA_EXCEPTION;
								if (handler != null)
									handler.sendMessage(message);
								return;
							}
							fid = currentSearchResultItem.getChannelId() + ""
									+ "_"
									+ currentSearchResultItem.getChannelName();
							playUrl = playManager.getAuthPlayUrl(fid,
									startTime, endTime);
						}
					} else if (currentPlayFrom == PlayFrom.Recommend) {
						if (currentRecommendResultItem != null) {
							startTime = DateUtil.string2UTCLong(
									currentRecommendResultItem.getStartTime(),
									"yyyy-MM-dd kk:mm:ss") / 1000;
							endTime = DateUtil.string2UTCLong(
									currentRecommendResultItem.getEndTime(),
									"yyyy-MM-dd kk:mm:ss") / 1000;
							if (startTime == 0 || endTime == 0) {
								message.what = PLAY_CHECK_DATA_EXCEPTION;
								if (handler != null)
									handler.sendMessage(message);
								return;
							}
							fid = currentRecommendResultItem.getChannelId()
									+ "" + "_"
									+ currentRecommendResultItem
											.getChannelName();
							playUrl = playManager.getAuthPlayUrl(fid,
									startTime, endTime);
						}
					} else if (currentPlayFrom == PlayFrom.Ad) {
						// Up to two getAdUrl calls; on success the URL is wrapped by the proxy and
						// AD_SUCCESS is posted. If both fail, nothing is posted and the ad is not
						// started.
						int retryTimes = 2;
						for (int j = 0; j < retryTimes; j++) {
							LogUtil.d("getplayurl-->ad-->retryTimes-->" + j);
							playUrl = playManager.getAdUrl();
							if (playUrl != null
									&& playUrl.getStatus() != null
									&& "0".equals(playUrl.getStatus())
									&& playUrl.getReturn_url() != null
									&& !"".equals(playUrl.getReturn_url())) {
								message.what = AD_SUCCESS;
								LogUtil.d("getAdPlayUrl-------->url--->"
										+ playUrl.getReturn_url());

								// Example of the wrapped form: proxy server + "/play?url='" +
								// returned URL + "'&authport=" + configured port.
								srcUrl = ProxyManager.GetInstance()
										.getProxyServer()
										+ "/play?url='"
										+ playUrl.getReturn_url()
										+ "'"
										+ "&authport="
										+ Config.GetInstance().getAuthPort();
								srcUrlTime = System.currentTimeMillis();
								canGotoChannel = true;
								if (handler != null)
									handler.sendMessage(message);
								return;
							}
						}
						return;
					}
					long eTime = DateUtil.getCurrentMsec();
					LogUtil.d("auth play check is end --------------------->");
					LogUtil.d("auth play check used time:" + (eTime - sTime));
					ReportManager.GetInstance().reportPlayerStart(
							"auth play check used time:", fid,
							(eTime - sTime) + "", "");
					if (playUrl != null && playUrl.getStatus() != null
							&& "0".equals(playUrl.getStatus())
							&& playUrl.getReturn_url() != null
							&& !"".equals(playUrl.getReturn_url())) {
						message.what = PLAY_CHECK_SUCCESS;
						LogUtil.d("getPlayUrl-------->url--->"
								+ playUrl.getReturn_url());
						// Returned URLs starting with "http:" are played directly; any other form
						// is played through the local proxy.
						if (playUrl.getReturn_url().startsWith("http:"))
							srcUrl = playUrl.getReturn_url();
						else {
							srcUrl = ProxyManager.GetInstance()
									.getProxyServer()
									+ "/play?url='"
									+ playUrl.getReturn_url()
									+ "'"
									+ "&authport="
									+ Config.GetInstance().getAuthPort();
						}
						srcUrlTime = System.currentTimeMillis();
						break;
					} else if (playUrl != null && playUrl.getStatus() != null
							&& "-12".equals(playUrl.getStatus())) {
						message.what = PLAY_CHECK_FAIL;
						LogUtil.d("getPlayUrl-------->PLAY_CHECK_FAIL");
						break;
					} else {
						LogUtil.d("getPlayUrl-------->PLAY_CHECK_EXCEPTION");
						message.what = PLAY_CHECK_EXCEPTION;
						if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
							if (bsService != null) {
								try {
									bsService.callAuthInService();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
							if (csService != null) {
								try {
									csService.startAuth();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}

				// Reached after success, refusal, or two failed checks; a null Search or Recommend
				// item leaves playUrl null and ends as PLAY_CHECK_EXCEPTION.
				canGotoChannel = true;
				if (handler != null)
					handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Judges the whole list by the first program of the first date of the first channel; if stale,
	 * isOutOfTime is set and GET_CHANNEL_OUTDATE reloads everything.
	 */
	private void checkChannelListOutOfTime() {
		boolean flag = false;
		if (channelList != null && channelList.size() > 0) {
			List<DateItem> dateList = channelList.get(0).getDateList();
			if (dateList != null && dateList.size() > 0) {
				List<ProgramItem> programList = dateList.get(0)
						.getProgramList();
				if (programList != null && programList.size() > 0) {
					ProgramItem programItem = programList.get(0);
					flag = checkProgramOutOfTime(programItem.getStartTime(),
							false);
					if (flag) {
						LogUtil.d("checkChannelListOutOfTime-------->" + flag);
						isOutOfTime = true;
						Message message = Message.obtain();
						message.what = GET_CHANNEL_OUTDATE;
						if (handler != null) {
							handler.sendMessage(message);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the last eight characters of the start time with "00:00:00", so age is counted from
	 * midnight of the program's day. Example: with the one-day limit, a list whose first program
	 * is from day D goes stale once the clock passes midnight at the end of D.
	 */
	private boolean checkProgramOutOfTime(String programStartTime,
			boolean isProgramOutOfTime) {
		boolean flag = false;
		String zeroTime = "00:00:00";
		programStartTime = programStartTime.substring(0,
				programStartTime.length() - zeroTime.length()) + zeroTime;
		long startTime = DateUtil.string2Msec(programStartTime,
				"yyyy-MM-dd kk:mm:ss");
		long currentMsec = timerService.getCurrentTimeMsec();
		long outOfTime;
		if (isProgramOutOfTime) {
			// 节目过期时间，七天
			outOfTime = PROGRAM_OUT_OF_DATE_TIME;
		} else {
			// 频道单过期时间，一天
			outOfTime = CHANNEL_LIST_OUT_OF_DATE_TIME;
		}
		if (currentMsec - startTime > outOfTime) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Copies proxy files, then uses the local cache when its date is today, falling back to the
	 * server when the cache is stale or empty; an empty result posts ACCESS_NET_FAIL.
	 */
	private void getChannelList() {

		new Thread() {

			@Override
			public void run() {
				copyProxyFiles();
				if (checkProgramListDate()) {
					getLocalProgramList();
					if (channelList == null || channelList.size() < 1)
						getServerProgramList();
				} else {
					getServerProgramList();
				}
				if (channelList != null && channelList.size() > 0)
					sendMessage(CHANNEL_SUCCESS);
				else {
					// 获取频道单失败
					sendMessage(ACCESS_NET_FAIL);
				}
			};
		}.start();
	}

	/**
	 * True only when the stored last date equals today's date from the timer service clock in
	 * "yyyy-MM-dd"; a missing stored date counts as stale.
	 */
	private boolean checkProgramListDate() {
		boolean result = true;
		String currentDate = timerService
				.getCurrentDateString("yyyy-MM-dd");
		LogUtil.d("MainActivity-->checkProgramListDate-->currentDate-->"
				+ currentDate);
		String lastDate = LocalManager.GetInstance().getLastDate();
		LogUtil.d("MainActivity-->checkProgramListDate-->lastDate-->"
				+ lastDate);
		if (lastDate == null || !lastDate.equals(currentDate)) {
			result = false;
			LogUtil.d("MainActivity-->checkProgramListDate-->false");
		} else {
			result = true;
			LogUtil.d("MainActivity-->checkProgramListDate-->true");
		}
		return result;
	}

	private void getLocalProgramList() {
		channelList = LocalManager.GetInstance().getChannelInfo()
				.getChannelList();
	}

	private void getServerProgramList() {
		channelList = TVManager.GetInstance().getChannelList();
	}

	/**
	 * Authenticates on a background thread and posts START_AUTH_SUCCESS or START_AUTH_FAIL.
	 */
	private void startGetUser() {

		if (!isHaveWebViewDialog)
			showDialog("正在获取数据，请稍候...", true);
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				if (!TVManager.GetInstance().getAuthInfo()) {
					message.what = START_AUTH_FAIL;
				} else {
					message.what = START_AUTH_SUCCESS;
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Binds the auth service of the EPG package for the configured mode; any other mode binds
	 * nothing.
	 */
	private void doBindEpgService() {

		LogUtil.d("doBindEpgService--->epg---->"
				+ Config.GetInstance().getEpg());
		if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
			Intent intent = new Intent("com.mirono.authservice");
			intent.setPackage("com.mirono.webepg");
			bindService(intent, bsEpgConnection, Context.BIND_AUTO_CREATE);
		} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
			Intent intent = new Intent("com.mirono.epg.cooperation.aidl");
			intent.setPackage("com.mirono.epg");
			bindService(intent, csEpgConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void doBindTimerService() {

		Intent intent = new Intent(this, TimerService.class);
		bindService(intent, timerServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds the timer service and the EPG service for the current mode; the exception is ignored
	 * because unbindService throws when a connection was never bound, such as after an early exit.
	 */
	private void doUnBindService() {
		try {
			unbindService(timerServiceConnection);
			if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
				unbindService(bsEpgConnection);
			} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
				unbindService(csEpgConnection);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Upgrade receives handler, and Upgrade.HAS_UPGRADE is one of the codes handled in
	 * doHandleMessage.
	 */
	private void checkVersion() {
		Upgrade upgrade = new Upgrade(this, handler);
		upgrade.checkVersion();
	}

	/**
	 * Fires once on the Timer thread; doTimeOut posts TIMEOUT, so the dialog itself is shown from
	 * the handler.
	 */
	private class BufferingTimeTask extends TimerTask {

		@Override
		public void run() {
			if (!isFinishing())
				doTimeOut("002");
		}
	}

	/**
	 * Runs every second; it posts only while playing and not scrubbing, so UPDATE_PROGRESS can
	 * read the player safely.
	 */
	private class UpdateProgressTimeTask extends TimerTask {

		@Override
		public void run() {
			if (!isFinishing()) {
				if (mediaPlayer != null
						&& currentPlayStatus == PlayStatus.Play && !isKeyDown)
					handler.sendEmptyMessage(UPDATE_PROGRESS);
			}
		}
	}

	/**
	 * Does nothing while a watchdog is pending, so callers cancel first to get a full 30 s.
	 */
	private void startBufferTimer() {
		LogUtil.d("startBufferTimer");
		if (bufferingTimer == null) {
			bufferingTimer = new Timer();
			bufferingTimerTask = new BufferingTimeTask();
			bufferingTimer.schedule(bufferingTimerTask, BUFFER_TIME_INTERVAL);
		}
	}

	private void cancelBufferTimer() {
		LogUtil.d("cancelBufferTimer");
		if (bufferingTimerTask != null) {
			bufferingTimerTask.cancel();
			bufferingTimerTask = null;
		}

		if (bufferingTimer != null) {
			bufferingTimer.cancel();
			bufferingTimer.purge();
			bufferingTimer = null;
		}
	}

	/**
	 * Does nothing while a hide is pending; callers cancel first so the five seconds restart from
	 * the latest key.
	 */
	public void startHideControllerBarTimer() {
		LogUtil.d("startHideTimer---->");
		if (seekBarTimer == null) {
			seekBarTimer = new Timer();
			seekBarTimerTask = new TimerTask() {

				@Override
				public void run() {
					LogUtil.d("seekBarTimerTask---->run");
					seekBarTimerHandler.sendEmptyMessage(0);
				}
			};

			seekBarTimer.schedule(seekBarTimerTask, CONTROLLER_SHOW_TIME);
		}
	}

	public void cancelHideControllerBarTimer() {
		LogUtil.d("cancelHideTimer---->");
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
			seekBarTimer.purge();
			seekBarTimer = null;
		}

		if (seekBarTimerTask != null) {
			seekBarTimerTask.cancel();
			seekBarTimerTask = null;
		}
	}

	/**
	 * Starts immediately with a 1 000 ms period; does nothing if a progress timer is already
	 * running.
	 */
	private void startUpdateProgressTimer() {
		if (updateProgressTimer == null) {
			updateProgressTimer = new Timer();
			updateProgressTimerTask = new UpdateProgressTimeTask();
			updateProgressTimer.schedule(updateProgressTimerTask, 0, 1000);

		}
	}

	private void cancelUpdateProgressTimer() {
		if (updateProgressTimer != null) {
			updateProgressTimer.cancel();
			updateProgressTimer.purge();
			updateProgressTimer = null;
		}
		if (updateProgressTimerTask != null) {
			updateProgressTimerTask.cancel();
			updateProgressTimerTask = null;
		}
	}

	private final int CHECK_TIME = 300;
	private Thread proxyCheckThread = null;
	private boolean isCheckProxy = true;
	private int checkStepCount = 0;
	private int startProxyStatus = 1; // 1 right now start 0 start success -1
										// exit -2 exit success

	private void startProxyCheckThread() {
		LogUtil.d("startProxyCheckThread------->");
		isCheckProxy = true;
		// Each 300 ms tick either acts on a pending startProxyStatus request or counts toward a
		// periodic restart. 15 idle ticks × 300 ms ≈ 4.5 s between forced startProxy calls. The
		// loop ends when isCheckProxy is cleared, after the exit request is handled, or when a
		// newer loop replaces it, so that one loop runs at a time.
		proxyCheckThread = new Thread() {

			@Override
			public void run() {
				while (isCheckProxy && proxyCheckThread == this) {
					// Setting the status to 0 before calling startProxy makes each request run
					// once; 1 is set again by doPrepare, doError and doTimeOut.
					if (startProxyStatus == 1) {
						LogUtil.d("startProxyStatus------->" + 1
								+ "-->right now start");
						checkStepCount = 0;
						startProxyStatus = 0;
						ProxyManager.GetInstance().startProxy();
					} else if (startProxyStatus == -1) {
						LogUtil.d("startProxyStatus------->" + -1 + "-->exit");
						isCheckProxy = false;
						checkStepCount = 0;
						ProxyManager.GetInstance().finishPlay();
						ProxyManager.GetInstance().exitProxy();
						startProxyStatus = -2;
					} else if (checkStepCount >= (5 * 3)) {
						// 定期重新启动代理
						checkStepCount = 0;
						ProxyManager.GetInstance().startProxy();
					} else {
						checkStepCount++;
					}

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		proxyCheckThread.start();
	}

	private void exitProxyCheckThread() {
		LogUtil.d("exitProxyCheckThread------->");
		isCheckProxy = false;
	}

	/**
	 * Set when the screen turns off; the reconnect listener installed in onResume uses it to
	 * replay the current selection once.
	 */
	private boolean isScreenOff = false;
	/**
	 * Screen on restarts the proxy loop; screen off only records the fact for the network
	 * reconnect path.
	 */
	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
				LogUtil.d("Screen ON");
				startProxyCheckThread();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				LogUtil.d("Screen OFF");
				isScreenOff = true;

			}
		}

	};

	private void registerScreenReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * Loads the EPG properties once on a background thread and caches them; if loading returns
	 * null, the order page does not open.
	 */
	private void showAccount() {
		if (epgProp != null) {
			startEpg();
		} else {
			new Thread() {

				@Override
				public void run() {
					epgProp = TVManager.GetInstance().getEpgProp();
					if (epgProp != null) {
						startEpg();
					}
				}
			}.start();

		}
	}

	/**
	 * Shows the waiting bar and posts GOTO_ACCOUNT, so the intent is started from the handler.
	 */
	private void startEpg() {
		showWaitingBar("正在准备跳转订购页，请稍候...");
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = GOTO_ACCOUNT;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * BS mode opens an explicit component with the EPG URL as an extra. In CS mode, when the
	 * config check is "1" a fixed order action is used; otherwise the stored activity string is
	 * used as an action, or the install prompt shows if its package is missing. A failed
	 * startActivity is ignored.
	 */
	private void startEpgIntent() {

		hideWaitingBar();
		Intent intent = new Intent();
		String pkg = epgProp.getPkg();
		LogUtil.d("startEpgIntent------->pkg-->" + pkg);
		String activity = epgProp.getActivity();
		LogUtil.d("startEpgIntent------->activity-->" + activity);
		if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
			ComponentName componentName = new ComponentName(pkg, activity);
			intent.setComponent(componentName);
			intent.putExtra("paramterUrl", epgProp.getEpgUrl());
		} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {

			if ("1".equals(Config.GetInstance().getSkyworthCheck())) {
				intent.setAction("com.mirono.epg.action.myvoole.comsumer.Order");
			} else {
				if (getOtherVersionName(pkg) != null) {
					intent.setAction(activity);
				} else {
					showInstallDialog();
					return;
				}
			}
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the version toast at startup when the config flag is "1", by posting SHOW_TOAST.
	 */
	private void showToast() {
		if ("1".equals(Config.GetInstance().getStartUpShowVersion())) {
			new Thread() {

				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = SHOW_TOAST;
					if (handler != null) {
						handler.sendMessage(message);
						LogUtil.d("ShowVersion---->"
								+ Config.GetInstance().getStartUpShowVersion());
					}
				}
			}.start();
		}
	}

	/**
	 * Returns null when the package is not installed; callers use that as the installed check.
	 */
	private String getOtherVersionName(String packagename) {
		PackageManager packageManager = getPackageManager();
		String versionName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packagename,
					0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns -1 when the package is not installed, which is below every threshold compared in
	 * SURFACE_CREATED.
	 */
	private int getOtherVersionCode(String packagename) {
		PackageManager packageManager = getPackageManager();
		int versionCode = -1;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packagename,
					0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Same prompt as at startup, except that Cancel only closes it instead of killing the process.
	 */
	private void showInstallDialog() {
		new TVAlertDialog.Builder(MainActivity.this)
				.setTitle("您尚未安装点播应用，请点击“确定”下载并安装点播应用")
				.setSingleLine(false)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								installMironoEpg(Config.GetInstance()
										.getEpgUpgradeUrl());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setPositiveButtonFocus(true).create().show();
	}

	/**
	 * Posts SHOW_WEBVIEWDIALOG, so the dialog is built in doHandleMessage after the current
	 * startup step finishes.
	 */
	private void showWebViewDialog() {
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = SHOW_WEBVIEWDIALOG;
				if (handler != null) {
					handler.sendMessage(message);
					LogUtil.d("ShowWebViewDialog---->");
				}
			}
		}.start();
	}

	/**
	 * Runs TVManager.updateData in the background for the BS and CS modes only.
	 */
	private void updateData() {
		new Thread() {

			@Override
			public void run() {
				if (Config.EPG_CS.equals(Config.GetInstance().getEpg())
						|| Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
					TVManager.GetInstance().updateData();
				}
			}
		}.start();
	}

	/**
	 * Modes other than BS and CS need no companion package and always pass.
	 */
	private boolean checkPackageExist() {
		boolean flag = false;
		if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
			flag = DeviceUtil.checkPackageExist(this, "com.mirono.webepg");
		} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
			flag = DeviceUtil.checkPackageExist(this, "com.mirono.epg");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Downloads the package for the configured mode into the application file path as
	 * "download.apk"; it does nothing if the package is installed by then or the URL is null or
	 * empty.
	 */
	private void installMironoEpg(String downloadUrl) {
		if (!checkPackageExist()) {
			if (downloadUrl != null && !"".equals(downloadUrl)) {
				Download load = new Download(MainActivity.this);
				load.startToDownload(
						downloadUrl,
						LauncherApplication.GetInstance().getFilePath(),
						"download.apk");
			}
		}

	}

	/**
	 * Builds the id used in reports: channel id and name joined by "_" for programs, "1" for the
	 * ad, and empty when a Search or Recommend item is missing.
	 */
	private String getCurrentFid() {
		String fid = "";
		if (currentPlayFrom == PlayFrom.ChannelList) {
			fid = channelList.get(currentSelectedChannelIndex).getChannelId()
					+ "" + "_"
					+ channelList.get(currentSelectedChannelIndex).getChannelName();
		} else if (currentPlayFrom == PlayFrom.Search) {
			if (currentSearchResultItem != null) {
				fid = currentSearchResultItem.getChannelId() + "" + "_"
						+ currentSearchResultItem.getChannelName();
			}
		} else if (currentPlayFrom == PlayFrom.Recommend) {
			if (currentRecommendResultItem != null) {
				fid = currentRecommendResultItem.getChannelId() + "" + "_"
						+ currentRecommendResultItem.getChannelName();
			}
		} else if (currentPlayFrom == PlayFrom.Ad) {
			fid = "1";
		}
		return fid;
	}
}

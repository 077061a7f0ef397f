/*
 * Plays one programme full screen from JSON passed in the launching intent, driven by
 * remote-control keys. Control runs as a chain of handler messages: surface creation starts the
 * proxy thread, EPG binding and an auth check; auth success binds the timer service, whose
 * connection fetches a play URL on a worker; success prepares the player, and the prepared
 * callback starts playback and a one-second progress timer. Player errors retry once, a second
 * error or a 30 s buffering stall shows a busy dialog, and exit stops the proxy and kills the
 * process. The player, play state and proxy status are shared among the UI thread, worker threads,
 * timer threads and the proxy thread.
 */
package com.mirono.playback.view;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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

import com.mirono.epg.cooperation.aidl.MironoAIDL;
import com.mirono.playback.Config;
import com.mirono.playback.R;
import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetUtil;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.model.PlayManager;
import com.mirono.playback.model.PlayUrl;
import com.mirono.playback.model.ProxyManager;
import com.mirono.playback.model.TVManager;
import com.mirono.playback.model.TimerService;
import com.mirono.webepg.service.IService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FullScreenPlayerActivity extends BaseActivity
{

    /**
     * Delay in ms before the controller bar hides itself; the timer is restarted whenever a seek
     * key is released or a drag ends while playing.
     */
    private static final int CONTROLLER_SHOW_TIME = 5 * 1000;// 控制栏显示5秒

    /**
     * Passed as the seek bar increment, so each left or right press moves the bar by 30000 ms
     * against a maximum of totalTime ms.
     */
    private static final int FAST_TO_TIME = 30 * 1000; // 快进快退步长

    /**
     * Message codes posted to handler by worker threads, timer tasks and player callbacks, and
     * switched on in doHandleMessage; a switch needs the values to be distinct.
     */
    private static final int START_AUTH_SUCCESS = 1; // 鉴权成功

    private static final int START_AUTH_FAIL = 2; // 鉴权失败

    private static final int EXCEPTION = 9; // 异常

    private static final int PLAY_CHECK_EXCEPTION = 5; // 版权检测异常

    private static final int PLAY_CHECK_SUCCESS = 6; // 版权检测成功

    private static final int PLAY_CHECK_FAIL = 7; // 版权检测失败

    private static final int TIMEOUT = 8; // 缓冲超时

    private static final int EXIT = 11; // 退出

    private static final int PLAY_STOP_TRACKING = 12; // 拖动进度条结束

    private static final int UPDATE_PROGRESS = 13; // 更新进度

    private static final int SURFACE_CREATED = 14; // surface创建完成

    private static final int MEDIA_PLAYER_PREPARED = 15; // 播放器准备完成

    private static final int PLAY_CHECK_DATA_EXCEPTION = 16; // 节目数据异常

    /**
     * Filled by getData; mChannelID and mChannelName are joined into the fid sent to the play
     * check.
     */
    private String mChannelID = null;

    private String mChannelName = null;

    private String mProgramName = null;

    /**
     * The start and end times stay strings until getPlayUrl parses them with Long.parseLong; a
     * null or empty value ends the attempt with PLAY_CHECK_DATA_EXCEPTION.
     */
    private String mStartTime = null;

    private String mEndTime = null;

    //view
    private PlayerView playerView = null;

    private StatusView statusView = null;

    /**
     * Created lazily by initMediaPlayer, then released and set to null by gcMediaPlayer; the UI
     * thread, worker threads and timer tasks all read it.
     */
    private MediaPlayer mediaPlayer = null;

    private SurfaceView surfaceView = null;

    private SurfaceHolder surfaceHolder = null;

    //mediaplayer
    //判断surfaceHolder是否销毁，在surfaceHolder销毁后，不能setDisplay()，会抛出异常
    private boolean isSurfaceHolderDestroy = false;

    /**
     * Duration in ms from getDuration at prepare time; it is both the seek bar maximum and the
     * right half of the time label.
     */
    private int totalTime = 0;

    /**
     * Address handed to setDataSource, either the returned URL itself or a proxy URL that wraps
     * it; srcUrlTime records when it was set so the EXCEPTION case can judge its age.
     */
    private String srcUrl = null;

    private long srcUrlTime = 0;

    private boolean canGotoChannel = true;

    /**
     * Status code set by doTimeOut and appended to the TIMEOUT dialog title.
     */
    private String errorStatus = "";

    /**
     * Guard for seeking, pausing, resuming and progress updates, all of which act only in the
     * state they check for.
     */
    private PlayStatus currentPlayStatus = PlayStatus.Stop;

    /**
     * Set before every reset so the error listener ignores the errors that a reset itself raises;
     * doPrepare clears it just before a new data source is set.
     */
    private boolean resetFlag = false;

    /**
     * Static and set only while the timer service is bound; UPDATE_PROGRESS reads the clock string
     * from it, which the normal flow reaches only after binding, because prepare follows the URL
     * fetch that binding starts.
     */
    public static TimerService timerService = null;

    private ServiceConnection timerServiceConnection = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            timerService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Binding happens only after auth succeeds, so the play URL request starts here, once
            // the service object is available.
            timerService = ((TimerService.MyBinder) service).getService();

            getPlayUrl();

        }
    };

    private IService bsService = null;

    private ServiceConnection bsEpgConnection = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            bsService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Used when Config selects the first EPG variant; its auth call is made as soon as the
            // binder arrives, and a remote failure is only printed.
            bsService = IService.Stub.asInterface(service);

            if (bsService != null)
            {
                try
                {
                    bsService.callAuthInService();
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    private MironoAIDL csService = null;

    private ServiceConnection csEpgConnection = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            csService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Used when Config selects the second EPG variant; startAuth is called as soon as the
            // binder arrives.
            csService = MironoAIDL.Stub.asInterface(service);

            if (csService != null)
            {
                try
                {
                    csService.startAuth();
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Consecutive player errors since the last successful prepare; doError turns the second one
     * into a timeout.
     */
    private int errorCount = 0;

    /**
     * True while doError's worker resets the player; resetMediaPlayer polls it before running its
     * own reset.
     */
    private boolean isDoError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("FullScreenPlayerActivity onCreate");

        // 初始化数据并检查网络
        if (checkNetWork())
        {
            // Reached only with a network; otherwise checkNetWork's dialog ends the process and no
            // view or surface callback is ever set up.
            getData();
            playerView = new PlayerView(this);
            setContentView(playerView);

            // init only registers listeners and the surface callback; playback begins from
            // surfaceCreated.
            init();
        }
    }

    @Override
    protected void onStop()
    {
        LogUtil.d("FullScreenPlayerActivity onStop");
        super.onStop();
        // Leaving the screen runs the full exit sequence, which ends in EXIT and kills the
        // process, so playback cannot resume after onStop.
        doExit("");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        LogUtil.d("FullScreenPlayerActivity onDestroy");

        // Unbinds the EPG service chosen by Config, then the timer service.
        doUnBindService();
    }

    private void getData()
    {
        // Only the play action is read; any other intent leaves every programme field null, which
        // later yields PLAY_CHECK_DATA_EXCEPTION.
        if ("com.mirono.playback.action.play".equals(getIntent().getAction()))
        {
            String json = getIntent().getStringExtra("param");
            LogUtil.d("FullScreenPlayerActivity--> json--------------------------------->" + json);

            if (json != null && !"".equals(json))
            {
                try
                {
                    // getString throws on a missing key and the catch swallows it, so fields read
                    // before the missing key keep their values; for example, JSON lacking
                    // "startTime" sets id, name and programme but leaves both times null.
                    JSONObject jsonObject = new JSONObject(json);
                    mChannelID = jsonObject.getString("channelid");
                    LogUtil.d("FullScreenPlayerActivity-->mChannelID--->" + mChannelID);
                    mChannelName = jsonObject.getString("channelName");
                    LogUtil.d("FullScreenPlayerActivity-->mChannelName--->" + mChannelName);
                    mProgramName = jsonObject.getString("programName");
                    LogUtil.d("FullScreenPlayerActivity-->mProgramName--->" + mProgramName);
                    mStartTime = jsonObject.getString("startTime");
                    LogUtil.d("FullScreenPlayerActivity-->mStartTime--->" + mStartTime);
                    mEndTime = jsonObject.getString("endTime");
                    LogUtil.d("FullScreenPlayerActivity-->mEndTime--->" + mEndTime);
                }
                catch (Exception e)
                {
                }
            }

        }
    }

    private void init()
    {
        // Left and right keys move the seek bar locally; the player seeks only when the key is
        // released, to the bar's progress in ms.
        playerView.getControllerView().setTimeSeekBarOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // 左右键抬起时才执行seek
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        // Seeks only while playing; in Prepare or Pause the bar moves but the new
                        // position is never applied.
                        if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play)
                        {
                            int seek = playerView.getControllerView().getTimeProgress();
                            mediaPlayer.seekTo(seek);
                            LogUtil.d("mediaPlayer.seek--->" + seek);
                        }
                    }

                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        LogUtil.d("getControllerView-onKey-->ACTION_UP-->" + keyCode);

                        cancelHideControllerBarTimer();
                        startHideControllerBarTimer();

                        // Clearing isKeyDown lets UpdateProgressTimeTask resume writing the time
                        // label.
                        isKeyDown = false;

                    }
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    LogUtil.d("getControllerView-onKey-->ACTION_DOWN-->" + keyCode);

                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        // While the key is held, isKeyDown stops progress updates from overwriting
                        // the chosen position, and stopping the hide timer keeps the bar on
                        // screen.
                        isKeyDown = true;
                        cancelHideControllerBarTimer();
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        // Consuming the key at 0 or at the maximum stops the bar from receiving a
                        // move past its ends.
                        if (playerView.getControllerView().getTimeProgress() <= 0)
                        {
                            return true;
                        }
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        if (playerView.getControllerView().getTimeProgress() >= playerView.getControllerView()
                                .getTimeMax())
                        {
                            return true;
                        }
                    }
                }

                return false;
            }
        });
        playerView.getControllerView().setTimeSeekBarOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                LogUtil.d(seekBar.getProgress() + "  onStopTrackingTouch progress");

                // Drags are routed through the handler as PLAY_STOP_TRACKING, with the progress
                // boxed as an Integer in obj.
                Message message = Message.obtain();
                message.what = PLAY_STOP_TRACKING;
                message.obj = seekBar.getProgress();
                if (handler != null)
                {
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                LogUtil.d("onStartTrackingTouch");
                cancelHideControllerBarTimer();

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                LogUtil.d(seekBar.getProgress() + "  onProgressChanged progress-->" + progress);
                // Only user changes update the label; for example, progress 95000 with totalTime
                // 3600000 shows secondToString(95) + "/" + secondToString(3600).
                if (fromUser)
                {
                    playerView.getControllerView().setDisplayTime(
                            DateUtil.secondToString((progress / 1000)) + "/"
                                    + DateUtil.secondToString(totalTime / 1000));
                }
            }
        });
        surfaceView = playerView.getSurfaceView();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                LogUtil.d("surfaceDestroyed");
                // The prepared case reads this flag so that setDisplay is skipped once the surface
                // is gone.
                isSurfaceHolderDestroy = true;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                LogUtil.d("surfaceCreated");
                isSurfaceHolderDestroy = false;

                // Every surface creation posts SURFACE_CREATED, so a recreated surface runs the
                // proxy, binding and auth steps again.
                Message message = Message.obtain();
                message.what = SURFACE_CREATED;
                if (handler != null)
                {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                LogUtil.d("surfaceChanged-->w-->" + width + "-->h-->" + height + "-->format-->" + format);
                LogUtil.d("surfaceChanged");
            }
        });

        // Status view that showWaitingBar and hideWaitingBar toggle to show buffering and loading
        // hints.
        statusView = playerView.getStatusView();

        playerView.fullScreen();
        playerView.setFocusable(false);

        playerView.showTimeView();
        playerView.getControllerView().hideHint();

    }

    /**
     * Returns false and shows a dialog that cannot be cancelled, whose OK kills the process, when
     * NetUtil reports no network.
     */
    private boolean checkNetWork()
    {
        boolean netAvailable = false;
        if (!NetUtil.isNetWorkAvailable(this))
        {
            // Cleared only on the no-network path, before the dialog appears.
            registerNetReceiverFlag = false;
            new TVAlertDialog.Builder(this).setSingleLine(false).setTitle(getString(R.string.net_exception))
                    .setCancelable(false)

                    .setPositiveButton(getString(R.string.common_ok_button), new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    }).create().show();
        }
        else
        {
            netAvailable = true;
        }

        return netAvailable;
    }

    private void initMediaPlayer()
    {
        LogUtil.d("initMediaPlayer");
        try
        {
            // The display is set here and again on prepare; every listener below either posts to
            // the handler or calls a method of this class.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    LogUtil.d("mediaPlayer-->onPrepared");

                    Message message = Message.obtain();
                    message.what = MEDIA_PLAYER_PREPARED;
                    if (handler != null)
                    {
                        handler.sendMessage(message);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {

                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    doCompleted();

                }
            });

            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener, which would run doExit.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    LogUtil.d("mediaPlayer-->onError--->" + what);
                    Log.d("error", "mediaPlayer-->onError--->" + what + "-->resetFlag-->" + resetFlag);
                    // 调用reset引起的错误不处理
                    if (!resetFlag)
                    {
                        // 需要重连
                        Log.d("error", "doerror reconnect resetFlag-->" + resetFlag);
                        doError();
                    }
                    return true;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
            {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra)
                {
                    // Buffering start and end toggle the status view; other info codes are ignored
                    // but still reported as handled.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    {
                        LogUtil.d("mediaPlayer-->info-->" + what);
                        showWaitingBar("正在缓冲，请稍候...");
                    }
                    else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    {
                        // 缓冲结束

                        LogUtil.d("mediaPlayer-->info-->" + what);
                        hideWaitingBar();
                    }
                    return true;
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
            {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
                {
                    LogUtil.d("MediaPlayer onVideoSizeChanged-->" + width + "-->" + height);
                }
            });

        }
        catch (Exception e)
        {
            LogUtil.d("initMediaPlayer Exception" + e.toString());
        }

    }

    private void gcMediaPlayer()
    {
        LogUtil.d("gcMediaPlayer-->start");

        if (mediaPlayer != null)
        {
            // After release the field is nulled, so doPrepare or SURFACE_CREATED builds a fresh
            // player through initMediaPlayer.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        LogUtil.d("gcMediaPlayer-->end");
    }

    private void resetMediaPlayer()
    {
        LogUtil.d("resetMediaPlayer");

        resetFlag = true;

        // Waits while doError's reset runs, for at most nine 300 ms sleeps (2700 ms), as
        // currentTime counts from 1 up to 10.
        int currentTime = 1;
        while (isDoError && currentTime < 10)
        {
            try
            {
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            currentTime++;
        }

        if (mediaPlayer != null)
        {
            try
            {
                Log.d("error", "mediaPlayer--->reset");
                mediaPlayer.reset();
                currentPlayStatus = PlayStatus.Stop;
            }
            catch (Exception e)
            {
                LogUtil.d("resetMediaPlayer---------------------------------->Exception");
            }
        }
    }

    private void getPlayUrl()
    {
        getPlayUrl(true);
    }

    /**
     * Runs the authorised play check on a worker thread and ends with at most one result message;
     * isShowDialog only controls the progress dialog.
     */
    private void getPlayUrl(boolean isShowDialog)
    {
        if (isShowDialog)
        {
            showDialog("", true);
        }

        new Thread()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();
                PlayUrl playUrl = null;

                PlayManager playManager = new PlayManager();

                // Only the exception branch loops again; success and status -12 break out, and
                // missing times send a message and return at once.
                int checkCount = 2;// 异常时重试一次

                for (int i = 0; i < checkCount; i++)
                {

                    long sTime = DateUtil.getCurrentMsec();
                    LogUtil.d("auth play check is start --------------------->");
                    // Joins id and name, so channel "5" named "A" gives "5_A".
                    String fid = mChannelID + "_" + mChannelName;
                    if (mStartTime == null || "".equals(mStartTime) || mEndTime == null || "".equals(mEndTime))
                    {

                        message.what = PLAY_CHECK_DATA_EXCEPTION;
                        if (handler != null)
                        {
                            handler.sendMessage(message);
                        }

                        return;
                    }

                    playUrl = playManager.getAuthPlayUrl(fid, Long.parseLong(mStartTime), Long.parseLong(mEndTime));
                    long eTime = DateUtil.getCurrentMsec();
                    LogUtil.d("auth play check is end --------------------->");
                    LogUtil.d("auth play check used time:" + (eTime - sTime));

                    // Success requires status "0" and a non-empty return URL.
                    if (playUrl != null && playUrl.getStatus() != null && "0".equals(playUrl.getStatus())
                            && playUrl.getReturn_url() != null && !"".equals(playUrl.getReturn_url()))
                    {

                        message.what = PLAY_CHECK_SUCCESS;
                        LogUtil.d("getPlayUrl-------->url--->" + playUrl.getReturn_url());
                        // Addresses starting with "http:" are played directly; any other address X
                        // becomes proxyServer + "/play?url='X'&authport=" + the configured auth
                        // port.
                        if (playUrl.getReturn_url().startsWith("http:"))
                        {
                            srcUrl = playUrl.getReturn_url();
                        }
                        else
                        {
                            srcUrl = "" + ProxyManager.GetInstance().getProxyServer() + "/play?url='"
                                    + playUrl.getReturn_url() + "'&authport=" + Config.GetInstance().getAuthPort();
                        }
                        // Timestamp for the 10-minute reuse rule in the EXCEPTION case.
                        srcUrlTime = System.currentTimeMillis();
                        break;
                    }
                    else if (playUrl != null && playUrl.getStatus() != null && "-12".equals(playUrl.getStatus()))
                    {
                        // Status -12 leads to the paid-programme dialog and is not retried.
                        message.what = PLAY_CHECK_FAIL;
                        LogUtil.d("getPlayUrl-------->PLAY_CHECK_FAIL");
                        break;
                    }
                    else
                    {
                        // 异常
                        LogUtil.d("getPlayUrl-------->PLAY_CHECK_EXCEPTION");
                        // Any other outcome, including a null playUrl, tries once more; if the
                        // second try also lands here, PLAY_CHECK_EXCEPTION is what gets sent.
                        message.what = PLAY_CHECK_EXCEPTION;
                    }
                }
                canGotoChannel = true;

                // The message is obtained once before the loop, so only the last branch's what is
                // sent.
                if (handler != null)
                {
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

    private void doBindTimerService()
    {
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected then starts the URL
        // request.
        bindService(new Intent(this, TimerService.class), timerServiceConnection, BIND_AUTO_CREATE);
    }

    private void doUnBindService()
    {
        try
        {
            if (Config.EPG_BS.equals(Config.GetInstance().getEpg()))
            {
                unbindService(bsEpgConnection);
            }
            else if (Config.EPG_CS.equals(Config.GetInstance().getEpg()))
            {
                unbindService(csEpgConnection);
            }
            // Last, because it throws when a failed auth left TimerService unbound.
            unbindService(timerServiceConnection);
        }
        catch (Exception e)
        {
        }
    }

    private void doBindEpgService()
    {
        LogUtil.d("doBindEpgService--->epg---->" + Config.GetInstance().getEpg());
        // Binds one of the two EPG services according to Config's epg value; any other value binds
        // neither.
        if (Config.EPG_BS.equals(Config.GetInstance().getEpg()))
        {
            bindService(new Intent("com.mirono.authservice").setPackage("com.mirono.webepg"), bsEpgConnection, BIND_AUTO_CREATE);
        }
        else if (Config.EPG_CS.equals(Config.GetInstance().getEpg()))
        {
            bindService(new Intent("com.mirono.epg.cooperation.aidl").setPackage("com.mirono.epg"), csEpgConnection, BIND_AUTO_CREATE);
        }

    }

    private void startGetUser()
    {
        // The programme name is shown while the auth check runs on the worker below.
        showWaitingBar("即将播放：" + mProgramName + "，请稍候...");
        new Thread()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();

                // getAuthInfo runs on this worker, and its boolean picks START_AUTH_SUCCESS or
                // START_AUTH_FAIL.
                if (!TVManager.GetInstance().getAuthInfo())
                {
                    message.what = START_AUTH_FAIL;
                }
                else
                {
                    message.what = START_AUTH_SUCCESS;
                }

                if (handler != null)
                {
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

    @Override
    protected void doHandleMessage(int what, Object obj)
    {
        // The usual order of messages is SURFACE_CREATED, START_AUTH_SUCCESS, PLAY_CHECK_SUCCESS,
        // MEDIA_PLAYER_PREPARED, then UPDATE_PROGRESS each second; EXCEPTION and TIMEOUT branch
        // off after errors.
        switch (what)
        {
        case START_AUTH_SUCCESS:

            // The timer service's connection callback continues the chain with getPlayUrl.
            doBindTimerService();

            break;

        case START_AUTH_FAIL:

            cancelDialog();
            new TVAlertDialog.Builder(this).setSingleLine(false).setTitle(R.string.common_access_net_fail)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            doExit("准备退出播放...");
                        }
                    }).create().show();

            break;

        case EXIT:
            // Reached from doExit after the proxy shutdown wait; the process ends here instead of
            // finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            break;

        case TIMEOUT:
            cancelDialog();
            // Dialog for status 001 or 002; its OK only closes it, and the player stays reset
            // until another attempt.
            new TVAlertDialog.Builder(this).setSingleLine(false)
                    .setTitle("您好，服务器繁忙，请重试或切换其它频道。 " + errorStatus).setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();
            break;

        case PLAY_CHECK_SUCCESS:

            cancelDialog();
            // PLAY_CHECK_SUCCESS means srcUrl and srcUrlTime were just set by the worker.
            doPrepare();
            break;

        case PLAY_CHECK_FAIL:
            cancelDialog();
            hideWaitingBar();

            new TVAlertDialog.Builder(this)
                    .setTitle("本节目需要付费观看，订购星河视听大包即可观看全部频道。")
                    .setSingleLine(false)
                    .setCancelable(false)
                    .setPositiveButton("订购", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).setPositiveButtonFocus(true).create().show();

            break;

        case PLAY_CHECK_EXCEPTION:
            cancelDialog();
            hideWaitingBar();
            new TVAlertDialog.Builder(this).setSingleLine(false).setTitle(R.string.common_access_net_fail)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).create().show();

            break;
        // 播放出错后重新播放，播放地址超过10分钟则重新获取
        case EXCEPTION:

            cancelDialog();
            // For example, an error 4 minutes after the fetch replays the same URL through
            // doPrepare; once more than 600000 ms have passed, a new URL is requested.
            long cTime = System.currentTimeMillis();
            if ((cTime - srcUrlTime) > (10 * 60 * 1000))
            {
                getPlayUrl();
            }
            else
            {
                doPrepare();
            }

            break;

        case SURFACE_CREATED:

            // A player survives surface loss, so a recreated surface reuses it; only when none
            // exists is one built here.
            if (mediaPlayer == null)
            {
                initMediaPlayer();
            }

            // 开启代理线程
            startProxyCheckThread();

            // EPG binding and the auth worker run side by side; the auth result alone drives the
            // next step.
            doBindEpgService();

            startGetUser();
            break;

        case MEDIA_PLAYER_PREPARED:

            LogUtil.d("mediaPlayer MEDIA_PLAYER_PREPARED-->getDuration-->" + mediaPlayer.getDuration());

            // A successful prepare clears the error streak, so doTimeOut is reached only by two
            // errors with no prepare between them.
            errorCount = 0;

            canGotoChannel = true;

            // Stops the 30 s watchdog that doPrepare started.
            cancelBufferTimer();
            hideWaitingBar();
            totalTime = mediaPlayer.getDuration();//单位ms

            // Reattaches the surface in case it was recreated after initMediaPlayer set the first
            // one.
            if (!isSurfaceHolderDestroy)
            {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            mediaPlayer.start();
            
            currentPlayStatus = PlayStatus.Play;
            
            // startUpdateProgressTimer creates a timer only when none exists, so repeated prepares
            // after errors keep a single one-second timer.
            startUpdateProgressTimer();
            
            // Max and step share ms units; 3600000 with a 30000 step gives 120 key presses end to
            // end.
            playerView.getControllerView().setTimeSeekBarMaxAndIncrement(totalTime, FAST_TO_TIME);

            playerView.getControllerView().setPlayingInfo(this.mProgramName, "", mediaPlayer.getCurrentPosition());

            break;

        case UPDATE_PROGRESS:

            if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play)
            {
                // Position and total are converted from ms to whole seconds for secondToString.
                int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                playerView.getControllerView().setDisplayTime(
                        DateUtil.secondToString(currentPosition) + "/"
                                + DateUtil.secondToString((totalTime / 1000)));
            }
            // The clock updates whatever the play state, from the bound timer service.
            playerView.setCurrentTime(timerService.getCurrentDateString("kk:mm:ss"));
            break;

        case PLAY_STOP_TRACKING:
            if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play)
            {
                // obj is the Integer posted by onStopTrackingTouch.
                int progress = Integer.parseInt(obj.toString());
                mediaPlayer.seekTo(progress);

                cancelHideControllerBarTimer();
                startHideControllerBarTimer();
            }

            if (mediaPlayer != null && currentPlayStatus == PlayStatus.Play)
            {
                int progress = Integer.parseInt(obj.toString());
                mediaPlayer.seekTo(progress);

                cancelHideControllerBarTimer();
                startHideControllerBarTimer();
            }

            break;

        case PLAY_CHECK_DATA_EXCEPTION:
            // 数据异常
            cancelDialog();
            hideWaitingBar();
            // The dialog is informational; its OK does nothing further.
            new TVAlertDialog.Builder(this).setSingleLine(false).setTitle("获取节目信息异常").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();

        default:
            break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogUtil.d("----------->onKeyDown-->keyCode-->" + keyCode);
        switch (keyCode)
        {

        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          
            // Enter or center toggles between Play and Pause; in any other state the key goes to
            // the base class.
            if(currentPlayStatus == PlayStatus.Play)
            {
                doPause();
                return true;
            }else if(currentPlayStatus == PlayStatus.Pause)
            {
                doResumePlay();
                return true;
            }
            
            break;
            
        case KeyEvent.KEYCODE_BACK:
           
            new TVAlertDialog.Builder(this).setTitle("您确定要退出播放吗？").setSingleLine(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            doExit("准备退出播放...");

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();

            // Consumed, so that only the dialog's OK leaves.
            return true;
            
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Left and right only show the bar with the current position here; the seek itself
            // happens in the seek bar's key listener on release.
            if (currentPlayStatus == PlayStatus.Play || currentPlayStatus == PlayStatus.Buffering)
            {
                playerView.getControllerView().setPlayingInfo(this.mProgramName, "", mediaPlayer.getCurrentPosition());
                playerView.showControllerBar(true);
            }
            break;
            
        default:
            break;

        }

        // Keys not consumed above reach the base class, including left and right after the bar is
        // shown.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Called from the error listener: the first error resets the player, asks the proxy thread to
     * restart and replays through EXCEPTION; a second error in a row goes to doTimeOut with status
     * 001.
     */
    private void doError()
    {
        LogUtil.d("----------->doError-->errorCount-->" + errorCount);
        currentPlayStatus = PlayStatus.Stop;
        errorCount++;
        cancelBufferTimer();

        new Thread()
        {
            @Override
            public void run()
            {
                // errorCount was already incremented, so 1 means a first error and 2 a second.
                if (errorCount >= 2)
                {
                    doTimeOut("001");
                    errorCount = 0;
                }
                else
                {
                    // Tells resetMediaPlayer to wait until this reset is done.
                    isDoError = true;
                    Message message = Message.obtain();

                    if (mediaPlayer != null)
                    {
                        try
                        {
                            LogUtil.d("doError-------->resetMediaPlayer");
                            resetFlag = true;
                            mediaPlayer.reset();
                        }
                        catch (Exception e)
                        {
                            LogUtil.d("doError-------->resetMediaPlayer---------------------------------->Exception");
                        }
                    }

                    // 重新启动代理
                    startProxyStatus = START_PROXY;

                    // 重新播放
                    try
                    {
                        // START_PROXY makes the proxy thread call startProxy on its next tick;
                        // this 500 ms sleep spans at least one 300 ms tick before EXCEPTION is
                        // posted.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    isDoError = false;
                    message.what = EXCEPTION;
                    if (handler != null)
                    {
                        handler.sendMessage(message);
                    }
                }
            }
        }.start();
    }

    /**
     * Stops playback and shows the busy dialog with errorStatus appended. It may be called from
     * worker or timer threads because its UI work goes through the handler. Status 001 comes from
     * a second consecutive player error, and 002 from the buffer watchdog.
     */
    private void doTimeOut(String errorStatus)
    {
        LogUtil.d("----------->doTimeOut-->" + errorStatus);
        // Stored in the field so the TIMEOUT case can append it to the dialog title.
        this.errorStatus = errorStatus;
        currentPlayStatus = PlayStatus.Stop;
        isDoError = true;
        cancelBufferTimer();

        canGotoChannel = true;

        // The reset runs with resetFlag set, so the error listener ignores anything the reset
        // raises.
        if (mediaPlayer != null)
        {
            try
            {
                LogUtil.d("doTimeOut-------->resetMediaPlayer");
                resetFlag = true;
                mediaPlayer.reset();
            }
            catch (Exception e)
            {
                LogUtil.d("doTimeOut-------->resetMediaPlayer---------------------------------->Exception");
            }
        }

        // 重新启动代理
        startProxyStatus = START_PROXY;

        // isDoError is true only while this method runs its reset.
        isDoError = false;
        Message message = Message.obtain();
        message.what = TIMEOUT;
        if (handler != null)
        {
            handler.sendMessage(message);
        }
    }

    /**
     * UI changes happen at once; a worker then releases the player, asks the proxy thread to stop,
     * waits for it, and posts EXIT, which kills the process.
     */
    private void doExit(String msg)
    {
        hideWaitingBar();
        showDialog(msg, false);
        currentPlayStatus = PlayStatus.Stop;
        LogUtil.d("doExit");

        new Thread()
        {
            @Override
            public void run()
            {

                // The player is released on this worker, off the UI thread.
                gcMediaPlayer();

                startProxyStatus = STOP_PROXY;

                try
                {
                    // One 300 ms pause, the proxy thread's tick length, before the first check for
                    // STOP_PROXY having been handled.
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                boolean isFinish = false;
                Message message = Message.obtain();

                int i = 0;

                // 检查是否关闭成功
                for (i = 0; i < 3; i++)
                {
                    // Up to three checks, 500 ms apart, for the NO_RUNNING value the proxy thread
                    // sets after finishPlay and exitProxy.
                    if (startProxyStatus == NO_RUNNING)
                    {
                        LogUtil.d("doExit-->startProxyStatus--> -2");
                        isFinish = true;
                        break;
                    }
                    LogUtil.d("doExit-->proxy is running-->" + i);
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // If NO_RUNNING never appears, as when no proxy thread was started, exitProxy is
                // called on its own thread and the wait repeats up to five times 300 ms; the worst
                // case is about 300 + 1500 + 1500 ms.
                if (!isFinish)
                {
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            ProxyManager.GetInstance().exitProxy();
                        }
                    }.start();

                    for (i = 0; i < 5; i++)
                    {
                        LogUtil.d("doExit-->proxy is running-->" + i);
                        if (startProxyStatus == NO_RUNNING)
                        {
                            break;
                        }
                        else
                        {
                            try
                            {
                                Thread.sleep(300);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                // EXIT is posted whether or not the proxy reported stopping.
                message.what = EXIT;
                if (handler != null)
                {
                    handler.sendMessage(message);
                }

            }
        }.start();

    }

    /**
     * Starts one play attempt from srcUrl; if prepare never reports back, including when
     * setDataSource throws and is only logged, the 30 s watchdog ends it through doTimeOut("002").
     */
    private void doPrepare()
    {

        if (mediaPlayer == null)
        {
            initMediaPlayer();
        }
        

        // startBufferTimer does nothing while a timer exists, so cancelling first restarts the
        // full 30 s countdown.
        cancelBufferTimer();
        startBufferTimer();

        currentPlayStatus = PlayStatus.Prepare;

        playerView.hidePause();

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // resetFlag is cleared here so errors from this attempt reach doError.
                    canGotoChannel = true;
                    resetFlag = false;
                    startProxyStatus = START_PROXY;

                    LogUtil.d("setDataSource----->srcUrl-->" + srcUrl);

                    mediaPlayer.setDataSource(FullScreenPlayerActivity.this, Uri.parse(srcUrl));
                    // prepareAsync returns at once; completion arrives through onPrepared as
                    // MEDIA_PLAYER_PREPARED.
                    mediaPlayer.prepareAsync();
                }
                catch (Exception e)
                {
                    LogUtil.d("prepare-->Exception");
                }
            }
        }.start();

    }

    private void doPause()
    {
        // Acts only from Play; it shows the pause icon and keeps the bar visible, because the hide
        // timer is cancelled.
        if(mediaPlayer != null && currentPlayStatus == PlayStatus.Play)
        {
            LogUtil.d("----------->doPause");
            
            currentPlayStatus = PlayStatus.Pause;
            hideWaitingBar();
            
            mediaPlayer.pause();
            playerView.showPause();
            playerView.showControllerBar(false);
            cancelHideControllerBarTimer();
           
        }
       
    }
    
    public void doResumePlay()
    {
        // Acts only from Pause; it restarts the player and hides both the icon and the bar.
        if(mediaPlayer != null && currentPlayStatus == PlayStatus.Pause)
        {
            LogUtil.d("----------->doResumePlay");
            currentPlayStatus = PlayStatus.Play;
            mediaPlayer.start();
            playerView.hidePause();
            playerView.hideControllerBar();
        }
        
    }
    
    private void doCompleted()
    {
        LogUtil.d("----------->doCompleted");

        // The end of the programme is handled as an exit, so the process ends.
        doExit("");

    }

    /**
     * States read by the key, seek and progress guards; the left and right key case also accepts
     * Buffering.
     */
    private enum PlayStatus
    {
        Prepare, Buffering, Pause, Play, Stop
    }

    

    /**
     * Both methods post to the UI thread, so worker threads and player callbacks can call them;
     * the text is padded with one space on each side.
     */
    private void showWaitingBar(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusView.setBufferHintText(" " + text + " ");
                statusView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideWaitingBar()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * One-shot watchdog delay, started by doPrepare and cancelled by prepare, error, timeout or
     * the next doPrepare.
     */
    private static final int BUFFER_TIME_INTERVAL = 30 * 1000;

    private Timer bufferingTimer = null;

    private TimerTask bufferingTimerTask = null;

    private void startBufferTimer()
    {
        LogUtil.d("startBufferTimer");
        if (bufferingTimer == null)
        {
            bufferingTimer = new Timer();
            bufferingTimerTask = new BufferingTimeTask();
            bufferingTimer.schedule(bufferingTimerTask, BUFFER_TIME_INTERVAL);
        }
    }

    private void cancelBufferTimer()
    {
        LogUtil.d("cancelBufferTimer");
        if (bufferingTimerTask != null)
        {
            bufferingTimerTask.cancel();
            bufferingTimerTask = null;
        }
        if (bufferingTimer != null)
        {
            bufferingTimer.cancel();
            bufferingTimer.purge();
            bufferingTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread and is skipped once the activity is finishing; doTimeOut then
     * posts TIMEOUT so the dialog is built in the handler.
     */
    private class BufferingTimeTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (!isFinishing())
            {
                doTimeOut("002");
            }
        }
    }

    private Timer seekBarTimer = null;

    private TimerTask seekBarTimerTask = null;

    /**
     * One-shot hide after 5000 ms; if a timer is already scheduled the call is ignored, so callers
     * cancel first to restart it.
     */
    public void startHideControllerBarTimer()
    {
        LogUtil.d("startHideTimer---->");
        if (seekBarTimer == null)
        {
            seekBarTimer = new Timer();
            seekBarTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    LogUtil.d("seekBarTimerTask---->run");
                    // Timer threads must not touch views, so the hide goes through
                    // seekBarTimerHandler.
                    seekBarTimerHandler.sendEmptyMessage(0);
                }
            };
            seekBarTimer.schedule(seekBarTimerTask, CONTROLLER_SHOW_TIME);
        }
    }

    public void cancelHideControllerBarTimer()
    {
        LogUtil.d("cancelHideTimer---->");
        if (seekBarTimer != null)
        {
            seekBarTimer.cancel();
            seekBarTimer.purge();
            seekBarTimer = null;
        }

        if (seekBarTimerTask != null)
        {
            seekBarTimerTask.cancel();
            seekBarTimerTask = null;
        }

    }

    
    /**
     * Created with the no-argument constructor as the activity is built, so it runs on the main
     * thread's looper and can hide the bar.
     */
    private Handler seekBarTimerHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            if (!isFinishing())
            {
                playerView.hideControllerBar();
            }

        }

    };

    private Timer updateProgressTimer = null;

    private TimerTask updateProgressTimerTask = null;
   
    /**
     * Fires at once and then every 1000 ms; a call while a timer exists is ignored.
     */
    private void startUpdateProgressTimer()
    {
        if (updateProgressTimer == null)
        {
            updateProgressTimer = new Timer();
            updateProgressTimerTask = new UpdateProgressTimeTask();
            updateProgressTimer.schedule(updateProgressTimerTask, 0, 1 * 1000);
        }
    }

    private void cancelUpdateProgressTimer()
    {
        if (updateProgressTimer != null)
        {
            updateProgressTimer.cancel();
            updateProgressTimer.purge();
            updateProgressTimer = null;
        }
        if (updateProgressTimerTask != null)
        {
            updateProgressTimerTask.cancel();
            updateProgressTimerTask = null;

        }
    }

   
    private class UpdateProgressTimeTask extends TimerTask
    {

        @Override
        public void run()
        {
            // Skipping while isKeyDown keeps the label on the position picked with the seek keys.
            if (!isFinishing() && mediaPlayer != null && currentPlayStatus == PlayStatus.Play && !isKeyDown)
            {
                handler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        }
    }

    /**
     * Set by the seek bar key listener on key down and cleared on key up.
     */
    private boolean isKeyDown = false;

    // 代理状态
    private static final int START_PROXY = 1; // 需要启动代理

    private static final int STARTING_PROXY = 0; // 代理已启动

    private static final int STOP_PROXY = -1; // 需要关闭代理

    private static final int NO_RUNNING = -2; // 代理已关闭
    
    /**
     * Proxy thread tick in ms; CHECK_TIME / 20 = 15 idle ticks sets how often startProxy is called
     * again.
     */
    private final int CHECK_TIME = 300;
    private Thread proxyCheckThread = null;

    private boolean isCheckProxy = true;
    private int checkStepCount = 0;
    
    /**
     * Written by doPrepare, doError, doTimeOut, doExit and the proxy thread; the proxy thread and
     * doExit's wait loops read it.
     */
    private int startProxyStatus = START_PROXY;
    
    /**
     * START_PROXY calls startProxy and moves to STARTING_PROXY; while in STARTING_PROXY,
     * startProxy is called again after 15 counted ticks, on the 16th tick, about 4800 ms;
     * STOP_PROXY runs finishPlay and exitProxy, sets NO_RUNNING and ends the loop.
     */
    private void startProxyCheckThread()
    {
        LogUtil.d("startProxyCheckThread------->");
        // Each SURFACE_CREATED starts another thread, and all of them share startProxyStatus and
        // isCheckProxy.
        isCheckProxy = true;
        proxyCheckThread = new Thread()
        {
            public void run()
            {
                while (isCheckProxy)
                {
                    if (startProxyStatus == START_PROXY)
                    {
                        LogUtil.d("startProxyStatus------->1-->right now start");
                        checkStepCount = 0;
                        startProxyStatus = STARTING_PROXY;
                        ProxyManager.GetInstance().startProxy();
                    }
                    else
                    {
                        if (startProxyStatus == STOP_PROXY)
                        {
                            LogUtil.d("startProxyStatus------->-1-->exit");
                            isCheckProxy = false;
                            checkStepCount = 0;
                            ProxyManager.GetInstance().finishPlay();
                            ProxyManager.GetInstance().exitProxy();
                            startProxyStatus = NO_RUNNING;
                        }
                        else if ((checkStepCount >= (CHECK_TIME / 20)))
                        {
                            checkStepCount = 0;
                            ProxyManager.GetInstance().startProxy();
                            
                        }
                        else
                        {
                            checkStepCount++;
                        }
                    }

                    try
                    {
                        Thread.sleep(CHECK_TIME);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        proxyCheckThread.start();
    }

    private void exitProxyCheckThread()
    {
        LogUtil.d("exitProxyCheckThread------->");
        // Ends the loop after its current sleep; doExit stops the thread through STOP_PROXY
        // instead.
        isCheckProxy = false;

    }
}

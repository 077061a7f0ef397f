/*
 * Checks an upgrade service for a newer build of the app, asks the user to update, downloads the
 * APK on a background thread, then hands it to the installer. checkVersion picks an upgrade host
 * and oemid from the EPG mode and starts AppUpgradeAuxiliaryer. Its callback stores updateInfo and
 * posts HAS_UPGRADE to the private handler. That handler shows the prompts and calls
 * startToUpdate, which drives the progress dialog from FileDownloader callbacks and posts
 * END_UPGRADE or ERROR_UPGRADE back to the handler. Because handler is created with no Looper
 * argument, an instance must be built on a thread that has a Looper, normally the UI thread, for
 * its dialogs to work.
 */
package com.mirono.playback.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirono.android.client.UpAndAu.constants.AuxiliaryConstants;
import com.mirono.android.client.UpAndAu.downloader.FileDownLoaderListener;
import com.mirono.android.client.UpAndAu.downloader.FileDownloader;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer;
import com.mirono.android.client.UpAndAu.upgrade.UpgradeManager;
import com.mirono.playback.Config;
import com.mirono.playback.LauncherApplication;
import com.mirono.playback.R;
import com.mirono.playback.base.common.DeviceUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.model.LocalManager;
import com.mirono.playback.model.ProxyManager;
import com.mirono.playback.model.TVManager;

import java.io.File;

public class Upgrade {

	/**
	 * Message codes for the private handler; HAS_UPGRADE is public because the same code is also
	 * sent to the caller's mHandler.
	 */
	private static final int END_UPGRADE = 100;
	public static final int HAS_UPGRADE = 101;
	private static final int ERROR_UPGRADE = 102;

	private final String apkName = "PlayBack.apk";// apk文件名字
	/**
	 * The download target and the install lookup both use apkPath with apkName. installApp finds
	 * the file because the HAS_UPGRADE prompts pass exactly these two values to startToUpdate.
	 */
	private final String apkPath = LauncherApplication.GetInstance()
			.getFilePath();// apk路径
	private boolean isUpgrade = true; // true表示可以升级，false表示不可以升级
	private Context mContext = null;// 界面上下文
	private ProgressDialog downloadProgressDialog = null;// 对话框
	/**
	 * Caller's handler; the prompts below send it HAS_UPGRADE when an update is required or when
	 * the user accepts one.
	 */
	private Handler mHandler = null;
	/**
	 * Set by the version-check callback before HAS_UPGRADE is posted, and read by the prompt
	 * buttons to start the download.
	 */
	private UpdateInfo updateInfo = null;
	/**
	 * Total size in kilobytes from onFileDownLoadBegin, used to build the progress text.
	 */
	private int fileSize = 0;

	public Upgrade(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Does nothing when no host is found, which happens for an unrecognized EPG mode or for a CS
	 * upgrade URL that is null or has no '?'.
	 */
	public void checkVersion() {

		if (isUpgrade) {
			String versionCode = Config.GetInstance().getVersionCode();
			String oemid = "";
			String host = null;
			if (Config.EPG_B2B.equals(Config.GetInstance().getEpg())) {
				oemid = Config.GetInstance().getOemid();
				host = Config.GetInstance().getUpgradeUrl();
			} else if (Config.EPG_BS.equals(Config.GetInstance().getEpg())) {
				oemid = TVManager.GetInstance().getOemid();
				host = Config.GetInstance().getUpgradeUrl();
			} else if (Config.EPG_CS.equals(Config.GetInstance().getEpg())) {
				oemid = TVManager.GetInstance().getOemid();
				String checkVersionUrl = TVManager.GetInstance().getUrlList()
						.getUpgrade();
				// Only the part before the query string is kept as host, so "a/up?x=1" becomes
				// "a/up"; a URL without '?' leaves host null.
				if (checkVersionUrl != null && checkVersionUrl.contains("?")) {
					host = checkVersionUrl.substring(0, checkVersionUrl
							.indexOf("?"));
				}
			}
			
			LogUtil.d("checkVersion----------->"+host);

			String packageName = DeviceUtil.getAppName(LauncherApplication
					.GetInstance().getApplicationContext());
			if (host != null) {
				AuxiliaryConstants.isCheckProxySpeed = false;
				AppUpgradeAuxiliaryer upgradeAuxiliaryer = new AppUpgradeAuxiliaryer(
						host, oemid, Config.GetInstance().getAppId(),
						packageName, versionCode, TVManager.GetInstance()
								.getUser().getHid(),
						new MyUpgradeVersionCheckCallBack());

				// The result comes later through MyUpgradeVersionCheckCallBack, not as a return
				// value.
				upgradeAuxiliaryer.checkVersion();

			}
		}
	}

	/**
	 * synchronized covers only showing the dialog and starting the thread; the download itself
	 * runs on the new thread outside the lock.
	 */
	public synchronized void startToUpdate(final String downLoadUrl,
			final String saveFilePath, final String apkName, final String fid,
			final String currentversion) {
		initProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits one second after the progress dialog is shown before the download
					// begins; an interrupt here falls into the catch below.
					Thread.sleep(1000);
					FileDownloader loader = new FileDownloader(downLoadUrl,
							saveFilePath, apkName, 1, fid, currentversion,
							new FileDownLoaderListener() {

								public void onFileDownLoadBegin(int size) {
									LogUtil.d("startToUpdate-->onUpgradeFileStart");
									// Bytes become kilobytes by integer division, so 2,500,000
									// bytes gives a max of 2441.
									fileSize = size / 1024;
									downloadProgressDialog.setMax(size / 1024);
								}

								public void onFileDownLoadProgress(int size) {
									LogUtil
											.d("startToUpdate-->onUpgradeFileProgress-->"
													+ size);
									downloadProgressDialog.setProgress(size
											/ 1024);
									// With 1,048,576 bytes received and a 2441 k total, the text
									// reads "1024k/2441k".
									downloadProgressDialog
											.setProgressNumberFormat(size / 1024
													+ "k/" + fileSize
													+ "k");
								}

								public void onFileDownLoadEnd() {
									LogUtil
											.d("startToUpdate-->onUpgradeFileFinish");
									// 设置下载的apk文件对所有用户可读，方便后面的安装

									File file = new File(saveFilePath + "/"
											+ apkName);

									file.setReadable(true, false);
									// Completion and errors go through handler, so the dialogs are
									// built on handler's thread rather than on the download
									// thread.
									handler.sendEmptyMessage(END_UPGRADE);
								}

								public void onFileDownLoadError(String errorMsg) {
									LogUtil.d("startToUpdate-->onUpgradeError");
									Message message = Message.obtain();
									message.what = ERROR_UPGRADE;
									message.obj = errorMsg;
									handler.sendMessage(message);
								}

							});
					loader.download();
				} catch (Exception e) {
					Message message = Message.obtain();
					message.what = ERROR_UPGRADE;
					message.obj = mContext.getResources().getString(
							R.string.server_conn_error);
					handler.sendMessage(message);
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 初始化进度框
	 */
	private void initProgressDialog() {
		// The dialog is created once and then reused; the END_UPGRADE branch sets it to null, so a
		// later download builds a new one.
		if (this.downloadProgressDialog == null) {
			this.downloadProgressDialog = new ProgressDialog(mContext);
			this.downloadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.downloadProgressDialog.setMessage(mContext.getResources()
					.getString(R.string.download_update));
			// Neither the back key nor a touch outside closes it, so it stays up until the
			// END_UPGRADE branch dismisses it.
			this.downloadProgressDialog.setCancelable(false);
			this.downloadProgressDialog.setCanceledOnTouchOutside(false);
		}
		this.downloadProgressDialog.show();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case END_UPGRADE: {
				if (downloadProgressDialog != null) {
					downloadProgressDialog.setProgress(100);
					downloadProgressDialog.setMessage("下载完毕");
					downloadProgressDialog.dismiss();
					downloadProgressDialog = null;
				}

				TVAlertDialog.Builder b = new TVAlertDialog.Builder(mContext)
						.setSingleLine(false).setTitle("软件包下载完毕,请您安装")
						.setCancelable(false).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										installApp();
									}
								});

				b.create().show();

				break;

			}
			case ERROR_UPGRADE: {
				TVAlertDialog.Builder b = new TVAlertDialog.Builder(mContext)
						.setSingleLine(false).setCancelable(false).setTitle(
								"下载文件时出现异常").setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 杀死当前的进程
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}
								});
				b.create().show();
				break;
			}

			case HAS_UPGRADE: {
				// A required upgrade tells the caller at once and offers only a confirm button. An
				// optional one adds a cancel button and tells the caller only when the user
				// confirms.
				if (updateInfo.upgradeRequired()) {
					mHandler.sendEmptyMessage(HAS_UPGRADE);
					TVAlertDialog.Builder b = new TVAlertDialog.Builder(mContext)
							.setSingleLine(false)
							.setCancelable(false)
							.setTitle("您的版本已经不能使用，请更新新版本！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											startToUpdate(updateInfo
													.getDownloadUrl(),
													apkPath, apkName, updateInfo
															.getFid(),
													updateInfo
															.getCurrentVersion());
										}
									});
					b.create().show();
				} else {
					TVAlertDialog.Builder b = new TVAlertDialog.Builder(mContext)
							.setSingleLine(false)
							.setCancelable(false)
							.setTitle("您的版本已经不能使用，请更新新版本！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											mHandler
													.sendEmptyMessage(HAS_UPGRADE);
											startToUpdate(updateInfo
													.getDownloadUrl(),
													apkPath, apkName, updateInfo
															.getFid(),
													updateInfo
															.getCurrentVersion());

										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).setPositiveButtonFocus(true);
					b.create().show();
				}
				break;
			}

			}
		}

	};

	/**
	 * 安装apk
	 */
	private void installApp() {
		// Proxy and local data are cleared on a separate thread, so installation starts without
		// waiting for that cleanup to finish.
		new Thread(new Runnable() {// 清空相关数据
					public void run() {
						ProxyManager.GetInstance().exitProxy();
						ProxyManager.GetInstance().deleteProxyFiles();
						LocalManager.GetInstance().deleteFiles();
					}
				}).start();
		File file = new File(apkPath, apkName);
		// If the file is missing, a short toast is shown and nothing is installed.
		if (!file.exists()) {
			Toast.makeText(mContext, "找不到安装文件", Toast.LENGTH_SHORT).show();
		} else {
			UpgradeManager.GetInstance().install(mContext, file);
		}

	}

	private class MyUpgradeVersionCheckCallBack implements
			AppUpgradeAuxiliaryer.UpgradeVersionCheckCallBack {

		/**
		 * Only stores the data and posts a message, so the dialog work happens on handler's thread
		 * whatever thread calls this.
		 */
		public void onHasUpgrade(UpdateInfo updateInfoArg) {
			LogUtil.d("Upgrade-->onHasUpgrade");
			Message message = Message.obtain();
			message.what = HAS_UPGRADE;

			// 先保存升级信息，handler处理消息时会读取它
			updateInfo = updateInfoArg;
			handler.sendMessage(message);
		}

		/**
		 * Check errors are only logged, as is the no-upgrade case below; no dialog is shown and
		 * mHandler is not told.
		 */
		public void onError(String errorMsg) {
			LogUtil.d("Upgrade-->onError");

		}

		/**
		 * The parameter shadows the field, so updateInfo keeps its previous value here.
		 */
		public void onNOUpgrade(UpdateInfo updateInfo) {
			LogUtil.d("Upgrade-->onNOUpgrade");

		}

	}
}

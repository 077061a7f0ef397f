/*
 * Downloads an upgrade package to local storage while showing a progress dialog, then offers to
 * install it. startToDownload() records where the file goes, shows the dialog and runs
 * ApkDownloader on a new thread. The downloader's listener sizes and advances the dialog and posts
 * end or error messages to the handler, which turns them into alert dialogs. Confirming the end
 * alert runs installApp(); confirming the error alert kills the process. The context must be an
 * Activity, because installApp() casts it to finish it.
 */
package com.mirono.playback.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirono.android.client.UpAndAu.downloader.ApkDownloader;
import com.mirono.android.client.UpAndAu.downloader.FileDownLoaderListener;
import com.mirono.android.client.UpAndAu.upgrade.UpgradeManager;
import com.mirono.playback.R;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.model.LocalManager;
import com.mirono.playback.model.ProxyManager;

import java.io.File;

public class Download {

	private static final int END_UPGRADE = 100;
	public static final int HAS_UPGRADE = 101;
	private static final int ERROR_UPGRADE = 102;

	private String apkName = null;
	private String apkPath = null;
	private Context mContext = null;
	private ProgressDialog downloadProgressDialog = null;
	/**
	 * Package size in kilobytes, set when the download begins and shown as the denominator of the
	 * progress label.
	 */
	private int fileTotalsize = 0;

	public Download(Context context) {
		mContext = context;
	}

	/**
	 * @param downLoadUrl
	 *            下载apk路径
	 * @param saveFilePath
	 *            本地保存路劲
	 * @param apkName
	 *            apk名称
	 */
	public synchronized void startToDownload(final String downLoadUrl,
			final String saveFilePath, final String apkName) {
		// synchronized covers only this setup; the download keeps running on its own thread after
		// the method returns, so a second call can start a second download that overwrites apkPath
		// and apkName.
		LogUtil.d("startToDownload--->downLoadUrl-->" + downLoadUrl
				+ "---saveFilePath-->" + saveFilePath + "--apkName-->"
				+ apkName);
		// 赋给全局变量
		apkPath = saveFilePath;
		this.apkName = apkName;
		initProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					final ApkDownloader apkLoader = new ApkDownloader(
							downLoadUrl, saveFilePath, apkName,
							new FileDownLoaderListener() {

								@SuppressLint("NewApi")
								public void onFileDownLoadProgress(int size) {
									LogUtil.d("startToDownload-->onFileDownLoadProgress-->"
											+ size);
									// Bytes are shown as whole kilobytes: at 1,048,576 of
									// 5,242,880 bytes the bar sits at 1024 of 5120 and reads
									// 1024k/5120k.
									downloadProgressDialog.setProgress(size / 1024);
									downloadProgressDialog
											.setProgressNumberFormat(size / 1024
													+ "k/" + fileTotalsize
													+ "k");
								}

								public void onFileDownLoadError(String msg) {
									LogUtil.d("startToDownload-->onFileDownLoadError");
									Message message = Message.obtain();
									message.what = ERROR_UPGRADE;
									message.obj = msg;
									handler.sendMessage(message);
								}

								@SuppressLint("NewApi")
								public void onFileDownLoadEnd() {
									LogUtil.d("startToDownload-->onFileDownLoadEnd");
									File temp = new File(saveFilePath + "/"
											+ apkName);
									// Makes the package readable by every user, not only its
									// owner, so a process other than this app can open it for
									// installation.
									temp.setReadable(true, false);
									handler.sendEmptyMessage(END_UPGRADE);
								}

								public void onFileDownLoadBegin(int fileSize) {
									LogUtil.d("startToDownload-->onFileDownLoadBegin---fileSize--->"
											+ fileSize);
									// Integer division: a file under 1024 bytes gives a maximum of
									// 0.
									fileTotalsize = fileSize / 1024;
									downloadProgressDialog.setMax(fileTotalsize);
								}
							});
					apkLoader.download();
				} catch (Exception e) {
					// Any exception from building or running the downloader is reported through
					// the same error path as a listener error.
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

	// 初始化同步显示，刷新操作的对话框
	private void initProgressDialog() {
		// The dialog is reused while it exists; the end and error paths set it to null, so the
		// next download builds a new one.
		if (downloadProgressDialog == null) {
			downloadProgressDialog = new ProgressDialog(mContext);
			// 设置ProgressDialog 的进度条风格
			downloadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置ProgressDialog 提示信息;
			downloadProgressDialog.setMessage(mContext.getResources()
					.getString(R.string.download_mirono_epg));
			// 默认Cancelable 是true ;所以要设置成false，否则按返回键时对话框会消失，实际可能并未停止操作;
			downloadProgressDialog.setCancelable(false);
			downloadProgressDialog.setCanceledOnTouchOutside(false);
		}
		downloadProgressDialog.show();
	}

	private void installApp() {
		// Clearing proxy and local files runs on its own thread alongside the install check, so it
		// may not be finished when the install starts.
		new Thread(new Runnable() {
			public void run() {
				ProxyManager.GetInstance().exitProxy();
				ProxyManager.GetInstance().deleteProxyFiles();
				LocalManager.GetInstance().deleteFiles();
			}
		}).start();
		File file = new File(apkPath, apkName);
		if (!file.exists()) {
			Toast.makeText(mContext, "找不到安装文件", Toast.LENGTH_SHORT).show();
		} else {
			UpgradeManager.GetInstance().install(mContext, file);
			((Activity) mContext).finish();
		}
	}

	/**
	 * Bound to the thread that constructs Download, which must have a Looper; the end and error
	 * alerts are shown from here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case END_UPGRADE:
				if (null != downloadProgressDialog) {
					// 关闭进度
					downloadProgressDialog.setProgress(100);
					downloadProgressDialog.setMessage("下载完毕");
					downloadProgressDialog.dismiss();
					downloadProgressDialog = null;
				}

				new TVAlertDialog.Builder(mContext)

						.setTitle("软件包下载完毕,请您安装")
						.setCancelable(false)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										installApp();
									}
								}).create().show();

				break;

			case ERROR_UPGRADE:
				new TVAlertDialog.Builder(mContext)
						.setCancelable(false).setTitle("下载文件时出现异常")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (null != downloadProgressDialog) {
											downloadProgressDialog.dismiss();
											downloadProgressDialog = null;
										}
										// Ends the whole process once the error is acknowledged.
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}).create().show();
				break;

			default:
				break;
			}
		}
	};
}

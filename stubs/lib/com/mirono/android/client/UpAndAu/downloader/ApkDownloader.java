// Stand-in for the upgrade library's apk downloader (the real UpAndAu jar is not available here).
package com.mirono.android.client.UpAndAu.downloader;

public class ApkDownloader extends FileDownloader {

	public ApkDownloader(String url, String saveFilePath, String fileName,
			FileDownLoaderListener listener) {
		super(url, saveFilePath, fileName, 1, null, null, listener);
	}
}

// Stand-in for the upgrade library's download listener (the real UpAndAu jar is not available here).
package com.mirono.android.client.UpAndAu.downloader;

/** Hears a download's steps; sizes are in bytes, progress is the count downloaded so far. */
public interface FileDownLoaderListener {
	void onFileDownLoadBegin(int fileSize);

	void onFileDownLoadProgress(int size);

	void onFileDownLoadEnd();

	void onFileDownLoadError(String errorMsg);
}

// Stand-in for the upgrade library's downloader (the real UpAndAu jar is not available here).
// It downloads over one HTTP connection whatever thread count it is given.
package com.mirono.android.client.UpAndAu.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	private final String url;
	private final File file;
	private final FileDownLoaderListener listener;

	public FileDownloader(String url, String saveFilePath, String fileName, int threadCount,
			String fid, String currentVersion, FileDownLoaderListener listener) {
		this.url = url;
		this.file = new File(saveFilePath, fileName);
		this.listener = listener;
	}

	/** Runs on the caller's thread; the listener hears the begin, the progress and the end or the error. */
	public void download() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.onFileDownLoadError("download answered " + connection.getResponseCode());
				return;
			}
			int total = connection.getContentLength();
			listener.onFileDownLoadBegin(total);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[16 * 1024];
			int size = 0;
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				size += count;
				listener.onFileDownLoadProgress(size);
			}
			out.close();
			in.close();
			connection.disconnect();
			if (total >= 0 && size != total) {
				file.delete();
				listener.onFileDownLoadError("download broken at " + size + " of " + total);
				return;
			}
			listener.onFileDownLoadEnd();
		} catch (Exception e) {
			file.delete();
			listener.onFileDownLoadError(String.valueOf(e));
		}
	}
}

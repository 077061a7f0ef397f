/*
 * Nothing is parsed here: parse() is a blocking HTTP POST that sends the XML as a UTF-8 text/xml
 * body and returns the reply decoded as UTF-8, with timeouts taken from Config.
 */
package com.mirono.statistics.parse;

import com.mirono.statistics.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a report's XML to the report server.
 */
public class PageMessageParse {

	/**
	 * POSTs xml to url and returns the reply's body; throws when the server cannot be reached or
	 * answers with an error.
	 */
	public String parse(String url, String xml) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Config's values go straight to HttpURLConnection, which reads them as milliseconds.
			connection.setConnectTimeout(Config.connectTimeout);
			connection.setReadTimeout(Config.readTimeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			// Checked after the body is written: getResponseCode sends the request and waits for
			// the status.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("report answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				reply.write(buffer, 0, count);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs on every path, including the error-status throw, so the connection is always
			// released.
			connection.disconnect();
		}
	}
}

/*
 * Network helpers: get reads a whole HTTP response body into memory and decodes it, giving null
 * instead of throwing; isConnected asks ConnectivityManager about the active network.
 */
package iapp.eric.weather.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
	/**
	 * HTTP GET
	 * @param charset 返回内容的编码，null为UTF-8
	 * @return 返回内容，任何失败（包括空url）返回null
	 */
	public static String get(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read blocks until it has at least one byte or reaches the end of the stream, so the
			// loop stops only at -1.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString(charset == null ? "UTF-8" : charset);
		} catch (Exception e) {
			TraceX.Info("get " + url + " fail:" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}

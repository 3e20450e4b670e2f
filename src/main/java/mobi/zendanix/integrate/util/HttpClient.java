/*
 * Each post binds a handler to the main looper, runs the request on a new thread, and posts the
 * callback back. Callers therefore always get exactly one onResult on the main thread, with null
 * on any failure.
 */
package mobi.zendanix.integrate.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a JSON object to the SDK portal off the main thread and hands the JSON answer, or null when
 * the call fails, to the callback on the main looper.
 */
public class HttpClient {
	public interface Callback {
		void onResult(JSONObject result);
	}

	/** @return whether the portal answered with code 0 */
	public static boolean isOk(JSONObject result) {
		// A missing code counts as -1, so {"code":0} is ok, while {"code":1}, an answer without a
		// code, or null is not.
		return result != null && result.optInt("code", -1) == 0;
	}

	public static void post(final String url, final Map<String, String> params, final Callback callback) {
		// Created on the calling thread but bound to the main looper, so post can be called from
		// any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					// The map becomes one flat JSON object of string values.
					out.write(new JSONObject(params).toString().getBytes("UTF-8"));
					out.close();
					// getInputStream throws for a status of 400 or above, so such an answer lands
					// in the catch with result null.
					InputStream in = connection.getInputStream();
					// A body that is not a JSON object also throws, which also gives null.
					result = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
				} catch (Exception e) {
					SdkLogger.log("请求失败 " + url + " " + e);
				}
				// Copied to a final local because the inner Runnable can only capture effectively
				// final values, and result is reassigned in the try.
				final JSONObject answer = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answer);
					}
				});
			}
		}).start();
	}
}

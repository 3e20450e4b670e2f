/*
 * Logs at debug level under one fixed tag; prefixing "" turns a null message into the text null.
 */
package mobi.zendanix.integrate.util;

import android.util.Log;

public class SdkLogger {
	public static final String TAG = "zendanix_sdk";

	public static void log(String msg) {
		Log.d(TAG, "" + msg);
	}
}

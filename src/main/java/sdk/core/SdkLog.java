package sdk.core;

import android.util.Log;

/** The SDK's log: method and parameter lines only while debug is on, errors always. */
public class SdkLog {
	static final String TAG = "SDKAgent";
	/**
	 * False until setDebug turns it on.
	 */
	static boolean debug;

	public static void method(String name) {
		if (debug) Log.d(TAG, "method: " + name);
	}

	public static void param(String param) {
		if (debug) Log.d(TAG, "param: " + param);
	}

	/**
	 * Errors are logged whatever debug is.
	 */
	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	public static void exception(Exception e) {
		error("exception", e);
	}
}

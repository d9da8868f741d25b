package stubs;

import android.util.Log;

/**
 * Stand-in for the analytics services (Umeng, Facebook), which can't be had here: it logs each
 * session reported to it and keeps nothing.
 */
public class Analytics {
	public static void onSession(String service, int type, long length, int level) {
		Log.i("Analytics", service + " session type=" + type + " length=" + length + " level=" + level);
	}
}

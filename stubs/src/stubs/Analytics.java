package stubs;

import android.util.Log;

/** Stand-in for the analytics services (Umeng, Facebook): it logs each session reported to it. */
public class Analytics {
	public static void onSession(String service, int type, long length, int level) {
		Log.i("Analytics", service + " session type=" + type + " length=" + length + " level=" + level);
	}
}

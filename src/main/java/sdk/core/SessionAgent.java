package sdk.core;

import android.app.Activity;
import android.content.Context;

import stubs.Analytics;

/** A session runs from resume to pause or exit; its length adds to the use time and is reported. */
public class SessionAgent {
	private static long start;

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
		// The session starts at the recorder's last active time.
		start = TimeRecorder.getInstance().getLastActiveTime();
	}

	public static void onPause(Activity activity) {
		onExit(activity);
	}

	public static void onExit(Context context) {
		// 0 means no open session, so an exit right after a pause counts nothing twice.
		if (start == 0) return;
		long length = TimeRecorder.getInstance().getLastActiveTime() - start;
		start = 0;
		// Use time accumulates in preferences across launches and feeds AdManager.isDelay.
		SdkCore.prefs().edit().putLong("useTime", getUseTime() + length).apply();
		Analytics.onSession("umeng", AdConfig.umengAnalyticsType, length, AdConfig.level);
		// Facebook always gets type 0.
		if (AdConfig.facebookAnalytics) Analytics.onSession("facebook", 0, length, AdConfig.level);
	}

	/** Milliseconds of use over all sessions. */
	static long getUseTime() {
		return SdkCore.prefs().getLong("useTime", 0);
	}
}

/*
 * Holds state shared across the SDK and set by the lifecycle calls: the main-thread handler, the
 * application context, the current activity and the parsed configuration. init must run before
 * onCreate, because init creates the handler. onCreate records screen metrics into AdSize and, on
 * its first call after init, starts updateGeo. updateGeo reads the configuration off the main
 * thread, applies it on the handler and then has AdManager load ads. The getters read config and
 * return empty or false values until it arrives.
 */
package sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.commons.plugin.AdSize;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Keeps the context, the current activity and the online configuration. */
public class SdkCore {
	public static Handler handler;
	static Context context;
	/** The current activity: full-screen ads show on it. */
	static Activity activity;
	/** The applied configuration; null until it has come. */
	static JSONObject config;
	private static boolean started;

	public static void init() {
		// A main-looper handler, so the configuration is applied and ads load on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		config = null;
		// Clearing started lets the next onCreate fetch the configuration again.
		started = false;
		AdSettings.getInstance().apply(null);
	}

	public static void onCreate(Activity a) {
		context = a.getApplicationContext();
		activity = a;
		DisplayMetrics metrics = a.getResources().getDisplayMetrics();
		AdSize.density = metrics.density;
		// Converts 50 density-independent pixels to pixels; for example, density 2 gives 100.
		AdSize.bannerHeight = (int) (50 * metrics.density);
		AdSize.widthPixels = metrics.widthPixels;
		AdSize.heightPixels = metrics.heightPixels;
		// Later activities do not refetch; calling updateGeo directly still refreshes the
		// configuration.
		if (!started) {
			started = true;
			updateGeo();
		}
	}

	public static void onResume(Activity a) {
		activity = a;
	}

	public static void onPause(Activity a) {
	}

	public static void onDestroy(Activity a) {
		// Only the destroyed activity itself is cleared, so an activity resumed in the meantime
		// stays current.
		if (activity == a) activity = null;
	}

	/** Reads the configuration on a background thread and applies it on the handler. */
	public static void updateGeo() {
		String url = AdConfig.configUrl;
		new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				// The "\\A" delimiter makes the scanner return the whole stream as one token.
				JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				handler.post(() -> {
					// config must be set before loadAds, because AdManager.load skips every format
					// while config is null.
					config = json;
					AdSettings.getInstance().apply(json.optJSONObject("ads"));
					AdManager.loadAds();
				});
			} catch (Exception e) {
				// An unreadable URL or invalid JSON is only logged, and the earlier configuration
				// stays in force.
				SdkLog.error("config " + url, e);
			}
		}).start();
	}

	static JSONObject get(String key) {
		JSONObject value = config == null ? null : config.optJSONObject(key);
		return value == null ? new JSONObject() : value;
	}

	public static String getOnlineParam(String key) {
		return get("params").optString(key);
	}

	public static String getGeo() {
		return config == null ? "" : config.optString("geo");
	}

	public static String getAreaCode() {
		return config == null ? "" : config.optString("area");
	}

	public static boolean getCheckCtrl() {
		return config != null && config.optBoolean("check");
	}

	public static boolean getCheckCtrl(String mode) {
		// A per-mode flag under "checks", falling back to the global "check" flag when that mode
		// is absent.
		return get("checks").optBoolean(mode, getCheckCtrl());
	}

	public static boolean getCheckResult() {
		return config != null && config.optBoolean("result");
	}

	public static void setDebug(boolean debug) {
		SdkLog.debug = debug;
	}

	static SharedPreferences prefs() {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
	}

	static Context viewContext(Context c) {
		return AdConfig.noActivity ? c.getApplicationContext() : c;
	}

	static void place(Activity a, View view, int width, int height, int x, int y) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
		params.leftMargin = x;
		params.topMargin = y;
		a.addContentView(view, params);
	}

	static void remove(View view) {
		// Removes only a view that is attached; a null or detached view is left alone.
		if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
	}
}

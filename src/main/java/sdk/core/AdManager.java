/*
 * Holds at most one loaded view per format in a shared map and loads a format only once the online
 * configuration has arrived. Each view is handed out once, and that format is reloaded as soon as
 * it is taken. request asks the configured network through AdNetwork and reports start, success
 * and error to the listener. load stores the result, take removes it, and show wraps it in a
 * full-screen dialog on SdkCore's current activity. Banners and natives are added to the
 * activity's content view instead. Interstitials are gated by the use-time delay and, optionally,
 * by per-page call counting kept in calls.
 */
package sdk.core;

import static com.obvadex.commons.plugin.AdType.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.commons.ads.AdListener;
import com.obvadex.commons.ads.canvas.view.AdView;
import com.obvadex.commons.ads.listener.ExitListener;
import com.obvadex.commons.data.AdBase;

import java.util.HashMap;
import java.util.Map;

import stubs.AdNetwork;

/** Loads ads from the configuration's networks and shows them; events go to the app's AdListener. */
public class AdManager {
	/**
	 * Map keys for the formats: a native slot is keyed by "native" plus its type, so "native0" is
	 * the default slot.
	 */
	private static final String INTERSTITIAL = "interstitial", VIDEO = "video", NATIVE = "native";
	/**
	 * A listener that does nothing, so callbacks made before setAdListener still have a target.
	 */
	private static AdListener listener = new AdListener() {
		public void onAdError(AdBase ad, String msg, Exception exc) {}
		public void onAdLoadSucceeded(AdBase ad) {}
		public void onAdNoFound(AdBase ad) {}
	};
	/** Loaded ads by format; each is used once. */
	private static final Map<String, View> ads = new HashMap<>();
	/** How often showInterstitial has been called for each page. */
	private static final Map<String, Integer> calls = new HashMap<>();
	/**
	 * nativeView is the one view placed by showNative(Activity, ...), kept so hideNative can
	 * remove it; paused lets onResume tell a return from the background apart from the first
	 * resume.
	 */
	private static AdView bannerView;
	private static View nativeView;
	private static boolean paused, transparentNavBar;

	public static void init() {
		// Drops cached ads and page counters, so a restart loads again and counts each page from
		// zero.
		ads.clear();
		calls.clear();
	}

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
		// A home interstitial shows only on a resume that follows a pause, and only when the
		// option is on; the pause flag is cleared either way.
		if (paused && AdConfig.homeShowInterstitial) showInterstitial("home", 0);
		paused = false;
	}

	public static void onPause(Activity activity) {
		paused = true;
	}

	public static void onDestroy(Activity activity) {
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public static void setTransparentNavBar(boolean transparent) {
		transparentNavBar = transparent;
	}

	/** Asks the type's network for an ad and tells the listener how it went. */
	static void request(Context context, int type, String format, AdNetwork.Callback callback) {
		// A load belongs to no page, so page is null and callBackType is 0; the network name comes
		// from the configuration and is empty when the configuration names none.
		AdBase ad = ad(type, null, 0);
		String network = ad.name;
		listener.onAdStartLoad(ad);
		// Picks the unit id that matches the network; any other network gets a null unit id.
		String unitId = "admob".equals(network) ? AdConfig.admobTestId
				: "facebook".equals(network) ? AdConfig.facebookTestId
				: "unity".equals(network) ? AdConfig.unityZoneId : null;
		AdNetwork.load(context, network, unitId, format, new AdNetwork.Callback() {
			public void onLoaded(View view) {
				// Click reporting is attached at load with the page-less AdBase; take attaches it
				// again with the caller's AdBase, which replaces it because a view keeps one click
				// listener.
				clicks(view, ad);
				listener.onAdLoadSucceeded(ad);
				callback.onLoaded(view);
			}

			public void onFailed(String error) {
				listener.onAdError(ad, error, null);
				callback.onFailed(error);
			}
		});
	}

	private static AdBase ad(int type, String page, int callBackType) {
		return new AdBase(AdSettings.getInstance().getNetwork(type), type, page, callBackType);
	}

	private static void clicks(View view, AdBase ad) {
		view.setOnClickListener(v -> listener.onAdClicked(ad));
	}

	/** Once the configuration has come, loads the ad of that format unless it is loaded. */
	private static void load(String format, int type) {
		// Does nothing before the configuration has come or while that slot still holds a view; a
		// failed load is dropped, so the slot stays empty until load runs again from take or
		// hasNative.
		if (SdkCore.config != null && !ads.containsKey(format)) request(SdkCore.viewContext(SdkCore.context), type, format, new AdNetwork.Callback() {
			public void onLoaded(View view) {
				ads.put(format, view);
			}

			public void onFailed(String error) {
			}
		});
	}

	static void loadAds() {
		load(INTERSTITIAL, TYPE_INTERSTITIAL);
		load(VIDEO, TYPE_VIDEO);
		// Only the default native slot is preloaded; any other native type loads first on
		// hasNative(type).
		load(NATIVE + 0, TYPE_NATIVE);
	}

	/** Takes a loaded ad and loads the next; null (after onAdNoFound) when none is ready. */
	private static View take(String format, int type, AdBase ad, boolean ready) {
		// When not ready, a stored view is left in place, but the caller still gets onAdNoFound.
		View view = ready ? ads.remove(format) : null;
		if (view == null) listener.onAdNoFound(ad);
		else clicks(view, ad);
		// Reloads every time; load does nothing when the slot still holds a view, for example when
		// ready was false.
		load(format, type);
		return view;
	}

	/** Shows the ad full-screen on the current activity, with a Close button. */
	private static void show(String format, int type, String page, int callBackType, boolean ready, boolean reward) {
		AdBase ad = ad(type, page, callBackType);
		Activity activity = SdkCore.activity;
		// Having no current activity counts as not ready, so no dialog is built and onAdNoFound
		// fires.
		View view = take(format, type, ad, ready && activity != null);
		if (view == null) return;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(v -> dialog.dismiss());
		layout.addView(close);
		layout.addView(view, new LinearLayout.LayoutParams(-1, -1));
		dialog.setContentView(layout);
		// Closing by any route fires onAdClosed and then, for reward shows, onRewarded.
		dialog.setOnDismissListener(d -> {
			listener.onAdClosed(ad);
			if (reward) listener.onRewarded(ad);
		});
		// The window flag is set before show so it is in place when the dialog appears.
		if (transparentNavBar) dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		dialog.show();
		listener.onAdShow(ad);
	}

	public static boolean hasInterstitial(String page) {
		// The page is not consulted: an interstitial is available only when one is stored and the
		// use-time delay has passed.
		return ads.containsKey(INTERSTITIAL) && !isDelay();
	}

	public static void showInterstitial(String page, int callBackType) {
		show(INTERSTITIAL, TYPE_INTERSTITIAL, page, callBackType, hasInterstitial(page), false);
	}

	/** With isGap, the n-th call for a page shows when n >= startpos and (n - startpos) % gap == 0. */
	public static void showInterstitial(boolean isGap, int startpos, String page, int callBackType) {
		// n counts every call for the page, shown or not; with startpos 2 and gap 2, six calls
		// give n = 2, 4 and 6 as the shows, three in all.
		int n = calls.merge(page, 1, Integer::sum);
		if (!isGap || n >= startpos && (n - startpos) % AdSettings.getInstance().getGap() == 0) showInterstitial(page, callBackType);
	}

	public static void showInterstitial(boolean isGap, int startpos, int delayMillis, String page) {
		// Runs on the main-thread handler after the delay, with callBackType 0.
		SdkCore.handler.postDelayed(() -> showInterstitial(isGap, startpos, page, 0), delayMillis);
	}

	public static boolean hasInterstitialGift(String page) {
		return hasInterstitial(page);
	}

	public static void showInterstitialGift(String page) {
		// Uses the same gate as a plain interstitial but rewards the player on close.
		show(INTERSTITIAL, TYPE_INTERSTITIAL, page, 0, hasInterstitial(page), true);
	}

	public static boolean hasVideo() {
		return ads.containsKey(VIDEO);
	}

	public static void showVideo() {
		// Videos have no delay gate, and ready is true, so an empty slot reports onAdNoFound.
		show(VIDEO, TYPE_VIDEO, null, 0, true, true);
	}

	public static boolean hasNative(int type) {
		// Triggers a load of that slot as a side effect, so a false result can turn true once the
		// network answers.
		load(NATIVE + type, TYPE_NATIVE);
		return ads.containsKey(NATIVE + type);
	}

	public static boolean hasNative() {
		return hasNative(0);
	}

	/** Takes the native ad of that type on the native background colour; null when none is ready. */
	private static View nativeAd(int type) {
		View view = take(NATIVE + type, TYPE_NATIVE, ad(TYPE_NATIVE, null, 0), true);
		if (view == null) return null;
		FrameLayout frame = new FrameLayout(view.getContext());
		// The 8-pixel padding leaves a border of the background colour around the ad.
		frame.setBackgroundColor(AdConfig.nativeBackgroundColor);
		frame.setPadding(8, 8, 8, 8);
		frame.addView(view);
		return frame;
	}

	public static void showNative(Activity activity, int width, int height, int x, int y) {
		// Removes any earlier placed native, so at most one is placed at a time.
		hideNative(activity);
		nativeView = nativeAd(0);
		if (nativeView != null) SdkCore.place(activity, nativeView, width, height, x, y);
	}

	public static void hideNative(Activity activity) {
		SdkCore.remove(nativeView);
		nativeView = null;
	}

	public static void showNative(ViewGroup group, int type) {
		View view = nativeAd(type);
		if (view != null) group.addView(view);
	}

	public static void showBanner(Activity activity, int gravity) {
		hideBanner(activity);
		// viewContext gives the application context when noActivity is set; the view's own layout
		// size is reused for its placement.
		bannerView = new AdView(SdkCore.viewContext(activity));
		ViewGroup.LayoutParams size = bannerView.getLayoutParams();
		// Horizontal centring is always combined with the caller's vertical gravity.
		activity.addContentView(bannerView, new FrameLayout.LayoutParams(size.width, size.height, gravity | Gravity.CENTER_HORIZONTAL));
	}

	public static void showBanner(Activity activity) {
		showBanner(activity, Gravity.BOTTOM);
	}

	public static boolean hasBanner() {
		return bannerView != null && bannerView.getBanner() != null;
	}

	public static void hideBanner(Activity activity) {
		SdkCore.remove(bannerView);
		bannerView = null;
	}

	public static void showExit(Activity activity, ExitListener exitListener) {
		// Adds the native ad only while the default slot holds one; nativeAd takes it, which
		// starts the next load.
		new AlertDialog.Builder(activity).setMessage("Exit?").setView(ads.containsKey(NATIVE + 0) ? nativeAd(0) : null)
				.setPositiveButton("Exit", (dialog, which) -> exitListener.onExit()).setNegativeButton("Cancel", null).show();
	}

	public static boolean isDelay() {
		// The delay is configured in seconds and the use time is in milliseconds, so a delay of 10
		// needs 10000 ms of use.
		return SessionAgent.getUseTime() < AdSettings.getInstance().getDelay() * 1000L;
	}

	/** 1 when a video is ready, else 2 when an offer task is, else 0. */
	public static int hasVideoOrTask() {
		return hasVideo() ? 1 : SelfPromoManager.hasOffer() ? 2 : 0;
	}

	public static void showTask(Activity activity) {
		// Falls back to the offer list when no video is stored.
		if (hasVideo()) showVideo();
		else SelfPromoManager.showOffer(activity);
	}
}

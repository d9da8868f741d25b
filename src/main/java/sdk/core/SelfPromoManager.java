package sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.listener.TaskActiveListener;
import com.obvadex.commons.self.IconClickListener;
import com.obvadex.commons.self.NativeAdData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Promotes the configuration's apps, leaving out installed apps and rewarded tasks. */
public class SelfPromoManager {
	public static TaskActiveListener taskActiveListener;
	private static View icon;
	private static boolean offerNotShowCoins;
	private static String coinUnit = "coins";
	private static float coinCurrency = 1;

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
		// Passing null pays through taskActiveListener, if one is set.
		TaskRewardHelper.exeActiveTaskReward(null);
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		hideIcon(activity);
	}

	static List<JSONObject> all() {
		List<JSONObject> list = new ArrayList<>();
		// Empty until the configuration has come.
		JSONArray apps = SdkCore.config == null ? null : SdkCore.config.optJSONArray("apps");
		for (int i = 0; apps != null && i < apps.length(); i++) list.add(apps.optJSONObject(i));
		return list;
	}

	/** Apps not installed: with task -1 all of them, else the tasks not rewarded yet (0 every kind, or that kind). */
	static List<JSONObject> apps(int task) {
		List<JSONObject> list = all();
		// Removes installed apps. For task >= 0 it also removes non-tasks (task 0), other kinds
		// when task > 0, and tasks already rewarded. E.g. task 0 keeps every unrewarded task of
		// any kind.
		list.removeIf(app -> installed(app) || task >= 0 && (app.optInt("task") == 0 || task > 0 && app.optInt("task") != task
				|| SdkCore.prefs().getBoolean("rewarded" + app.optString("pkg"), false)));
		return list;
	}

	static boolean installed(JSONObject app) {
		try {
			// Any package info means installed. Only NameNotFoundException means not installed.
			SdkCore.context.getPackageManager().getPackageInfo(app.optString("pkg"), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static Intent intent(JSONObject app) {
		// The new-task flag lets a non-activity context start it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("link"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void open(Context context, JSONObject app) {
		context.startActivity(intent(app));
		// TaskRewardHelper pays only on this mark.
		SdkCore.prefs().edit().putBoolean("clicked" + app.optString("pkg"), true).apply();
	}

	private static JSONObject first() {
		List<JSONObject> apps = apps(-1);
		// The first app not installed, in configuration order, tasks included.
		return apps.isEmpty() ? null : apps.get(0);
	}

	private static void list(Context context, String title, List<JSONObject> apps, boolean coins) {
		String[] items = new String[apps.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = apps.get(i).optString("name");
			// Coins scale by the coin currency and are rounded, e.g. 100 at 1.5 shows "+150
			// coins".
			if (coins) items[i] += " +" + Math.round(apps.get(i).optInt("coins") * coinCurrency) + " " + coinUnit;
		}
		// which indexes apps, and items mirror apps one to one.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, (dialog, which) -> open(context, apps.get(which))).show();
	}

	public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener listener) {
		// Replaces any icon already shown. With no app to promote, nothing is placed.
		hideIcon(activity);
		JSONObject app = first();
		if (app == null) return;
		TextView view = new TextView(activity);
		view.setBackgroundColor(0xFF2E7D32);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		view.setText(app.optString("name"));
		view.setOnClickListener(v -> {
			open(activity, app);
			if (listener != null) listener.onIconClick();
		});
		icon = view;
		SdkCore.place(activity, view, width, height, x, y);
	}

	public static void hideIcon(Activity activity) {
		SdkCore.remove(icon);
		icon = null;
	}

	public static boolean hasIcon() {
		return first() != null;
	}

	public static void iconClick() {
		JSONObject app = first();
		if (app != null) open(SdkCore.context, app);
	}

	public static void showOffer(Context context) {
		showOffer(context, SDKAgent.TASK_ALL);
	}

	public static void showOffer(Context context, int type) {
		list(context, "Offers", apps(type), !offerNotShowCoins);
	}

	public static boolean hasOffer(int type) {
		return !apps(type).isEmpty();
	}

	public static boolean hasOffer() {
		return hasOffer(SDKAgent.TASK_ALL);
	}

	public static void showMore(Activity activity) {
		list(activity, "More apps", apps(-1), false);
	}

	public static boolean hasMore() {
		// Same test as hasIcon: any app not installed.
		return hasIcon();
	}

	public static void showPush(Context context) {
		JSONObject app = first();
		// Push is on unless setPushEnable(false) has been stored.
		if (app == null || !SdkCore.prefs().getBoolean("push", true)) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8 and later the channel must exist before notify.
		manager.createNotificationChannel(new NotificationChannel("sdk", "Apps", NotificationManager.IMPORTANCE_DEFAULT));
		// A fixed id of 1, so each push replaces the previous one.
		manager.notify(1, new Notification.Builder(context, "sdk").setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(app.optString("name")).setContentText(app.optString("desc")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent(app), PendingIntent.FLAG_IMMUTABLE)).build());
	}

	public static void setPushEnable(boolean enable) {
		SdkCore.prefs().edit().putBoolean("push", enable).apply();
	}

	private static List<JSONObject> followTasks(String feature) {
		List<JSONObject> list = apps(SDKAgent.TASK_FOLLOW);
		// The feature must match exactly. Tasks without one match only the empty string.
		list.removeIf(app -> !app.optString("feature").equals(feature));
		return list;
	}

	public static boolean hasFollowTask() {
		return hasOffer(SDKAgent.TASK_FOLLOW);
	}

	public static boolean hasFollowTaskForFeature(String feature) {
		return !followTasks(feature).isEmpty();
	}

	public static void clickFollowTaskForFeature(String feature, int index) {
		List<JSONObject> tasks = followTasks(feature);
		// An index past the end does nothing.
		if (index < tasks.size()) open(SdkCore.context, tasks.get(index));
	}

	public static NativeAdData getNativeAdData(String page) {
		// page is not used.
		JSONObject app = first();
		return app == null ? null : new NativeAdData(app);
	}

	public static NativeAdData getNativeAdData() {
		return getNativeAdData(null);
	}

	public static List<NativeAdData> getSelfNativeAdData(String entry, int max) {
		List<NativeAdData> list = new ArrayList<>();
		// At most max items, in apps(-1) order. A max of 0 or less gives an empty list.
		for (JSONObject app : apps(-1)) if (list.size() < max) list.add(new NativeAdData(app));
		return list;
	}

	public static void setOfferNotShowCoins() {
		offerNotShowCoins = true;
	}

	public static void setCoinUnit(String unit) {
		coinUnit = unit;
	}

	public static void setCoinCurrency(float currency) {
		coinCurrency = currency;
	}

	public static float getCoinCurrency() {
		return coinCurrency;
	}
}

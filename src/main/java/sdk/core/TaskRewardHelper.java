/*
 * Walks every promoted app, marks each qualifying one as rewarded in shared preferences, and
 * reports the summed coins in a single onReward call.
 */
package sdk.core;

import android.content.SharedPreferences;

import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.listener.TaskActiveListener;

import org.json.JSONObject;

/** Pays clicked follow tasks, and clicked install tasks whose app is now installed, once each. */
public class TaskRewardHelper {
	public static void exeActiveTaskReward(TaskActiveListener listener) {
		// Falls back to the listener registered with SelfPromoManager; with neither listener set,
		// nothing is paid or marked.
		if (listener == null) listener = SelfPromoManager.taskActiveListener;
		if (listener == null) return;
		SharedPreferences prefs = SdkCore.prefs();
		int coins = 0;
		for (JSONObject app : SelfPromoManager.all()) {
			String pkg = app.optString("pkg");
			int task = app.optInt("task");
			// Task 0 means the app is not a task; the rewarded flag stops each package from being
			// paid twice.
			if (task == 0 || !prefs.getBoolean("clicked" + pkg, false) || prefs.getBoolean("rewarded" + pkg, false)
					|| task == SDKAgent.TASK_INSTALL && !SelfPromoManager.installed(app)) continue;
			prefs.edit().putBoolean("rewarded" + pkg, true).apply();
			coins += app.optInt("coins");
		}
		// The total is scaled and rounded; for example, 100 coins at currency 2 give 200, and a
		// total of zero makes no call.
		if (coins > 0) listener.onReward(Math.round(coins * SelfPromoManager.getCoinCurrency()));
	}
}

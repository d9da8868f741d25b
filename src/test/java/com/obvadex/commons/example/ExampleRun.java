/*
 * Runs a demo activity that points the ad SDK at a local config file, logs its ad callbacks and
 * shows one button per SDK feature in a vertical list. The test starts the activity under
 * Robolectric and waits for a geo value. It then presses each button in order, drains the main
 * looper after each press and prints any activity the press started.
 */
package com.obvadex.commons.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.*;

import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.ads.AdListener;
import com.obvadex.commons.data.AdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sdk.core.AdConfig;

/** The example app, and a run that presses its buttons under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	public static class ExampleActivity extends Activity {
		LinearLayout buttons;

		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// Set before SDKAgent.init() on the next line, so the config location is already in
			// place when the SDK starts.
			AdConfig.configUrl = "file:stubs/config.json";
			SDKAgent.init();
			SDKAgent.setAdListener(new AdListener() {
				public void onAdError(AdBase ad, String msg, Exception exc) { Log.i("Example", "error " + msg); }
				public void onAdLoadSucceeded(AdBase ad) { Log.i("Example", "loaded " + ad.name); }
				public void onAdNoFound(AdBase ad) { Log.i("Example", "no ad for " + ad.page); }
				public void onAdShow(AdBase ad) { Log.i("Example", "shown " + ad.name + " on " + ad.page); }
			});
			// The SDK gets this activity only after init and the listener are set.
			SDKAgent.onCreate(this);
			buttons = new LinearLayout(this);
			buttons.setOrientation(LinearLayout.VERTICAL);
			add("Banner", () -> SDKAgent.showBanner(this));
			add("Interstitial", () -> SDKAgent.showInterstitial("menu"));
			add("Gift", () -> SDKAgent.showInterstitialGift("menu"));
			add("Video", SDKAgent::showVideo);
			add("Native", () -> SDKAgent.showNative(this, 300, 200, 10, 10));
			add("Exit", () -> SDKAgent.showExit(this, () -> Log.i("Example", "exit")));
			add("Icon", () -> SDKAgent.showIcon(this, 60, 60, 0, 0, () -> Log.i("Example", "icon")));
			add("Offers", () -> SDKAgent.showOffer(this));
			add("More", () -> SDKAgent.showMore(this));
			add("Push", () -> SDKAgent.showPush(this));
			add("Follow", () -> SDKAgent.clickFollowTaskForFeature("news", 0));
			add("Reward", () -> SDKAgent.exeActiveTaskReward(coins -> Log.i("Example", "reward " + coins)));
			add("Task", () -> SDKAgent.showTask(this));
			add("Native data", () -> SDKAgent.getNativeAdData().onClick(this));
			setContentView(buttons);
		}

		private void add(String job, Runnable action) {
			Button button = new Button(this);
			button.setText(job);
			// Each lambda captures its own action, so a button runs only the job it was added
			// with.
			button.setOnClickListener(v -> action.run());
			buttons.addView(button);
		}

		protected void onResume() {
			super.onResume();
			SDKAgent.onResume(this);
		}

		protected void onPause() {
			super.onPause();
			SDKAgent.onPause(this);
		}

		protected void onDestroy() {
			super.onDestroy();
			SDKAgent.onDestroy(this);
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// setup() runs create, start, postCreate, resume and visible, so the SDK hooks in onCreate
		// and onResume have both fired.
		ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
		while (SDKAgent.getGeo().isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		System.out.println("geo " + SDKAgent.getGeo() + ", theme " + SDKAgent.getOnlineParam("theme"));
		// Moves the main looper's clock ahead ten seconds, so any delayed tasks posted in that
		// window run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Calls SDKAgent.onPause and onResume once more.
		app.pause().resume();
		ViewGroup buttons = app.get().buttons;
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("press " + ((Button) buttons.getChildAt(i)).getText());
			buttons.getChildAt(i).performClick();
			// Sleeps the real thread for 100 ms, then idle() runs every task already queued on the
			// main looper.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// Prints null if the press started no activity, otherwise the intent, which is then
			// taken off Robolectric's queue.
			System.out.println("opened " + shadowOf(app.get()).getNextStartedActivity());
		}
		// Tears down in lifecycle order, which ends in SDKAgent.onDestroy.
		app.pause().stop().destroy();
	}
}

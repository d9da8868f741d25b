package com.obvadex.commons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvadex.commons.ads.AdListener;
import com.obvadex.commons.data.AdBase;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdk.core.AdConfig;

/** Starts the SDK as an app does, on stubs/config.json or a changed copy, and records the listener's events. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected Activity activity;
	protected final List<String> events = new ArrayList<>();

	protected void start(String... replace) throws Exception {
		String json = new String(Files.readAllBytes(new File("stubs/config.json").toPath()), "UTF-8");
		for (int i = 0; i < replace.length; i += 2) json = json.replace(replace[i], replace[i + 1]);
		File file = File.createTempFile("config", ".json");
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		startAt("file:" + file);
		await(() -> !SDKAgent.getGeo().isEmpty());
	}

	protected void startAt(String url) {
		SDKAgent.init();
		AdConfig.configUrl = url;
		SDKAgent.setAdListener(new AdListener() {
			public void onAdStartLoad(AdBase ad) { events.add("start " + ad.name); }
			public void onAdError(AdBase ad, String msg, Exception exc) { events.add("error " + msg); }
			public void onAdLoadSucceeded(AdBase ad) { events.add("loaded " + ad.name); }
			public void onAdNoFound(AdBase ad) { events.add("none " + ad.page); }
			public void onAdShow(AdBase ad) { events.add("show " + ad.page + " " + ad.callBackType); }
			public void onAdClicked(AdBase ad) { events.add("clicked " + ad.type); }
			public void onAdClosed(AdBase ad) { events.add("closed " + ad.type); }
			public void onRewarded(AdBase ad) { events.add("rewarded " + ad.type); }
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKAgent.onCreate(activity);
		SDKAgent.onResume(activity);
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The app is in use for that many seconds, then pauses and resumes. */
	protected void use(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		SDKAgent.onPause(activity);
		SDKAgent.onResume(activity);
	}
}

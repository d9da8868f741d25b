/*
 * Robolectric tests that drive each feature through SDKAgent's static methods against a
 * configuration read from a file URL. start copies stubs/config.json with text replacements into a
 * temp file, points the SDK at it and waits for the geo value. startAt runs init, sets a listener
 * that records each ad callback as a string in events, and creates and resumes a real activity.
 * Assertions then read events, the activity's content view, the latest dialog or the log. await
 * and idle pump the main looper, because the configuration and ads arrive through posted handler
 * work.
 */
package com.obvadex.commons;

import static com.obvadex.commons.SDKAgent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.obvadex.commons.ads.AdListener;
import com.obvadex.commons.ads.canvas.view.AdView;
import com.obvadex.commons.data.AdBase;
import com.obvadex.commons.plugin.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import sdk.core.AdConfig;
import sdk.core.BannerAdapter;

/** Each job through SDKAgent, on stubs/config.json or a changed copy. */
@RunWith(RobolectricTestRunner.class)
public class SDKAgentTest {
	private Activity activity;
	private final List<Object> events = new ArrayList<>();

	/**
	 * replace holds search and replacement pairs applied in order; for example, start("\"size\":
	 * 0", "\"size\": 1") switches the banner size type.
	 */
	private File start(String... replace) throws Exception {
		String json = new String(Files.readAllBytes(new File("stubs/config.json").toPath()), "UTF-8");
		for (int i = 0; i < replace.length; i += 2) json = json.replace(replace[i], replace[i + 1]);
		File file = File.createTempFile("config", ".json");
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		startAt("file:" + file);
		// Geo is set only after the background read posts its result, so the test waits for that
		// before going on.
		await(() -> !getGeo().isEmpty());
		return file;
	}

	private void startAt(String url) {
		init();
		AdConfig.configUrl = url;
		setAdListener(new AdListener() {
			public void onAdStartLoad(AdBase ad) { events.add("start " + ad.name); }
			public void onAdError(AdBase ad, String msg, Exception exc) { events.add(msg); }
			public void onAdLoadSucceeded(AdBase ad) { events.add("loaded " + ad.name); }
			public void onAdNoFound(AdBase ad) { events.add("none " + ad.page); }
			public void onAdShow(AdBase ad) { events.add("show " + ad.page + " " + ad.callBackType); }
			public void onAdClicked(AdBase ad) { events.add("clicked " + ad.type); }
			public void onAdClosed(AdBase ad) { events.add("closed " + ad.type); }
			public void onRewarded(AdBase ad) { events.add("rewarded " + ad.type); }
		});
		// setup takes the activity through create, start and resume; the SDK's own lifecycle calls
		// follow explicitly.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		onCreate(activity);
		onResume(activity);
	}

	private static void idle() {
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// 100 tries of 50 ms each give about five seconds, and sleeping lets the config thread
		// make progress; the final assertion fails the test on timeout.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	/** The app is used for that many seconds, then pauses and resumes. */
	private void use(int seconds) {
		// Moves the main looper clock forward; the session tests expect the reported length to
		// match, for example 4000 ms for four seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		onPause(activity);
		onResume(activity);
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	private View shown() {
		// The first child of the content frame is the first view the SDK added, or null when none
		// is added.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String banner() {
		// Combines the banner's text with its vertical gravity, so a top banner ends with the
		// value of Gravity.TOP.
		return ((TextView) ((ViewGroup) shown()).getChildAt(0)).getText() + " " + (((FrameLayout.LayoutParams) shown().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
	}

	/** Clicks the full-screen ad, then Close. */
	private static String close() {
		// In the dialog layout, child 0 is the Close button and child 1 is the ad view, as
		// AdManager.show builds it.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Clicking the ad first records "clicked"; Close then fires the closed and rewarded
		// callbacks.
		layout.getChildAt(1).performClick();
		layout.getChildAt(0).performClick();
		idle();
		return ((TextView) layout.getChildAt(1)).getText().toString();
	}

	private String opened() {
		return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString().substring(32);
	}

	private static CharSequence[] items() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	@Test
	public void startOnlineValuesAndUpdateGeo() throws Exception {
		// The file is kept so the test can rewrite it and refetch.
		File file = start();
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AdSize.getWidthPixels());
		// A missing param gives an empty string, hence the double space; an unknown check mode
		// falls back to the global check flag.
		assertEquals("US 840 dark  true true true false", getGeo() + " " + getAreaCode() + " " + getOnlineParam("theme") + " " + getOnlineParam("missing")
				+ " " + getCheckCtrl() + " " + getCheckCtrl("unknown") + " " + getCheckResult() + " " + getCheckCtrl("login"));
		// The rewritten file replaces the whole configuration at runtime through updateGeo.
		Files.write(file.toPath(), "{\"geo\": \"BR\"}".getBytes());
		updateGeo();
		await(() -> getGeo().equals("BR"));
	}

	@Test
	public void sessionsDelayAndExit() throws Exception {
		start();
		setLevel(3);
		setUmengAnalyticsType(2);
		// Four seconds of use give a session of 4000 ms, yet the configured delay has not passed;
		// after six more seconds it has.
		use(4);
		assertTrue(logged("umeng session type=2 length=4000 level=3") && !logged("facebook session"));
		assertTrue(isDelay());
		setFacebookAnalytics(true);
		use(6);
		setFacebookAnalytics(false);
		assertTrue(logged("facebook session type=0 length=6000") && !isDelay());
		ShadowLog.clear();
		// exit reports the final session and kills the process, which ShadowProcess records.
		exit(activity);
		assertTrue(logged("umeng session") && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void debugLinesAndUnreadableConfig() throws Exception {
		setDebug(true);
		// A missing file only logs an error, so the getters keep returning empty values.
		startAt("file:missing.json");
		setDebug(false);
		assertEquals("", getGeo() + getOnlineParam("theme"));
		// onCreate ran while debug was on, so its method line is logged; getGeo ran after debug
		// was turned off, so its line is not.
		assertTrue(logged("method: onCreate") && !logged("method: getGeo"));
		await(() -> logged("config file:missing.json"));
		// Without a configuration, no native slot ever loads.
		assertFalse(getCheckCtrl("login") || getCheckResult() || hasNative());
	}

	@Test
	public void bannerShowsBeforeConfigAtGravityAndHides() throws Exception {
		// Set before start so that request passes this unit id to the network.
		setAdmobTestId("unit-1");
		// The banner is requested before the configuration arrives and appears once it does.
		startAt("file:stubs/config.json");
		showBanner(activity, Gravity.TOP);
		await(SDKAgent::hasBanner);
		assertEquals("admob banner unit-1 " + Gravity.TOP, banner());
		assertTrue(events.containsAll(Arrays.asList("start admob", "loaded admob")));
		hideBanner(activity);
		// shown() being null means the content frame has no child left.
		assertFalse(shown() != null || hasBanner());
		showBanner(activity);
		await(SDKAgent::hasBanner);
		assertEquals("admob banner unit-1 " + Gravity.BOTTOM, banner());
	}

	@Test
	public void layoutBannerLoadsNextAndRefreshes() throws Exception {
		start();
		AdView view = new AdView(activity, null);
		await(() -> view.getBanner() != null);
		BannerAdapter first = view.getBanner();
		// loadNextAd must swap in a new adapter while the view keeps exactly one child.
		view.loadNextAd();
		await(() -> view.getBanner() != first && view.getChildCount() == 1);
		BannerAdapter second = view.getBanner();
		// While the window is visible, a newer banner appears after waiting, which the test treats
		// as the timed refresh.
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		Thread.sleep(5000);
		await(() -> view.getBanner() != second);
		view.dispatchWindowVisibilityChanged(View.GONE);
	}

	@Test
	public void bannerSizeAndScale() throws Exception {
		start();
		// Size type 0 gives a width of 320 density-scaled pixels.
		assertEquals((int) (320 * AdSize.density), new AdView(activity).getLayoutParams().width);
		start("\"size\": 0", "\"size\": 1");
		setScreenDirection(1);
		// Size type 1 with screen direction 1 makes the width equal the screen height.
		assertEquals(AdSize.getHeightPixels(), new AdView(activity).getLayoutParams().width);
		setScreenDirection(0);
		AdView view = new AdView(activity);
		int width = AdSize.getWidthPixels();
		// Scaling to half keeps the full width at scale 0.5 and shifts the view left by a quarter;
		// for example, width 1080 gives 0.5 and -270.
		view.applyScale(width / 2, AdSize.bannerHeight / 2);
		assertEquals(width + " 0.5 " + -width / 4, view.getLayoutParams().width + " " + view.getScaleX() + " " + (int) view.getTranslationX());
	}

	@Test
	public void facebookBannerWithoutActivity() throws Exception {
		setFacebookTestId("fb-1");
		// Switches the network of the entry followed by "refresh" in the copied configuration.
		start("admob\", \"refresh", "facebook\", \"refresh");
		// noActivity is on only while showBanner runs, so the banner view gets the application
		// context, as checked below.
		setNoActivity(true);
		showBanner(activity);
		setNoActivity(false);
		await(SDKAgent::hasBanner);
		assertEquals("facebook banner fb-1 " + Gravity.BOTTOM, banner());
		assertSame(activity.getApplication(), shown().getContext());
	}

	@Test
	public void videoFromItsNetworkRewards() throws Exception {
		setUntiyZoneId("zone-7");
		start();
		assertTrue(hasVideo() && events.contains("loaded facebook"));
		showVideo(activity, null);
		assertEquals("unity video zone-7", close());
		// hasVideo is true again because taking a video starts the next load.
		assertTrue(events.containsAll(Arrays.asList("closed 3", "rewarded 3")) && hasVideo());
	}

	@Test
	public void interstitialAfterDelayAndGift() throws Exception {
		start();
		setTransparentNavBar(true);
		// Before the use-time delay has passed, the show reports no ad for its page.
		showInterstitial("level", 5);
		assertTrue(events.contains("none level"));
		use(10);
		assertTrue(hasInterstitial("level"));
		showInterstitial(activity, "level", null, 5);
		assertNotEquals(0, ShadowDialog.getLatestDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		close();
		// A plain interstitial must not reward.
		assertTrue(events.containsAll(Arrays.asList("show level 5", "clicked 2", "closed 2")) && !events.contains("rewarded 2"));
		showInterstitialGift(activity, "gift", null);
		close();
		assertTrue(events.contains("rewarded 2"));
	}

	@Test
	public void interstitialGapDelayAndHome() throws Exception {
		start();
		use(10);
		// Six calls with startpos 2 are expected to show three times, on calls 2, 4 and 6.
		for (int i = 0; i < 6; i++) showInterstitial(true, 2, "gap");
		assertEquals(3, Collections.frequency(events, "show gap 0"));
		showInterstitial(false, 0, 1000, "later");
		// The delayed show waits for the looper clock to advance.
		assertFalse(events.contains("show later 0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(events.contains("show later 0"));
		setHomeShowInterstitial(true);
		// use(0) pauses and resumes, which shows the home interstitial while the option is on.
		use(0);
		setHomeShowInterstitial(false);
		assertTrue(events.contains("show home 0"));
	}

	@Test
	public void nativeAndExit() throws Exception {
		start();
		setNativeBackgroundColor(7);
		showNative(activity, 100, 80, 10, 20);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shown().getLayoutParams();
		// The placed native has the given size and margins, and its frame has the configured
		// background colour.
		assertEquals("100 80 10 20 7", params.width + " " + params.height + " " + params.leftMargin + " " + params.topMargin
				+ " " + ((android.graphics.drawable.ColorDrawable) shown().getBackground()).getColor());
		hideNative(activity);
		assertNull(shown());
		LinearLayout group = new LinearLayout(activity);
		// The type-1 slot is expected to be ready right after hasNative starts its load.
		assertTrue(hasNative(1));
		showNative(group, 1);
		assertEquals(1, group.getChildCount());
		// Cancel must not call the exit listener, while Exit must.
		for (int button : new int[] {Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE}) {
			showExit(activity, () -> events.add("exit"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			idle();
			assertEquals(button == Dialog.BUTTON_POSITIVE, events.contains("exit"));
		}
	}

	@Test
	public void offersMoreAndInstalledApps() throws Exception {
		start();
		setCoinCurrency(1.5f);
		setCoinUnit("gems");
		showOffer(activity);
		// The first offer shows the scaled coins with the chosen unit, and the list has four
		// entries.
		assertEquals("Word Trip +150 gems 4", items()[0] + " " + items().length);
		showOffer(activity, TASK_FOLLOW);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("channel", opened());
		// Once the first app is installed, the install list no longer offers it.
		shadowOf(activity.getPackageManager()).addPackage("com.example.wordtrip");
		setOfferNotShowCoins();
		showOffer(activity, TASK_INSTALL);
		assertEquals("[Block Fall]", Arrays.toString(items()));
		showMore(activity);
		// The more list still shows all four apps.
		assertEquals(4, items().length);
		assertTrue(hasMore() && hasOffer());
	}

	@Test
	public void pushOpensAppUnlessDisabled() throws Exception {
		start();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		showPush(activity);
		assertTrue(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString().endsWith("wordtrip"));
		manager.cancelAll();
		setPushEnable(false);
		start();
		showPush(activity);
		// With push disabled, no notification is posted.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void iconFollowTasksAndRewardsOnce() throws Exception {
		start();
		showIcon(activity, 60, 60, 5, 5, () -> events.add("icon"));
		// Clicking the icon fires its callback and opens the app's link.
		shown().performClick();
		assertTrue(events.contains("icon") && hasIcon());
		assertEquals("wordtrip", opened());
		hideIcon(activity);
		assertNull(shown());
		assertTrue(hasFollowTask() && hasFollowTaskForFeature("news") && !hasFollowTaskForFeature("x"));
		// Clicking the follow task marks it clicked so it can be rewarded later.
		clickFollowTaskForFeature("news", 0);
		assertEquals("page", opened());
		iconClick();
		assertEquals("wordtrip", opened());
		setCoinCurrency(2);
		exeActiveTaskReward(events::add);
		shadowOf(activity.getPackageManager()).addPackage("com.example.wordtrip");
		setTaskActivedListener(events::add);
		onResume(activity);
		exeActiveTaskReward();
		setTaskActivedListener(null);
		// Expects 40 from the follow task and then 200 once the clicked install app is installed,
		// with nothing paid twice.
		assertEquals(Arrays.asList(40, 200), events.subList(events.size() - 2, events.size()));
		showOffer(activity, TASK_FOLLOW);
		// The follow list is expected to hold one entry after the reward.
		assertEquals(1, items().length);
	}

	@Test
	public void videoOrTaskNativeDataAndNoFill() throws Exception {
		start();
		assertEquals(1, hasVideoOrTask());
		// Replacing the networks with "none" makes the loads fail with "no fill", so no video is
		// stored and the offer fallback gives 2.
		start("unity", "none", "admob", "none");
		showBanner(activity);
		await(() -> events.contains("no fill") && !hasBanner());
		assertEquals(2, hasVideoOrTask());
		showTask(activity);
		assertEquals(4, items().length);
		// Native data comes from the self-promotion list; the first title is the first offer's
		// name.
		assertEquals("Word Trip 2", getNativeAdData("home").getTitle() + " " + getSelfNativeAdData("home", 2).size());
		getNativeAdData().onClick(activity);
		assertEquals("wordtrip", opened());
		// With every task set to 0 and no video, neither source is available.
		start("\"task\": 1", "\"task\": 0", "\"task\": 2", "\"task\": 0", "unity", "none");
		assertEquals(0, hasVideoOrTask());
	}
}

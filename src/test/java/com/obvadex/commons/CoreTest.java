package com.obvadex.commons;

import static org.junit.Assert.*;

import com.obvadex.commons.plugin.AdSize;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

public class CoreTest extends SdkTest {
	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
		return false;
	}

	@Test
	public void startReadsConfigAndFillsSizes() throws Exception {
		start();
		assertEquals("US", SDKAgent.getGeo());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AdSize.getWidthPixels());
		assertEquals((int) (50 * AdSize.density), AdSize.bannerHeight);
		SDKAgent.onPause(activity);
		SDKAgent.onDestroy(activity);
		assertEquals("840", SDKAgent.getAreaCode());
	}

	@Test
	public void onlineValuesWithFallbacks() throws Exception {
		start();
		assertEquals("dark", SDKAgent.getOnlineParam("theme"));
		assertEquals("", SDKAgent.getOnlineParam("missing"));
		assertTrue(SDKAgent.getCheckCtrl());
		assertFalse(SDKAgent.getCheckCtrl("login"));
		assertTrue(SDKAgent.getCheckCtrl("unknown"));
		assertTrue(SDKAgent.getCheckResult());
	}

	@Test
	public void updateGeoReadsTheServerAgain() throws Exception {
		File file = File.createTempFile("config", ".json");
		Files.write(file.toPath(), "{\"geo\": \"US\"}".getBytes());
		startAt("file:" + file);
		await(() -> SDKAgent.getGeo().equals("US"));
		Files.write(file.toPath(), "{\"geo\": \"BR\"}".getBytes());
		SDKAgent.updateGeo();
		await(() -> SDKAgent.getGeo().equals("BR"));
	}

	@Test
	public void sessionsAddUseTimeAndAreReported() throws Exception {
		start();
		SDKAgent.setLevel(3);
		SDKAgent.setUmengAnalyticsType(2);
		assertTrue(SDKAgent.isDelay());
		use(4);
		assertTrue(logged("Analytics", "umeng session type=2 length=4000 level=3"));
		assertFalse(logged("Analytics", "facebook"));
		assertTrue(SDKAgent.isDelay());
		SDKAgent.setFacebookAnalytics(true);
		use(6);
		SDKAgent.setFacebookAnalytics(false);
		assertTrue(logged("Analytics", "facebook session type=0 length=6000 level=3"));
		assertFalse(SDKAgent.isDelay());
	}

	@Test
	public void exitEndsSessionAndProcess() throws Exception {
		start();
		use(0);
		ShadowLog.clear();
		SDKAgent.exit(activity);
		assertTrue(logged("Analytics", "umeng session"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void debugSwitchesMethodLines() throws Exception {
		start();
		SDKAgent.setDebug(true);
		SDKAgent.getGeo();
		assertTrue(logged("SDKAgent", "method: getGeo"));
		SDKAgent.setDebug(false);
		ShadowLog.clear();
		SDKAgent.getGeo();
		assertTrue(ShadowLog.getLogsForTag("SDKAgent").isEmpty());
	}

	@Test
	public void unreadableConfigIsLoggedAndAnswersEmpty() throws Exception {
		startAt("file:missing.json");
		await(() -> logged("SDKAgent", "config file:missing.json"));
		assertEquals("", SDKAgent.getGeo());
		assertEquals("", SDKAgent.getOnlineParam("theme"));
		assertFalse(SDKAgent.getCheckCtrl("login") || SDKAgent.getCheckResult() || SDKAgent.hasInterstitial("home"));
	}
}

package com.obvadex.commons;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.canvas.view.AdView;
import com.obvadex.commons.plugin.AdSize;

import org.junit.Test;

import sdk.core.BannerAdapter;

public class BannerTest extends SdkTest {
	private AdView shown() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() == 0 ? null : (AdView) content.getChildAt(0);
	}

	private static String text(AdView view) {
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	@Test
	public void showBannerBeforeConfigLoadsAtGravityAndHides() throws Exception {
		SDKAgent.setAdmobTestId("admob-unit");
		startAt("file:stubs/config.json");
		SDKAgent.showBanner(activity, Gravity.TOP);
		assertFalse(SDKAgent.hasBanner());
		await(SDKAgent::hasBanner);
		assertEquals("admob banner admob-unit", text(shown()));
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) shown().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
		assertTrue(events.contains("start admob") && events.contains("loaded admob"));
		SDKAgent.hideBanner(activity);
		assertNull(shown());
		assertFalse(SDKAgent.hasBanner());
		SDKAgent.showBanner(activity);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) shown().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void layoutViewLoadsNextAndRefreshes() throws Exception {
		start();
		AdView view = new AdView(activity, null);
		await(() -> view.getBanner() != null);
		BannerAdapter first = view.getBanner();
		view.loadNextAd();
		await(() -> view.getBanner() != first);
		assertEquals(1, view.getChildCount());
		BannerAdapter second = view.getBanner();
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		Thread.sleep(5000);
		await(() -> view.getBanner() != second);
		view.dispatchWindowVisibilityChanged(View.GONE);
	}

	@Test
	public void sizeFollowsConfigAndDirection() throws Exception {
		start();
		assertEquals((int) (320 * AdSize.density), new AdView(activity).getLayoutParams().width);
		start("\"size\": 0", "\"size\": 1");
		SDKAgent.setScreenDirection(1);
		assertEquals(AdSize.getHeightPixels(), new AdView(activity).getLayoutParams().width);
		SDKAgent.setScreenDirection(0);
		AdView view = new AdView(activity);
		assertEquals(AdSize.getWidthPixels(), view.getLayoutParams().width);
		view.applyScale(view.getLayoutParams().width / 2, AdSize.bannerHeight / 2);
		assertEquals(0.5f, view.getScaleX(), 0.01f);
		assertEquals(-view.getLayoutParams().width / 4, view.getTranslationX(), 1f);
		assertEquals(0f, view.getPivotY(), 0f);
	}

	@Test
	public void facebookTestIdAndNoActivity() throws Exception {
		SDKAgent.setFacebookTestId("fb-unit");
		start("\"network\": \"admob\", \"refresh\"", "\"network\": \"facebook\", \"refresh\"");
		SDKAgent.setNoActivity(true);
		SDKAgent.showBanner(activity);
		SDKAgent.setNoActivity(false);
		await(SDKAgent::hasBanner);
		assertEquals("facebook banner fb-unit", text(shown()));
		assertSame(activity.getApplication(), shown().getContext());
	}

	@Test
	public void networkWithoutFillReportsError() throws Exception {
		start("\"network\": \"admob\", \"refresh\"", "\"network\": \"none\", \"refresh\"");
		SDKAgent.showBanner(activity);
		await(() -> events.contains("error no fill"));
		assertFalse(SDKAgent.hasBanner());
	}
}

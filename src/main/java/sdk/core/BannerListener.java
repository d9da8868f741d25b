/*
 * Moves a loaded banner into its AdView, replacing earlier children, then records the adapter on
 * it.
 */
package sdk.core;

import com.obvadex.commons.ads.canvas.view.AdView;

public class BannerListener {
	private final AdView adView;

	BannerListener(AdView adView) {
		this.adView = adView;
	}

	void onLoaded(BannerAdapter banner) {
		adView.removeAllViews();
		adView.addView(banner.view, -1, -1);
		AdView.assignBanner(adView, banner);
	}
}

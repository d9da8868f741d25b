package sdk.core;

import com.obvadex.commons.ads.canvas.view.AdView;

/**
 * Puts a loaded banner in its AdView.
 */
public class BannerListener {
	private final AdView adView;

	BannerListener(AdView adView) {
		this.adView = adView;
	}

	void onLoaded(BannerAdapter banner) {
		adView.removeAllViews();
		adView.addView(banner.view, adView.getLayoutParams().width, adView.getLayoutParams().height);
		AdView.assignBanner(adView, banner);
	}
}

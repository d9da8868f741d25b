/*
 * Starts one new banner load for an AdView, but only once that view has a listener.
 */
package sdk.core;

import com.obvadex.commons.ads.canvas.view.AdView;

public class BannerReloadTask implements Runnable {
	private final AdView adView;

	public BannerReloadTask(AdView adView) {
		this.adView = adView;
	}

	public void run() {
		if (AdView.listenerOf(adView) != null) new BannerAdapter().load(adView.getContext(), AdView.listenerOf(adView));
	}
}

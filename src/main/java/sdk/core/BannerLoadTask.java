package sdk.core;

import com.obvadex.commons.ads.canvas.view.AdView;

/** Waits (at most a minute) for the configuration, then loads the view's first banner on the handler. */
public class BannerLoadTask implements Runnable {
	private final AdView adView;

	public BannerLoadTask(AdView adView) {
		this.adView = adView;
	}

	public void run() {
		try {
			// 600 waits of 100 ms bound the wait to 60 seconds. After that it goes on without
			// configuration.
			for (int i = 0; i < 600 && SdkCore.config == null; i++) Thread.sleep(100);
		} catch (InterruptedException e) {
			// When interrupted it assigns no listener, so reloads do nothing.
			return;
		}
		AdView.assignListener(adView, new BannerListener(adView));
		SdkCore.handler.post(new BannerReloadTask(adView));
	}
}

/*
 * Loads one banner view through AdManager.request and hands this adapter to the BannerListener
 * once the view has arrived.
 */
package sdk.core;

import android.content.Context;
import android.view.View;

import com.obvadex.commons.plugin.AdType;

import stubs.AdNetwork;

public class BannerAdapter {
	View view;

	void load(Context context, final BannerListener listener) {
		AdManager.request(context, AdType.TYPE_BANNER, "banner", new AdNetwork.Callback() {
			public void onLoaded(View view) {
				BannerAdapter.this.view = view;
				listener.onLoaded(BannerAdapter.this);
			}

			// A failure leaves view null; only the AdListener hears of it, through request.
			public void onFailed(String error) {
			}
		});
	}
}

/*
 * Fakes ad loading: three network names get a labelled TextView, all others fail.
 */
package stubs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

/** Stand-in for the ad networks that the SDK mediates (AdMob, Facebook Audience Network, Unity Ads). */
public class AdNetwork {
	public interface Callback {
		void onLoaded(View ad);

		void onFailed(String error);
	}

	public static void load(Context context, String network, String unitId, String format, Callback callback) {
		if (!Arrays.asList("admob", "facebook", "unity").contains(network)) {
			callback.onFailed("no fill");
			return;
		}
		TextView ad = new TextView(context);
		ad.setBackgroundColor(0xFF1565C0);
		ad.setTextColor(0xFFFFFFFF);
		ad.setGravity(Gravity.CENTER);
		ad.setText(network + " " + format + " " + unitId);
		callback.onLoaded(ad);
	}
}

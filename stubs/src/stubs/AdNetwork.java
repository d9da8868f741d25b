package stubs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the ad networks that the SDK mediates (AdMob, Facebook Audience Network, Unity Ads),
 * which can't be had here. A known network gives a solid view naming itself, the format and the
 * unit id; any other network fails with "no fill".
 */
public class AdNetwork {
	private static final int[] COLORS = {0xFF1565C0, 0xFF283593, 0xFF37474F};

	public interface Callback {
		void onLoaded(View ad);

		void onFailed(String error);
	}

	public static void load(Context context, String network, String unitId, String format, Callback callback) {
		int known = Arrays.asList("admob", "facebook", "unity").indexOf(network);
		if (known < 0) {
			callback.onFailed("no fill");
			return;
		}
		TextView ad = new TextView(context);
		ad.setBackgroundColor(COLORS[known]);
		ad.setTextColor(0xFFFFFFFF);
		ad.setGravity(Gravity.CENTER);
		ad.setText(network + " " + format + " " + unitId);
		callback.onLoaded(ad);
	}
}

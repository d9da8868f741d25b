/*
 * Holds the "ads" section of the online configuration and reads per-format settings from it, using
 * empty objects in place of missing parts, so that getters return 0, an empty string or their
 * defaults instead of failing.
 */
package sdk.core;

import com.obvadex.commons.plugin.AdType;

import org.json.JSONObject;

public class AdSettings {
	private static final AdSettings instance = new AdSettings();
	/**
	 * Indexed by the AdType constants 1 to 4; index 0 is unused.
	 */
	private static final String[] NAMES = {"", "banner", "interstitial", "video", "native"};
	public int bannerSizeType;
	private JSONObject ads = new JSONObject();

	public static AdSettings getInstance() {
		return instance;
	}

	void apply(JSONObject ads) {
		// A null section, as passed by SdkCore.init, resets everything to defaults.
		this.ads = ads == null ? new JSONObject() : ads;
		bannerSizeType = part(AdType.TYPE_BANNER).optInt("size");
	}

	private JSONObject part(int type) {
		JSONObject part = ads.optJSONObject(NAMES[type]);
		return part == null ? new JSONObject() : part;
	}

	public int getRefreshSeconds(int type) {
		return part(type).optInt("refresh");
	}

	public String getNetwork(int type) {
		return part(type).optString("network");
	}

	public int getGap() {
		// A gap of 1 by default lets every call from startpos onward show.
		return part(AdType.TYPE_INTERSTITIAL).optInt("gap", 1);
	}

	/** Seconds of use before interstitials show. */
	public int getDelay() {
		return ads.optInt("delay");
	}
}

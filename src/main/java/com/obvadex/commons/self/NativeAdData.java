/*
 * Wraps one promoted-app JSON object and reads its text fields with optString, so a missing key
 * gives an empty string, and passes clicks on to SelfPromoManager.open.
 */
package com.obvadex.commons.self;

import android.content.Context;

import org.json.JSONObject;

import sdk.core.SelfPromoManager;

/** One promoted app as native ad data. */
public class NativeAdData {
	private final JSONObject app;

	public NativeAdData(JSONObject app) {
		this.app = app;
	}

	public String getTitle() {
		return app.optString("name");
	}

	public String getDesc() {
		return app.optString("desc");
	}

	public String getLink() {
		return app.optString("link");
	}

	public void onClick(Context context) {
		SelfPromoManager.open(context, app);
	}
}

package com.obvadex.commons.data;

/** What the AdListener callbacks receive: the network, the ad type, the page and the callback type. */
public class AdBase {
	public final String name;
	public final int type;
	/**
	 * Null for load events, with callBackType 0; show events carry the caller's page and value.
	 */
	public final String page;
	public final int callBackType;

	public AdBase(String name, int type, String page, int callBackType) {
		this.name = name;
		this.type = type;
		this.page = page;
		this.callBackType = callBackType;
	}
}

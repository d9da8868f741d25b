package com.obvadex.commons.plugin;

/** Screen sizes in pixels, filled by SdkCore.onCreate. */
public class AdSize {
	public static float density = 1;
	/**
	 * 50 until SdkCore.onCreate scales it by density, e.g. 100 pixels at density 2.
	 */
	public static int bannerHeight = 50;
	public static int widthPixels;
	public static int heightPixels;

	public static int getWidthPixels() {
		return widthPixels;
	}

	public static int getHeightPixels() {
		return heightPixels;
	}
}

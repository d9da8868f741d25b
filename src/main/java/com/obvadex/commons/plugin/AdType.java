/*
 * Ad format codes, which AdSettings also uses as indexes into its array of format names.
 */
package com.obvadex.commons.plugin;

public class AdType {
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_INTERSTITIAL = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_NATIVE = 4;
}

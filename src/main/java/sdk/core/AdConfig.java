package sdk.core;

/** Settings written by SDKAgent and read where each name says. */
public class AdConfig {
	public static String configUrl;
	/**
	 * Opaque white in ARGB, painted behind native ads.
	 */
	public static int nativeBackgroundColor = 0xFFFFFFFF;
	public static String admobTestId;
	public static String facebookTestId;
	public static String unityZoneId;
	/**
	 * Sent with each session report, as is umengAnalyticsType.
	 */
	public static int level;
	public static int screenDirection;
	public static int umengAnalyticsType;
	public static boolean homeShowInterstitial;
	public static boolean facebookAnalytics;
	public static boolean noActivity;
}

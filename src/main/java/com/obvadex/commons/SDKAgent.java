/*
 * Gives the host app one static entry point to an ad and self-promotion SDK. The show, has and get
 * methods forward to SdkCore, AdManager, SelfPromoManager, SessionAgent or TaskRewardHelper, and
 * many of them first log the method name and arguments through SdkLog. The Activity lifecycle
 * methods record the last-active time in TimeRecorder, then notify the core, promotion, ad and
 * session parts in that fixed order. The setters write straight into static AdConfig fields or
 * SelfPromoManager.taskActiveListener, so their values are shared by the whole process. exit
 * reports the session and then ends the process.
 */
package com.obvadex.commons;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.view.ViewGroup;

import com.obvadex.commons.ads.AdListener;
import com.obvadex.commons.ads.listener.ExitListener;
import com.obvadex.commons.plugin.AdType;
import com.obvadex.commons.self.IconClickListener;
import com.obvadex.commons.self.NativeAdData;

import sdk.core.AdConfig;
import sdk.core.AdManager;
import sdk.core.SdkCore;
import sdk.core.SdkLog;
import sdk.core.SelfPromoManager;
import sdk.core.SessionAgent;
import sdk.core.TaskRewardHelper;
import sdk.core.TimeRecorder;

import java.util.List;

/**
 * Every member is static, so callers go through the class name and no per-instance state exists.
 */
final public class SDKAgent extends AdType{

	public static final int SHOW_AFTER = 2;
	public static final int SHOW_BEFORE = 1;
	public static final int SHOW_NONE = 0;
	public static final int TASK_ALL = 0;
	public static final int TASK_FOLLOW = 2;
	public static final int TASK_INSTALL = 1;
	
	/**
	 * Process-wide setup that needs no Context, unlike onCreate, which needs an Activity. SdkCore
	 * is initialised before AdManager.
	 */
	public static void init(){
		SdkCore.init();
		AdManager.init();
	}
	
	/**
	 * Meant for the host Activity's onCreate. The Activity goes to the core, self-promotion, ad
	 * and session parts in that order.
	 */
	public static void onCreate(Activity activity){
		SdkLog.method("onCreate");
		SdkCore.onCreate(activity);
		SelfPromoManager.onCreate(activity);
		AdManager.onCreate(activity);
		SessionAgent.onCreate(activity);
	}
	
	public static void onResume(Activity activity){
		SdkLog.method("onResume");
		// The time is stamped before any forwarding, so the new value is already stored even if
		// one of the later calls throws. onPause, onDestroy and exit stamp it the same way.
		TimeRecorder.getInstance().setLastActiveTime(System.currentTimeMillis());
		SdkCore.onResume(activity);

		SelfPromoManager.onResume(activity);
		AdManager.onResume(activity);
		SessionAgent.onResume(activity);
	}
	
	public static void onPause(Activity activity){
		SdkLog.method("onPause");
		TimeRecorder.getInstance().setLastActiveTime(System.currentTimeMillis());
		SdkCore.onPause(activity);

		SelfPromoManager.onPause(activity);
		AdManager.onPause(activity);
		SessionAgent.onPause(activity);
	}
	
	/**
	 * Unlike onCreate, onResume and onPause, this does not notify SessionAgent. The session end is
	 * reported only through exit.
	 */
	public static void onDestroy(Activity activity){
		SdkLog.method("onDestroy");
		TimeRecorder.getInstance().setLastActiveTime(System.currentTimeMillis());
		SdkCore.onDestroy(activity);

		SelfPromoManager.onDestroy(activity);
		AdManager.onDestroy(activity);
	}

    public static void showInterstitialGift(String page) {
        SdkLog.method("showInterstitialGift");
        SdkLog.param("page=" + page);
        AdManager.showInterstitialGift(page);
    }

    public static boolean hasInterstitialGift(String page) {
        SdkLog.method("hasInterstitialGift");
        SdkLog.param("page=" + page);
        return AdManager.hasInterstitialGift(page);
    }
	
	public static void showInterstitial(String page) {
        SdkLog.method("showInterstitial");
        SdkLog.param("page=" + page);
        // Callback type 0 is the default here. The method name and page are logged once here and
        // again by the two-argument overload, so a single call writes two pairs of log entries.
        showInterstitial(page, 0);
	}

	public static void showInterstitial(String page, int callBackType) {
        SdkLog.method("showInterstitial");
        SdkLog.param("page=" + page);
        SdkLog.param("type=" + callBackType);
        AdManager.showInterstitial(page, callBackType);
    }

	public static void showInterstitial(boolean isGap, int startpos, String page) {
        SdkLog.method("showInterstitial");
        SdkLog.param("isGap=" + isGap);
        SdkLog.param("startpos=" + startpos);
        SdkLog.param("page=" + page);
        // Passes callback type 0 on to the four-argument overload, which logs every argument
        // again.
        showInterstitial(isGap, startpos, page, 0);
    }

	public static void showInterstitial(boolean isGap, int startpos, String page, int callBackType) {
        SdkLog.method("showInterstitial");
        SdkLog.param("isGap=" + isGap);
        SdkLog.param("startpos=" + startpos);
        SdkLog.param("page=" + page);
        SdkLog.param("type=" + callBackType);
        AdManager.showInterstitial(isGap, startpos, page, callBackType);
    }

	public static boolean hasInterstitial(String page) {
        SdkLog.method("hasInterstitial");
        SdkLog.param("page=" + page);
        return AdManager.hasInterstitial(page);
    }
	
	public static void showVideo(){
	    SdkLog.method("showVideo");
	    AdManager.showVideo();
	}
	
	public static boolean hasVideo(){
	    SdkLog.method("hasVideo");
		return AdManager.hasVideo();
	}

	public static void showNative(Activity activity, int width, int height, int x, int y) {
        SdkLog.method("showNative");
        SdkLog.param("width=" + width);
        SdkLog.param("height=" + height);
        SdkLog.param("x=" + x);
        SdkLog.param("y=" + y);
        AdManager.showNative(activity, width, height, x, y);
    }

	public static void showNative(ViewGroup viewGroup, int type) {
	    SdkLog.method("showNative");
	    SdkLog.param("type=" + type);
		AdManager.showNative(viewGroup,type);
	}
	
	public static void hideNative(Activity activity) {
	    SdkLog.method("hideNative");
	    AdManager.hideNative(activity);
	}

    public static boolean hasNative(int type) {
        SdkLog.method("hasNative");
        SdkLog.param("type=" + type);
        return AdManager.hasNative(type);
    }

	public static boolean hasNative(){
	    SdkLog.method("hasNative");
		return AdManager.hasNative();
	}
	
	public static void showBanner(Activity activity, int gravity) {
        SdkLog.method("showBanner");
        SdkLog.param("gravity=" + gravity);
        AdManager.showBanner(activity, gravity);
    }

	public static void showBanner(Activity activity){
		SdkLog.method("showBanner");
		AdManager.showBanner(activity);
	}
	
	public static boolean hasBanner(){
		return AdManager.hasBanner();
	}
	
	public static void hideBanner(Activity activity) {
        SdkLog.method("hideBanner");
        AdManager.hideBanner(activity);
    }
	
	/**
	 * The exit listener is handed to AdManager unchanged. Any callback to it comes from there, not
	 * from this class.
	 */
	public static void showExit(Activity activity, ExitListener exitListener){
		SdkLog.method("showExit");
		AdManager.showExit(activity, exitListener);
	}
	
	public static void hideIcon(Activity activity){
		SdkLog.method("hideIcon");
		SelfPromoManager.hideIcon(activity);
	}
	
    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener iconClickListener){
        SdkLog.method("showIcon");
        SdkLog.param("width=" + width);
        SdkLog.param("height=" + height);
        SdkLog.param("x=" + x);
        SdkLog.param("y=" + y);
    	SelfPromoManager.showIcon(activity, width, height, x, y, iconClickListener);
    }
    
    public static boolean hasIcon(){
        SdkLog.method("hasIcon");
    	return SelfPromoManager.hasIcon();
    }
    
    public static void iconClick(){
        SdkLog.method("iconClick");
    	SelfPromoManager.iconClick();
    }

    public static void showOffer(Context context) {
        SdkLog.method("showOffer");
        SelfPromoManager.showOffer(context);
    }

    public static void showOffer(Context context, int type) {
        SdkLog.method("showOffer");
        SelfPromoManager.showOffer(context, type);
    }

    public static boolean hasOffer(int type) {
        SdkLog.method("hasOffer");
        return SelfPromoManager.hasOffer(type);
    }

    public static boolean hasOffer() {
        SdkLog.method("hasOffer");
        return SelfPromoManager.hasOffer();
    }
    
    public static void showMore(Activity activity) {
        SdkLog.method("showMore");
    	SelfPromoManager.showMore(activity);
    }

    public static boolean hasMore() {
        SdkLog.method("hasMore");
    	return SelfPromoManager.hasMore();
    }

    public static void showPush(Context context) {
        SelfPromoManager.showPush(context);
    }

    public static boolean hasFollowTask() {
        return SelfPromoManager.hasFollowTask();
    }

    public static boolean hasFollowTaskForFeature(String feature){
        return SelfPromoManager.hasFollowTaskForFeature(feature);
    }

    public static void clickFollowTaskForFeature(String feature, int index){
        SelfPromoManager.clickFollowTaskForFeature(feature, index);
    }

    public static NativeAdData getNativeAdData(String page) {
        SdkLog.method("getNativeAdData");
        SdkLog.param("page=" + page);
        return SelfPromoManager.getNativeAdData(page);
    }

    /**
     * maxNum appears in the log under the key "size". The list is returned exactly as
     * SelfPromoManager produces it.
     */
    public static List<NativeAdData> getSelfNativeAdData(String entry, int maxNum) {
        SdkLog.method("getSelfNativeAdData");
        SdkLog.param("entry=" + entry);
        SdkLog.param("size=" + maxNum);
        return SelfPromoManager.getSelfNativeAdData(entry, maxNum);
    }
    
    public static NativeAdData getNativeAdData() {
        SdkLog.method("getNativeAdData");
        return SelfPromoManager.getNativeAdData();
    }

    public static void setOfferNotShowCoins() {
        SdkLog.method("setOfferNotShowCoins");
        SelfPromoManager.setOfferNotShowCoins();
    }

    public static void setCoinUnit(String coinUnit) {
        SdkLog.method("setCoinUnit");
        SdkLog.param("currencyUnit=" + coinUnit);
        SelfPromoManager.setCoinUnit(coinUnit);
    }
    
    /**
     * The rate is logged under the key "exchange". getCoinCurrency reads the value back through
     * SelfPromoManager.
     */
    public static void setCoinCurrency(float coinCurrency) {
        SdkLog.method("setCoinCurrency");
        SdkLog.param("exchange=" + coinCurrency);
        SelfPromoManager.setCoinCurrency(coinCurrency);
    }
    
    public static float getCoinCurrency() {
        SdkLog.method("getCoinCurrency");
        return SelfPromoManager.getCoinCurrency();
    }

    public static void setPushEnable(boolean enable) {
        SdkLog.method("setPushEnable");
        SdkLog.param("enable=" + enable);
        SelfPromoManager.setPushEnable(enable);
    }

    public static boolean isDelay() {
        SdkLog.method("isDelay");
        return AdManager.isDelay();
    }

    /**
     * Stamps the last-active time, reports the session end to SessionAgent, then kills this
     * process by its own pid. Callers should treat this as the final call, because lifecycle
     * callbacks such as onPause or onDestroy are not delivered after the kill.
     */
    public static void exit(Context context) {
        SdkLog.method("exit");
        TimeRecorder.getInstance().setLastActiveTime(System.currentTimeMillis());
        SessionAgent.onExit(context);
        Process.killProcess(Process.myPid());
    }

    /**
     * The int code is returned unchanged from AdManager, and its values are defined there.
     */
    public static int hasVideoOrTask() {
        return AdManager.hasVideoOrTask();
    }

    public static void showTask(Activity activity) {
        AdManager.showTask(activity);
    }
    
    /**
     * This setter and the ones after it assign public static AdConfig fields directly, with no
     * logging or range check. The value is global to the process, and anything that reads AdConfig
     * later sees only the last write.
     */
    public static void setNativeBackgroundColor(int color) {
        AdConfig.nativeBackgroundColor=color;
    }
    
    public static void setFacebookTestId(String id) {
        AdConfig.facebookTestId=id;
    }
    
    public static void setAdmobTestId(String id) {
        AdConfig.admobTestId=id;
    }
    
    public static void setLevel(int level) {
        AdConfig.level=level;
    }
    
    /**
     * AdView reads this when it builds a full-width banner. A value of 0 takes the screen width in
     * pixels as the banner width, and any other value takes the screen height.
     */
    public static void setScreenDirection(int direction) {
        AdConfig.screenDirection = direction;
    }
    
    public static void setHomeShowInterstitial(boolean home) {
        AdConfig.homeShowInterstitial=home;
    }

    public static void setUmengAnalyticsType(int type) {
        AdConfig.umengAnalyticsType=type;
    }
    
    public static void setFacebookAnalytics(boolean fb) {
        AdConfig.facebookAnalytics=fb;
    }
    
    public static void setUntiyZoneId(String zoneId) {
        AdConfig.unityZoneId=zoneId;
    }

    /**
     * The listener is handed to AdManager. Its abstract methods (error, load succeeded, not found)
     * must be implemented by the caller's subclass.
     */
    public static void setAdListener(AdListener listener) {
        AdManager.setAdListener(listener);
    }

    public static boolean getCheckCtrl() {
        return SdkCore.getCheckCtrl();
    }

    public static boolean getCheckCtrl(String mode) {
        return SdkCore.getCheckCtrl(mode);
    }

    public static boolean getCheckResult() {
        return SdkCore.getCheckResult();
    }

    public static void updateGeo() {
        SdkCore.updateGeo();
    }
    
    public static String getOnlineParam(String param) {
        SdkLog.method("getOnlineParam");
        SdkLog.param("key=" + param);
        return SdkCore.getOnlineParam(param);
    }

    public static String getGeo() {
        SdkLog.method("getGeo");
        return SdkCore.getGeo();
    }
    
    public static String getAreaCode() {
        SdkLog.method("getAreaCode");
        return SdkCore.getAreaCode();
    }
    
    public static void setDebug(boolean debug){
		SdkLog.method("setDebug");
		SdkLog.param("isDebug=" + debug);
		SdkCore.setDebug(debug);
	}

    /**
     * The given listener is passed straight to TaskRewardHelper for this reward run.
     */
    public static void exeActiveTaskReward(com.obvadex.commons.listener.TaskActiveListener activeTaskListener) {
        TaskRewardHelper.exeActiveTaskReward(activeTaskListener);
    }
    
    /**
     * Passes null as the listener. A listener registered earlier through setTaskActivedListener is
     * kept in a separate field and is not used by this call.
     */
    public static void exeActiveTaskReward() {
        TaskRewardHelper.exeActiveTaskReward(null);
    }
    
    /**
     * Stores the listener in a public static SelfPromoManager field and replaces any earlier one.
     * Because the field is static, the listener stays referenced after the Activity that set it is
     * gone.
     */
    public static void setTaskActivedListener(com.obvadex.commons.listener.TaskActiveListener listener) {
        SelfPromoManager.taskActiveListener=listener;
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
        AdManager.setTransparentNavBar(transparentNavBar);
    }
    public static void showInterstitialGift(Activity activity, String page) {
		showInterstitialGift(page);
	}
	public static void showInterstitialGift(Activity activity, String page, AdListener listener) {
		showInterstitialGift(page);
	}
	public static void showInterstitial(Activity activity, String page) {
		showInterstitial(page, 0);
	}
	public static void showInterstitial(Activity activity, String page,
										AdListener listener, int callBackType) {
		showInterstitial(page, callBackType);
	}
	public static void showInterstitial(Activity activity, boolean isGap,
										int startpos, String page, AdListener listener) {
		showInterstitial(isGap, startpos, page);
	}

	/**
	 * The delay is forwarded unchanged with the gap flag and start position.
	 */
	public static void showInterstitial(boolean isGap, int startpos, int delayMillis, String page) {
        // Overloads are chosen by argument order. (isGap, startpos, int, page) lands here, and the
        // int is a delay. (isGap, startpos, page, int) goes to the callback-type overload. No
        // callback type is passed on this path.
        SdkLog.method("showInterstitial");
        SdkLog.param("isGap=" + isGap);
        SdkLog.param("startpos=" + startpos);
        SdkLog.param("delayMill="+delayMillis);
        SdkLog.param("page=" + page);
        AdManager.showInterstitial(isGap, startpos, delayMillis, page);
	}
	public static void showVideo(Activity activity, AdListener listener) {
		showVideo();
	}
	public static void setNoActivity(boolean yes){

		AdConfig.noActivity = yes;
	}
}

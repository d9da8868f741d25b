/*
 * A callback base for ad events. Subclasses must implement the error, load-succeeded and not-found
 * callbacks. Init, start-load, show, view, click, view-end, close and reward do nothing by default
 * and are overridden only when needed.
 */
package com.obvadex.commons.ads;

import com.obvadex.commons.data.AdBase;

/**
 * 广告事件回调
 *
 */

public abstract class AdListener {

	public void onAdInit(AdBase ad, String msg){
		
	}
	
	public void onAdStartLoad(AdBase ad){
		
	}

	public abstract void onAdError(AdBase ad, String msg, Exception exc);

	public abstract void onAdLoadSucceeded(AdBase ad);
	
	public void onAdShow(AdBase ad){
		
	}
	
	public void onAdView(AdBase ad){
		
	}
	
	public void onAdClicked(AdBase ad){
		
	}
	
	public abstract void onAdNoFound(AdBase ad);
	
	public void onAdViewEnd(AdBase ad){
		
	}
	
	public void onAdClosed(AdBase ad){
		
	}
	
	public void onRewarded(AdBase ad){
		
	}
	
}

/*
 * Shows a banner ad inside a RelativeLayout whose size is fixed at construction, and starts the
 * first load on a new thread right away. While the window is visible, a java.util.Timer fires
 * every refreshInterval milliseconds and posts a reload to SdkCore.handler; any other visibility
 * cancels the timer. The banner adapter and listener are held in private fields that the static
 * accessors expose to other code. applyScale fits content of a different size into the view's
 * fixed box.
 */
package com.obvadex.commons.ads.canvas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.commons.plugin.AdSize;
import com.obvadex.commons.plugin.AdType;

import sdk.core.AdConfig;
import sdk.core.AdSettings;
import sdk.core.BannerAdapter;
import sdk.core.BannerListener;
import sdk.core.BannerLoadTask;
import sdk.core.BannerReloadTask;
import sdk.core.SdkCore;
import sdk.core.SdkLog;
import sdk.core.ViewProxy;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class AdView extends RelativeLayout{

    /**
     * Non-null only while refreshing is active. Resetting it to null is what lets startRefreshing
     * create a new Timer.
     */
    private Timer refreshTimer;
    private BannerAdapter banner;
    private BannerListener bannerListener;
    /**
     * In milliseconds. startRefreshing replaces it with the configured banner refresh seconds
     * times 1000, and never lets it go below 20000.
     */
    private int refreshInterval = 20000;

    public static BannerAdapter assignBanner(AdView view, BannerAdapter banner) {
        view.banner = banner;
        return banner;
    }

    public static BannerListener listenerOf(AdView view) {
        return view.bannerListener;
    }

    public static BannerListener assignListener(AdView view, BannerListener listener) {
        view.bannerListener = listener;
        return listener;
    }

    public static BannerAdapter bannerOf(AdView view) {
        return view.banner;
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public AdView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);

        int desiredWidth = 0;
        int desiredHeight = 0;

        // 0 表示固定 320x50 尺寸，否则铺满屏幕宽度
        if(AdSettings.getInstance().bannerSizeType==0) {
            // Example: a density of 2.0 gives 640x100 pixels. The int cast truncates, so a density
            // of 1.5 gives 480x75.
            desiredWidth = (int) (320*AdSize.density);
            desiredHeight = (int) (50*AdSize.density);
        }else {
            // The full-width height comes from AdSize.bannerHeight and does not depend on the
            // width chosen here.
            desiredWidth = AdConfig.screenDirection == 0 ? AdSize.getWidthPixels() : AdSize.getHeightPixels();
            desiredHeight = AdSize.bannerHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(desiredWidth, desiredHeight);
        params.addRule(CENTER_HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(params);
        // Loading begins inside the constructor. Every AdView, including one inflated from XML
        // through the AttributeSet constructor, starts fetching on a background thread as soon as
        // it is created.
        startLoading();
    }

    /**
     * Requires the layout params the constructor set, since it reads them without a null check. A
     * zero height makes the float ratios infinite or NaN rather than throwing. Translation uses
     * integer halves of the size differences.
     */
    public void applyScale(int contentWidth, int contentHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int height = layoutParams.height;
        int width = layoutParams.width;
        float viewRatio = 1.0F * width / height;
        float contentRatio = contentWidth * 1.0F / contentHeight;
        float scale;
        int offsetY;
        // The content is relatively wider than the view, so scaling follows height. Example: a
        // 320x100 view with 640x50 content gives scale 0.5, offsetY 25, translationX 160 and
        // translationY -25.
        if (viewRatio < contentRatio)
        {
            scale = 1.0F * contentHeight / height;
            offsetY = (height - contentHeight) / 2;
         ViewProxy.setTranslationX(this,-(width - contentWidth) / 2);
            ViewProxy.setTranslationY(this,-offsetY);
            ViewProxy.setScaleX(this,scale);
            ViewProxy.setScaleY(this,scale);
         ViewProxy.setPivot(this,0.0F);
            return;
        }
        // The content is not relatively wider, so scaling follows width. Example: a 640x100 view
        // with 320x100 content gives scale 0.5, offsetY 0 and translationX -160.
        scale = contentWidth * 1.0F / width;
        offsetY = (height - contentHeight) / 2;
     ViewProxy.setTranslationX(this,-(width - contentWidth) / 2);
        ViewProxy.setTranslationY(this,-offsetY);
        ViewProxy.setScaleX(this,scale);
        ViewProxy.setScaleY(this,scale);
     ViewProxy.setPivot(this,0.0F);
    }

    public void startLoading() {
        new Thread(new BannerLoadTask(this)).start();
    }

    public BannerAdapter getBanner()
    {
        return this.banner;
    }

    public void loadNextAd() {

        try {
            // The reload is posted to the core handler, so it runs on that handler's thread and
            // not on the Timer thread that calls this. Any failure is logged instead of reaching
            // the caller, including a handler that is still null.
            SdkCore.handler.post(new BannerReloadTask(this));
        } catch (Throwable t) {
            SdkLog.error("loadNextAd e",t);
        }
    }

    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        try
        {
            // Only VISIBLE starts refreshing. INVISIBLE and GONE both stop it, so a hidden banner
            // does not keep reloading.
            if (visibility == View.VISIBLE)
            {
                startRefreshing();
                return;
            }
            stopRefreshing();
        }
        catch (Exception exception)
        {
            SdkLog.exception(exception);
        }
    }

    private void stopRefreshing()
    {
        if (this.refreshTimer != null)
        {
            // A cancelled java.util.Timer cannot be scheduled again, which is why the field is
            // cleared and the next start builds a new one.
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    private void startRefreshing()
    {
        // The null check makes repeated VISIBLE events harmless, because no second timer is
        // created while one is running.
        if (this.refreshTimer == null)
        {
            this.refreshTimer = new Timer();
            // The int multiply can overflow for very large second counts. A negative result then
            // falls under the 20000 floor, as 15 seconds (15000) also does; 30 seconds stays at
            // 30000.
            this.refreshInterval = (1000 * AdSettings.getInstance().getRefreshSeconds(AdType.TYPE_BANNER));
            if (this.refreshInterval <= 20000) {
                this.refreshInterval = 20000;
            }
            // The first reload fires 5 seconds after the window becomes visible, then at a fixed
            // rate of refreshInterval.
            this.refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 5000L, this.refreshInterval);
        }
    }

    class RefreshTask extends TimerTask
    {
        private final AdView adView;

        public RefreshTask(AdView adView)
        {
            this.adView = adView;
        }

        /**
         * Runs on the Timer thread. Exceptions are caught here because an uncaught exception in a
         * TimerTask terminates the Timer and stops all later refreshes.
         */
        public void run()
        {
            try
            {
                this.adView.loadNextAd();
            }
            catch (Exception exception)
            {
                SdkLog.exception(exception);
            }
        }
    }
}

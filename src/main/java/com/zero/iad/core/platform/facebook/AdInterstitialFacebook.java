/*
 * Wraps a Facebook Audience Network InterstitialAd behind IAdInterstitial. loadAd builds a fresh
 * InterstitialAd on the app context from CoreUtil, attaches an SDK listener and starts the
 * request. Load results go to the TAdListener and the event tracker only while isNotTimeOut()
 * holds. show displays a loaded ad and fires impression trackers, and dismissal destroys the ad,
 * so loadAd must run again before the next show. isAdAccepted supplies the AdItem whose tracking
 * URLs are used on clicks and shows.
 */
package com.zero.iad.core.platform.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

public class AdInterstitialFacebook extends BasePlatform implements IAdInterstitial {
    private String placementId;
    private InterstitialAd interstitialAd;
    private TAdListener adListener;

    /**
     * Holds the time of the last forwarded click in ms. It is 0 at first, so the first click
     * passes the 2000 ms check.
     */
    private long lastClickTime;//点击时间
    private AdItem adItem;

    public AdInterstitialFacebook(IAd iad) {
        super(iad);
    }

    /**
     * The passed context is ignored, because loadAd builds the ad with CoreUtil.getContext()
     * instead.
     */
    @Override
    public void setContext(Context context) {
    }

    @Override
    public boolean isPlatformExists() {
        try {
            // Probes for the SDK class by name; if the class cannot be found, the catch logs and
            // false is returned.
            Class.forName("com.facebook.ads.InterstitialAd");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLogUtil.Log().e("AdInterstitialFacebook", "Platform not exists");
        return false;
    }

    @Override
    public void loadAd() {
        AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏开始加载");
        // An earlier interstitial is released first, so its callbacks no longer reach the listener.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
        }
        // placementId must be set before this call. The listener below reads this instance's
        // fields when callbacks fire, so it sees the current adListener and adItem rather than the
        // values at load time.
        interstitialAd = new InterstitialAd(CoreUtil.getContext(), placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏关闭");
                // Dismissal releases the ad and nulls the field, so isLoaded returns false and
                // show does nothing until loadAd runs again.
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (adListener != null) {
                    //自动化埋点
                    AutomatedLogUtil.automatedRecord("fan",placementId,"Closed","interstitial");

                    adListener.onAdClosed();
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLogUtil.Log().e("AdInterstitialFacebook", "fb 插屏加载失败，errorCode:" + adError.getErrorCode() + ", msg:" + adError.getErrorMessage());
                // Late errors are only logged. Errors that arrive in time have their SDK code
                // tracked as status under type_code 2, and the code is mapped to a TAdError for
                // the listener.
                if (isNotTimeOut()) {
                    HashMap evevtMap = getEvevtMap();
                    evevtMap.put("type_code", "2");
                    evevtMap.put("status", String.valueOf(adError.getErrorCode()));
                    EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                    TAdError tadError = PlatformUtil.getAdError(adError.getErrorCode());
                    if (adListener != null) {
                        adListener.onError(tadError);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load that completes after isNotTimeOut() turns false is logged and otherwise
                // dropped, so the listener is never told of it.
                if (isNotTimeOut()) {
                    AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏加载成功");
                    HashMap evevtMap = getEvevtMap();
                    evevtMap.put("type_code", "2");
                    evevtMap.put("status", "200");
                    EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                    if (adListener != null) {
                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Loaded","interstitial");

                        adListener.onAdLoaded();
                    }
                } else {
                    AdLogUtil.Log().e("AdInterstitialFacebook", "fb 插屏加载成功，但超时");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏被点击");
                long clickTime = System.currentTimeMillis();
                // Clicks that come within 2000 ms of the last forwarded one are dropped. For
                // clicks at 5000 and 6200 ms, the second is ignored; a click at 7100 ms passes
                // (2100 ms gap).
                if (clickTime - lastClickTime > 2000) {
                    if (adItem != null && adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
                    }
                    lastClickTime = clickTime;
                    if (adListener != null) {
                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Click","interstitial");

                        adListener.onAdClicked();
                    }

                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //自动化埋点
                AutomatedLogUtil.automatedRecord("fan",placementId,"Impression","interstitial");
            }
        });
        // Stamps the inherited startTime just before the request starts.
        startTime = System.currentTimeMillis();
        //自动化埋点
        AutomatedLogUtil.automatedRecord("fan",placementId,"LoadAd","interstitial");

        interstitialAd.loadAd();

    }

    @Override
    public void show() {
        AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏 显示");
        // Shows only an ad that the SDK reports as loaded. Otherwise nothing is shown, tracked or
        // reported to the listener.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            //自动化埋点
            AutomatedLogUtil.automatedRecord("fan",placementId,"Show","interstitial");

            interstitialAd.show();
            // Impression tracker URLs from the accepted AdItem are sent on every show call that
            // gets past the loaded check.
            if (adItem != null && adItem.getImptrackers() != null) {
                LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
            }
            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            // Delegates to the SDK. After dismissal or destroy the field is null, so this returns
            // false.
            return interstitialAd.isAdLoaded();
        }
        return false;
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        // The item is stored even when null or from another source, and it replaces any earlier
        // one.
        adItem = ad;
        if (adItem != null && adItem.getAdSource() == AdSource.AD_FAN) {
            return true;
        }
        return false;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Clearing the listener first keeps a late SDK callback from reaching adListener after
            // destroy.
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        AdLogUtil.Log().d("AdInterstitialFacebook", "fb 插屏 destroy");
    }
}

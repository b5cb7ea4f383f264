/*
 * Wraps the Facebook Audience Network banner AdView behind the IAdBanner interface. A caller sets
 * the banner size, placement id and listener, then calls getBannerView to build the AdView and
 * attach an SDK listener, and then calls loadAd to start the request. The SDK callbacks report
 * success or failure to the TAdListener and the event tracker, but only while isNotTimeOut()
 * holds. isAdAccepted keeps the AdItem whose click URLs are pinged on clicks, and destroy detaches
 * the listener and drops the view.
 */
package com.zero.iad.core.platform.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zero.iad.core.bean.AdBannerSize;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

public class AdBannerFacebook extends BasePlatform implements IAdBanner, IAdPlatform {
    private String placementId;
    private AdView adView = null;
    private TAdListener adListener;
    /**
     * Holds one of the AdBannerSize constants and is read only inside getBannerView, so it must be
     * set before that call.
     */
    private int bannerSize;

    /**
     * Holds the time in ms of the last click that was forwarded. It starts at 0, so the first
     * click passes the 2000 ms gap check.
     */
    private long lastClickTime;//点击时间
    private AdItem adItem;

    /**
     * Kept between calls, because the size switch has no assignment in its default branch.
     */
    private AdSize adSize;

    public AdBannerFacebook(IAd iad) {
        super(iad);
    }

    @Override
    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    @Override
    public View getBannerView(final Context context) {
        switch (bannerSize) {
            case AdBannerSize.AD_BANNER_SIZE_320x50:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case AdBannerSize.AD_BANNER_SIZE_320x100:
                adSize = AdSize.BANNER_HEIGHT_90;
                break;
            case AdBannerSize.AD_BANNER_SIZE_320x200:
                adSize = AdSize.INTERSTITIAL;
                break;
            // An unlisted size falls through here and leaves adSize as it was, which is null if no
            // earlier call set it.
            default:
                break;
        }
        // A new AdView is built on every call and replaces the field, so destroy only releases the
        // latest one; placementId must already be set at this point.
        adView = new AdView(context, placementId, adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdLogUtil.Log().e("AdBannerFacebook", "fb banner加载错误，errorCode:" + adError.getErrorCode() + ", msg:" + adError.getErrorMessage());
                // Errors that arrive after isNotTimeOut() turns false are only logged. Otherwise
                // an event with type_code 2 and the SDK error code as status is tracked, and the
                // code is mapped to a TAdError for the listener.
                if(isNotTimeOut()){
                    AdLogUtil.Log().e("AdBannerFacebook", adError.getErrorMessage());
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
                // Success is tracked with status 200, in the same event shape as errors. The
                // automated Loaded and Show records fire only when a listener is set, around the
                // onAdLoaded call.
                if(isNotTimeOut()){
                    HashMap evevtMap = getEvevtMap();
                    evevtMap.put("type_code", "2");
                    evevtMap.put("status", "200");
                    EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                    AdLogUtil.Log().d("AdBannerFacebook", "fb banner加载成功");
                    if (adListener != null) {
                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Loaded","banner");

                        adListener.onAdLoaded();

                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Show","banner");
                    }
                } else {
                    AdLogUtil.Log().d("AdBannerFacebook", "fb banner加载成功,但超时不显示");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdLogUtil.Log().d("AdBannerFacebook", "fb banner被点击");
                long clickTime = System.currentTimeMillis();
                // Debounce: a click is forwarded only if more than 2000 ms have passed since the
                // last forwarded one. For clicks at 10000, 11500 and 12100 ms, the second is
                // dropped (1500 ms gap) and the third goes through (2100 ms after 10000).
                if (clickTime - lastClickTime > 2000){
                    if (adItem != null && adItem.getClkUrlsList() != null){
                        LogRequest.syncUpdateCLKLogRequest("",adItem.getClkUrlsList(),adItem.getCacheNum());
                    }
                    if (adListener != null) {
                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Click","banner");

                        adListener.onAdClicked();
                    }
                    lastClickTime = clickTime;
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //自动化埋点
                AutomatedLogUtil.automatedRecord("fan",placementId,"Impression","banner");
            }
        });
        // Stamps the inherited startTime when the view is built, not when loadAd is called.
        startTime = System.currentTimeMillis();
        return adView;
    }

    @Override
    public boolean isPlatformExists() {
        try {
            // Probes for the SDK class by name; a ClassNotFoundException lands in the catch, which
            // logs and returns false.
            Class.forName("com.facebook.ads.AdView");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLogUtil.Log().e("AdBannerFacebook", "fb平台不存在，Platform not exists");
        return false;
    }

    @Override
    public void loadAd() {
        AdLogUtil.Log().d("AdBannerFacebook", "fb banner开始加载");

        //自动化埋点
        AutomatedLogUtil.automatedRecord("fan",placementId,"LoadAd","banner");

        // Requires getBannerView to have run first, because before that call, or after destroy,
        // adView is null.
        adView.loadAd();
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        if(ad == null){
            AdLogUtil.Log().e("AdBannerFacebook", "AdItem为空");
            return false;
        }
        // The item is kept even when its source is not FAN, so later clicks still use its click
        // URLs.
        adItem = ad;
        return adItem.getAdSource() == AdSource.AD_FAN;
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
        if (adView != null) {
            // The listener is cleared before destroy so that no SDK callback reaches adListener
            // afterwards.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogUtil.Log().d("AdBannerFacebook", "fb banner 销毁");
    }
}

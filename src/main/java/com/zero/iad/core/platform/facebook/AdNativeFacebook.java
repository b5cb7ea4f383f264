/*
 * Wraps a Facebook Audience Network NativeAd behind IAdNativePlatform. isAdAccepted must store a
 * non-null AdItem before loadAd will build a NativeAd and start the request. On load, the ad is
 * converted to a TAdNativeInfo, and MediaControl checks its title and description before the
 * listener receives it; sensitive content is reported as SENSITIVE_ERROR instead. Every outcome is
 * dropped once isNotTimeOut() is false. The caller then binds its view with
 * registerViewForInteraction, which fires impression trackers and onAdShow, and unbinds it with
 * unregisterView.
 */
package com.zero.iad.core.platform.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;
import java.util.List;

public class AdNativeFacebook extends BasePlatform implements IAdNativePlatform {
    private String placementId;
    private TAdListener adListener;
    private AdItem adItem;
    /**
     * Holds the current SDK ad, which is replaced on each loadAd and exposed through getNativeAd.
     */
    private NativeAd nativeAd;
    public AdNativeFacebook(IAd iad) {
        super(iad);
    }

    @Override
    public boolean isPlatformExists() {
        try {
            Class.forName("com.facebook.ads.NativeAd");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLogUtil.Log().e("AdNativeFacebook", "Platform not exists");
        return false;
    }

    /**
     * Returns the ad built by the latest loadAd, or null if loadAd has not yet built one.
     */
    public NativeAd getNativeAd(){
        return nativeAd;
    }

    @Override
    public void loadAd() {
        // adItem is set by isAdAccepted and cleared by destroy, so loading needs a fresh accept
        // after destroy. Without an accepted item, this call only logs an error.
        if(adItem != null){
            // An earlier NativeAd is destroyed before a new one replaces it.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            // Built on the app context from CoreUtil with the current placementId.
            nativeAd = new NativeAd(CoreUtil.getContext(), placementId);
            AdLogUtil.Log().d("AdNativeFacebook", "fb native开始加载");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdLogUtil.Log().e("AdNativeFacebook", "fb native加载失败，errorCode：" + adError.getErrorCode() + ", msg:" + adError.getErrorMessage());
                    // The TAdError is mapped before the timeout check but is only used when the
                    // error arrives in time.
                    TAdError tAdError = PlatformUtil.getAdError(adError.getErrorCode());
                    if (isNotTimeOut()) {
                        HashMap evevtMap = getEvevtMap();
                        evevtMap.put("type_code", "2");
                        evevtMap.put("status", String.valueOf(adError.getErrorCode()));
                        EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                        if (adListener != null) {
                            adListener.onError(tAdError);
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if(isNotTimeOut()){
                        if (ad != null) {
                            AdLogUtil.Log().d("AdNativeFacebook", "fb native加载成功");
                            // Converts the SDK ad into the module's info object, whose title and
                            // description decide whether the ad is passed on.
                            TAdNativeInfo info = PlatformUtil.getTAdNativeInfo(ad);
                            // Both fields must pass, so if either is sensitive the ad is refused.
                            // A refusal is tracked with SENSITIVE_ERROR's code as status and is
                            // sent to the listener as an error, not as a load.
                            if (!MediaControl.isSensitive(info.getTitle()) && !MediaControl.isSensitive(info.getDescription())) {
                                HashMap evevtMap = getEvevtMap();
                                evevtMap.put("type_code", "2");
                                evevtMap.put("status", "200");
                                EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                                if (adListener != null) {
                                    //自动化埋点
                                    AutomatedLogUtil.automatedRecord("fan",placementId,"Loaded","native");

                                    adListener.onAdLoaded(info);
                                }
                            } else {
                                HashMap evevtMap = getEvevtMap();
                                evevtMap.put("type_code", "2");
                                evevtMap.put("status", String.valueOf(TAdError.SENSITIVE_ERROR.getErrorCode()));
                                EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                                if (adListener != null) {
                                    adListener.onError(TAdError.SENSITIVE_ERROR);
                                }
                                AdLogUtil.Log().w("AdNativeFacebook", "fb native加载成功，但被过滤");
                            }
                        } else {
                            // A null ad in a success callback is only logged, so the listener
                            // hears neither success nor error.
                            AdLogUtil.Log().e("AdNativeFacebook", "fb native加载成功, 但ad为空");
                        }
                    } else {
                        AdLogUtil.Log().d("AdNativeFacebook", "fb native加载成功,但超时不显示");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogUtil.Log().d("AdNativeFacebook", "fb native 被点击");
                    // Unlike the banner and interstitial wrappers, clicks here are not debounced:
                    // each click pings the click URLs and reaches the listener.
                    if(adItem != null && adItem.getClkUrlsList() != null){
                        LogRequest.syncUpdateCLKLogRequest("",adItem.getClkUrlsList(),adItem.getCacheNum());
                    }
                    if (adListener != null) {
                        //自动化埋点
                        AutomatedLogUtil.automatedRecord("fan",placementId,"Click","native");

                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    //自动化埋点
                    AutomatedLogUtil.automatedRecord("fan",placementId,"Impression","native");
                }


            });
            // Stamps the inherited startTime just before the request starts.
            startTime = System.currentTimeMillis();
            //自动化埋点
            AutomatedLogUtil.automatedRecord("fan",placementId,"LoadAd","native");

            nativeAd.loadAd();
        }else {
            AdLogUtil.Log().e("AdNativeFacebook", "admob native adView为空，开始加载失败");
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews, TAdNativeInfo info) {
        // Binding needs a non-null view and a loaded ad; otherwise the call does nothing, and no
        // impression or onAdShow is recorded.
        if (view != null && nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd.registerViewForInteraction(view,clickableViews);
            if (adItem != null && adItem.getImptrackers() != null) {
                // Impression trackers are sent on each successful registration, so registering
                // twice sends them twice.
                LogRequest.syncUpdateLogRequest("",adItem.getImptrackers(),adItem.getCacheNum());
            }
            if (adListener != null) {
                //自动化埋点
                AutomatedLogUtil.automatedRecord("fan",placementId,"Show","native");

                adListener.onAdShow();
            }
        }

    }

    @Override
    public void unregisterView() {
        // Unbinds whatever views the current NativeAd holds, and does nothing when no ad has been
        // built.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void unregisterView(TAdNativeInfo info) {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        // Stores the item even when it is null or from another source; a null item here makes
        // loadAd refuse to load.
        adItem = ad;
        if(adItem != null && adItem.getAdSource() == AdSource.AD_FAN){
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
        // After destroy, adItem and adListener are null. Callbacks still in flight therefore reach
        // no listener, and loadAd refuses to load until isAdAccepted runs again.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adItem != null) {
            adItem = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        AdLogUtil.Log().d("AdNativeFacebook", "fb native destroy");
    }
}

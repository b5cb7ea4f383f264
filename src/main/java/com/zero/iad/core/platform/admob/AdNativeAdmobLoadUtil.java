/*
 * Runs one AdMob AdLoader request for a single placement and reports the batch to an
 * AdmobTadListener. loadAd builds the loader with a native-ad callback, which drops ads whose
 * title or description MediaControl marks sensitive, and an AdListener for failures and clicks.
 * Both callbacks fill one list per call and report only once the loader has stopped loading.
 * destroy detaches the listener, after which a finished batch is released instead of reported.
 */
package com.zero.iad.core.platform.admob;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.impl.AdmobTadListener;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;

public class AdNativeAdmobLoadUtil {

    /**
     * Set at construction and cleared by destroy; every callback checks it before reporting.
     */
    private AdmobTadListener listener;
    private AdLoader adLoader;
    private int adCount = 1;

    public AdNativeAdmobLoadUtil(AdmobTadListener listener, int adCount) {
        this.listener = listener;
        this.adCount = adCount;
    }

    @RequiresPermission("android.permission.INTERNET")
    public void loadAd(final String placementId, @NonNull final AdItem adItem, TAdRequest adRequest) {
        // Shared by both callbacks of this call, so ads collected before a failure are still
        // handed on.
        final ArrayList<TAdNativeInfo> adNativeInfos = new ArrayList<>();
        AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 开始加载, mPlacementId:" + placementId);
        AdLoader.Builder builder = new AdLoader.Builder(CoreUtil.getContext(), placementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // adLoader is assigned only when build returns below; a callback arriving without
                // it reports an error and releases anything collected.
                if (adLoader != null) {
                    AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 开始成功");
                    TAdNativeInfo adNativeInfo = PlatformUtil.getTAdNativeInfo(nativeAd);
                    AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 广告基本信息，title : " + adNativeInfo.getTitle() + "\nAdmodAd description : " + adNativeInfo.getDescription() + " mPlacementId:=" + placementId);
                    // A filtered ad is left out of the list; the batch check below still runs.
                    if (!MediaControl.isSensitive(adNativeInfo.getTitle()) && !MediaControl.isSensitive(adNativeInfo.getDescription())) {
                        adNativeInfos.add(adNativeInfo);
                    }
                    AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 加载成功屏蔽后条数：" + adNativeInfos.size());
                    // Earlier ads of the batch only accumulate; the report waits for the last one.
                    if (!adLoader.isLoading()) {
                        // The AdLoader has finished loading ads.
                        if (listener != null) {
                            if (!adNativeInfos.isEmpty()) {
                                listener.onAdLoaded(adNativeInfos, placementId);
                            } else {
                                AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 被屏蔽");
                                // Every ad of the batch was filtered out, so an error is reported
                                // instead of an empty list.
                                listener.onError(TAdError.SENSITIVE_ERROR);
                            }
                        } else {
                            // With the listener detached by destroy, the collected ads are
                            // released rather than delivered.
                            clearAds();
                        }
                    }
                } else {
                    AdLogUtil.Log().e("AdNativeAdmobLoadUtil", "admob native 开始成功, 但adLoader为空");
                    if (adNativeInfos != null && !adNativeInfos.isEmpty()) {
                        clearAds();
                    }
                    if (listener != null) {
                        listener.onError(TAdError.ADMOB_ADLOADER_IS_NULL);
                    }
                }
            }

            private void clearAds() {
                AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 清理广告信息");
                if (adNativeInfos != null && !adNativeInfos.isEmpty()) {
                    for (TAdNativeInfo adNativeInfo : adNativeInfos) {
                        adNativeInfo.onDestroy();
                    }
                    adNativeInfos.clear();
                }
            }
        });
        // The native options ask AdMob for image URLs instead of loaded images only when the
        // request says so.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLogUtil.Log().e("AdNativeAdmobLoadUtil", "admob native 加载失败，errorCode:" + errorCode);
                // A failure within a batch that already produced ads still reports them as a
                // success; only an empty batch reports the error code with the placement.
                if (!adLoader.isLoading()) {
                    // The AdLoader has finished loading ads.
                    if (!adNativeInfos.isEmpty()) {
                        if (listener != null) {
                            listener.onAdLoaded(adNativeInfos, placementId);
                        } else if (adNativeInfos != null && !adNativeInfos.isEmpty()) {
                            for (TAdNativeInfo adNativeInfo : adNativeInfos) {
                                adNativeInfo.onDestroy();
                            }
                            adNativeInfos.clear();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new TAdError(errorCode, ""), placementId);
                        }
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native 点击");
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(adRequest != null && adRequest.isUrlsForImage())
                .build()).build();

        // Requests up to adCount ads in one call; the native callback then runs once per returned
        // ad.
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAds(new AdRequest.Builder().build(), adCount);
        }
    }

    /**
     * Only the listener is dropped; a load already running continues, and its results are released
     * or ignored by the checks above.
     */
    public void destroy() {
        listener = null;
        AdLogUtil.Log().d("AdNativeAdmobLoadUtil", "admob native util destroy");
    }
}

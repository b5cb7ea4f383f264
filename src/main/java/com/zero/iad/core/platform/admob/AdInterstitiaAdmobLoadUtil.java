package com.zero.iad.core.platform.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.impl.AdmobIntersititiaListener;
import com.zero.iad.core.utils.AdLogUtil;

/**
 * Loads one AdMob interstitial for one placement id and reports it to the shared listener with
 * that id, the interstitial twin of AdNativeAdmobLoadUtil.
 */
public class AdInterstitiaAdmobLoadUtil {
    private static final String TAG = "AdInterstitiaAdmobLoadUtil";

    /**
     * Set to null by destroy. Every callback checks it first.
     */
    private AdmobIntersititiaListener listener;

    public AdInterstitiaAdmobLoadUtil(AdmobIntersititiaListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String placementId) {
        AdLogUtil.Log().d(TAG, "admob 插屏开始加载, placementId:" + placementId);
        // Built on the shared context from CoreUtil, not on an Activity.
        final InterstitialAd ad = new InterstitialAd(CoreUtil.getContext());
        ad.setAdUnitId(placementId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdLogUtil.Log().d(TAG, "admob 插屏加载成功, placementId:" + placementId);
                if (listener != null) {
                    // The loaded ad is handed out and not kept here, so destroy cannot release it.
                    listener.onAdLoaded(ad, placementId);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLogUtil.Log().e(TAG, "admob 插屏加载失败, errorCode:" + errorCode + ", placementId:" + placementId);
                if (listener != null) {
                    // The error carries the raw SDK code and an empty message. The owner maps it
                    // with PlatformUtil.
                    listener.onError(new TAdError(errorCode, ""), placementId);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is the click signal, as for the native loader.
                AdLogUtil.Log().d(TAG, "admob 插屏点击, placementId:" + placementId);
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only detaches the listener; a load still running reports nothing afterwards.
     */
    public void destroy() {
        listener = null;
        AdLogUtil.Log().d(TAG, "admob interstitial util destroy");
    }
}

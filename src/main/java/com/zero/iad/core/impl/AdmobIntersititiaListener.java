package com.zero.iad.core.impl;

import com.google.android.gms.ads.InterstitialAd;
import com.zero.iad.core.bean.TAdError;

/**
 * Results of one AdMob interstitial unit id, reported by AdInterstitiaAdmobLoadUtil to
 * AdInterstitialAdmob, which loads several unit ids and counts their failures.
 */
public abstract class AdmobIntersititiaListener {

    /**
     * placementId is the one unit id this interstitial was loaded from.
     */
    public abstract void onAdLoaded(InterstitialAd interstitialAd, String placementId);

    public abstract void onAdClicked(String placementId);

    /**
     * Carries the failing unit id, so the owner can count failures per id.
     */
    public abstract void onError(TAdError error, String placementId);

    /**
     * Carries no unit id.
     */
    public abstract void onAdClosed();
}

package com.zero.iad.core.impl;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.utils.AdLogUtil;

import java.util.ArrayList;

/**
 * Results of one AdMob native unit id, reported by AdNativeAdmobLoadUtil to AdNativeAdmob, which
 * loads several unit ids and counts their failures.
 */
public abstract class AdmobTadListener {

    /**
     * infos all come from the unit id placementId.
     */
    public abstract void onAdLoaded(ArrayList<TAdNativeInfo> infos, String placementId);

    public abstract void onError(TAdError error, String placementId);

    public abstract void onAdClicked(String placementId);

    /**
     * An error not tied to a unit id (e.g. every ad was filtered as sensitive). It is only logged:
     * it does not count toward the owner's per-unit failures.
     */
    public void onError(TAdError error) {
        // Overriding this lets such errors reach the owner; by default they end here.
        AdLogUtil.Log().w("AdmobTadListener", "admob native error without placement: " + error);
    }
}

package com.zero.iad.core.impl;

import com.zero.iad.core.bean.AdItem;

/**
 * A loader for one ad source (the library's own ads, Facebook or AdMob).
 */
public interface IAdPlatform {

    /**
     * True when the source's SDK is usable in this build.
     */
    boolean isPlatformExists();

    /**
     * Keeps the item and answers whether this loader serves its source.
     */
    boolean isAdAccepted(AdItem adItem);

    /**
     * The unit id to load; for AdMob it may be a comma-separated list.
     */
    void setPlacementId(String placementId);

    void setAdListener(TAdListener listener);

    /**
     * Loads for the unit id given to setPlacementId; results go to the TAdListener set with
     * setAdListener.
     */
    void loadAd();

    void destroy();
}

package com.zero.iad.core.impl;

import com.zero.iad.core.ad.request.TAdRequest;

/**
 * A public ad object (banner, interstitial, native, native group, full screen, splash), as seen by
 * the platform loaders that serve it.
 */
public interface IAd {

    void setAdRequest(TAdRequest adRequest);

    TAdRequest getAdRequest();

    /**
     * The timer is started separately by runTimerTask(), so a load that never starts it never
     * times out.
     */
    void loadAd();

    String getPlacementId();

    void destroy();

    /**
     * Starts the load timeout timer.
     */
    void runTimerTask();

    /**
     * True once the load timeout has fired; later platform results are then only logged.
     */
    boolean isTimeout();
}

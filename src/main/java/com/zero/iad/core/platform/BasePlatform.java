package com.zero.iad.core.platform;

import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.utils.AdNetUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Common base of the platform loaders. It keeps a weak link to the ad view or loader that owns
 * the platform, so a platform never keeps its owner alive, and the start time of the current
 * load for the third-party event map.
 */
public abstract class BasePlatform {

    /**
     * Weak, so once the owner is collected isNotTimeOut returns false and every later result is
     * dropped.
     */
    protected WeakReference<IAd> parent;
    /**
     * Set by the subclasses with System.currentTimeMillis() when a load starts.
     */
    protected long startTime;

    public BasePlatform(IAd iAd) {
        this.parent = new WeakReference<>(iAd);
    }

    /**
     * True while the owner is still alive and its load timer has not fired. Results that arrive
     * after that are only logged by the subclasses.
     */
    protected boolean isNotTimeOut() {
        IAd iAd = parent != null ? parent.get() : null;
        return iAd != null && !iAd.isTimeout();
    }

    /**
     * A new event map with "net_type" and "during" (ms since startTime). The callers add
     * "type_code" and "status" and send it as the third-party event.
     */
    protected HashMap<String, String> getEvevtMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("net_type", String.valueOf(AdNetUtil.getNetType()));
        // If no load has set startTime yet it is 0, so "during" holds the raw current time in ms
        // rather than a duration.
        map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
        return map;
    }
}

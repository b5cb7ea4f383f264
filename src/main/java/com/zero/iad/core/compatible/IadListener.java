package com.zero.iad.core.compatible;

import android.support.annotation.NonNull;

import com.zero.iad.core.impl.TAdListener;

/**
 * Compatible interface which means classes extends from this interface need to call back listener for ad status
 */
public interface IadListener {

    /**
     * Set callback listener for this ad
     *
     * @param adListener callback listener
     */
    @Deprecated
    void setAdListener(@NonNull TAdListener adListener);
}

/*
 * Adds a context, a show call and a loaded check to a platform loader.
 */
package com.zero.iad.core.impl;

import android.content.Context;

/**
 * An interstitial loader.
 */
public interface IAdInterstitial extends IAdPlatform {

    void setContext(Context context);

    void show();

    boolean isLoaded();
}

package com.zero.iad.core.impl;

import android.content.Context;
import android.view.View;

/**
 * A banner loader; its view is added by TAdBannerView.
 */
public interface IAdBanner {

    /**
     * One of the bean.AdBannerSize codes.
     */
    void setBannerSize(int size);

    View getBannerView(Context context);
}

package com.zero.iad.core.impl;

import android.view.View;

import com.zero.iad.core.bean.TAdNativeInfo;

import java.util.List;

/**
 * A native ad loader; the app's views are registered with it so clicks and impressions count.
 */
public interface IAdNativePlatform extends IAdPlatform {

    void registerViewForInteraction(View view, List<View> clickViews, TAdNativeInfo info);

    void unregisterView(TAdNativeInfo info);

    void unregisterView();
}

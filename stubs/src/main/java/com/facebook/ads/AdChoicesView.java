// Stand-in for the outside library class com.facebook.ads.AdChoicesView, written from this library's callers.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The small "why this ad" mark shown on a native ad. The stand-in is an empty view; the ad and the
 * expandable flag would only shape its look.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}

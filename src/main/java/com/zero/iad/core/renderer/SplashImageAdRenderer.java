package com.zero.iad.core.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.platform.gemini.AdSplashImageGemini;
import com.zero.iad.core.utils.AdLogUtil;

/**
 * Puts the image view of a loaded AdSplashImageGemini into the splash container, full size and
 * below anything the container adds afterwards (ad mark, countdown). Attaching the view makes the
 * platform report onAdShow.
 */
public class SplashImageAdRenderer {
    private static final String TAG = "SplashImageAdRenderer";

    private AdSplashImageGemini platform;

    public SplashImageAdRenderer(AdSplashImageGemini platform) {
        this.platform = platform;
    }

    /**
     * Adds the platform's view to parent and returns it, or returns null when the platform has no
     * view (loadAd got no image URL).
     */
    public View createAdView(Context context, ViewGroup parent) {
        View view = platform != null ? platform.getView() : null;
        if (view == null) {
            AdLogUtil.Log().e(TAG, "splash image view is null");
            return null;
        }
        // A view still attached elsewhere, such as a container from an earlier splash, is detached
        // first, because addView rejects a view that already has a parent.
        if (view.getParent() instanceof ViewGroup && view.getParent() != parent) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view already in parent is left at its current index. With a null parent the view is
        // returned unattached, and onAdShow waits until it is attached.
        if (parent != null && view.getParent() == null) {
            parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /**
     * The platform has already set the downloaded image; the splash fills the whole container.
     */
    public void renderAdView(View view, AdItem adItem) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}

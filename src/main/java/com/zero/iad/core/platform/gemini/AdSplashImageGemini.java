/*
 * Shows a self-served splash image ad and handles its clicks. isAdAccepted stores the item, and
 * loadAd builds a reusable ImageView once, downloads the item's image into it and reports the load
 * and the download result. Attaching the view to a window reports a show. The touch listener
 * stores the press position in fields that the click path sends with click trackers and analytics,
 * and clicks are gated by two seconds. destroy recycles the shown bitmap and drops the view, item,
 * listener and intercept, so later download callbacks find null fields.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.cache.BitmapUtil;

public class AdSplashImageGemini extends BasePlatform implements IAdPlatform, IAdSelf {

    /**
     * Set by isAdAccepted before its source is checked; destroy clears it, and a late download
     * failure checks it for null.
     */
    private AdItem adItem;
    /**
     * Made once by the first loadAd that has an image URL and returned by getView; null before
     * that and after destroy.
     */
    private ImageView imageView;
    private Context context;
    private TAdListener listener;
    private String placementId;
    private Intercept intercept = null;

    /**
     * Stay -1 until the first ACTION_DOWN on the image, so a click without a recorded press
     * reports -1.
     */
    private float touchX = -1;
    private float touchY = -1;

    private long lastClickTime;


    public AdSplashImageGemini(IAd ad, Context context) {
        super(ad);
        this.context = context;
    }

    public View getView() {
        return imageView;
    }

    /**
     * A click acts only when the item has a landing URL, even if it also has a deeplink; any
     * exception is printed and dropped.
     */
    private void handleClick(View view) {
        try {
            if (adItem != null && !TextUtils.isEmpty(adItem.getLanding_url())) {
                long now = System.currentTimeMillis();
                // With a last click at 10000 ms, one at 11500 ms is ignored; the timestamp is set
                // after the listener runs and before analytics.
                if ((now - lastClickTime) > 2000) {
                    if (adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(),touchX,touchY);
                    }
                    openLanding(view.getContext(), adItem);
                    if (listener != null)
                        listener.onAdClicked();
                    lastClickTime = now;
                    trackClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A deeplink is tried first, with the landing URL as its fallback; with neither set, nothing
     * opens.
     */
    private void openLanding(Context context, AdItem item) {
        if (item == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, item.getDeeplink(), item.getLanding_url(), 0, intercept, item.getWebview(), item, AthenaConstants.AdType.SPLASH_NATIVE);
        } else if (!TextUtils.isEmpty(item.getLanding_url())) {
            PlatformUtil.startActivity(context, placementId, item.getLanding_url(), intercept, item.getWebview(), item, AthenaConstants.AdType.SPLASH_NATIVE);
        }
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
        // Without an item or an image URL, loadAd does nothing at all and calls no listener.
        if (adItem != null && !TextUtils.isEmpty(adItem.getIurl())) {
            // A repeat loadAd reuses the view, so the attach listener is added only once.
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        // onAdShow fires on each attach to a window, not just the first.
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        // The view argument is used, as destroy may have nulled imageView before
                        // the detach.
                        view.removeOnAttachStateChangeListener(this);
                    }
                });
            }
            new DownLoadRequest().setListener(new DrawableResponseListener() {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                    // destroy nulls the view together with the item, so this check also keeps
                    // trackDownload from reading a null item after destroy.
                    if (imageView != null && drawable != null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Bitmap bitmap=((BitmapDrawable) drawable).getBitmap();
                        // The factor is the bitmap width over the window width, e.g. a 1440-wide
                        // image on a 720-wide window gives 2.0.
                        Bitmap scaledBitmap= BitmapUtil.scaleBitmap(bitmap, bitmap.getWidth()/(float)ScreenUtil.getWinWidth());
                        imageView.setImageBitmap(scaledBitmap);

                        trackDownload(AthenaConstants.REQUEST_SUCCESS_VALUE);

                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                }

                @Override
                protected void onRequestError(TAdError error) {
                    AdLogUtil.Log().e("AdSplashImageGemini", error.getErrorMessage());
                    // After destroy the item is gone and the failure is dropped, as a late success
                    // is.
                    if (adItem == null) {
                        return;
                    }
                    trackDownload(AthenaConstants.REQUEST_FAILED_VALUE);
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }).setUrl(adItem.getIurl()).netRequestPreExecute();

            // Each load puts fresh touch and click listeners on the view, replacing those set
            // before.
            imageView.setOnTouchListener(new TouchListener());
            imageView.setOnClickListener(new ClickListener());

        }
    }

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is stored before its source is read, so even a rejected item is what loadAd
        // later uses.
        this.adItem = adItem;
        switch (adItem.getAdSource()) {
            case AD_SELF:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    }

    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdSplashImageGemini", "Destroy gemini banner ad.");
        // Only a BitmapDrawable has its bitmap recycled; any other drawable is just cleared from
        // the view.
        if (imageView != null) {
            if (imageView.getDrawable() != null) {
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                    if (drawable != null) {
                        Bitmap bitmap = drawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    imageView.setImageDrawable(null);
                } else {
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                    }
                }
            }
        }
        imageView = null;

        if (adItem != null) {
            adItem = null;
        }
        if (listener != null) {
            listener = null;
        }
        intercept = null;
        AdLogUtil.Log().d("AdSplashImageGemini", "destroy");
    }

    private void trackClick() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track(
                "click",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.SPLASH_NATIVE)
                        .add("x", (int) touchX)
                        .add("y", (int) touchY)
                        .add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                        .add("dpi", ScreenUtil.getDensityDpi() + "")
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts", -1),
                Constants.ATHENA_TID_CLICK);
    }

    /**
     * Reads the item's image URL, so callers must run it while the item is still set.
     */
    private void trackDownload(int result) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD).track(
                "img_download",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.SPLASH_NATIVE)
                        .add("url", adItem.getIurl())
                        .add("result", result),
                Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

}

/*
 * Runs a self-served native ad from an accepted AdItem through load, display and click.
 * isAdAccepted stores the item, and loadAd converts it to a TAdNativeInfo, rejects sensitive text,
 * pre-caches its main image and icon, then reports the load and resolves the landing link onto the
 * item. registerViewForInteraction sends impression trackers and attaches touch and click
 * listeners to the caller's views. The touch listener stores the press position in fields the
 * click path reads for click trackers and analytics. destroy detaches every registered view before
 * dropping the item, listener and intercept.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdImageHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeGemini extends BasePlatform implements IAdNativePlatform, IAdSelf {

    /**
     * Set by isAdAccepted whatever the ad source is, and read by loadAd, onAdLoaded and
     * registerViewForInteraction; destroy clears it.
     */
    private AdItem adItem;
    private TAdListener listener;
    private String placementId;


    /**
     * Stays -1 until the first ACTION_DOWN, so a click without a recorded press reports -1
     * coordinates.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Shared by every ClickListener, so the two-second click gate covers all registered views and
     * infos together.
     */
    private long lastClickTime;
    private Intercept intercept;

    /**
     * Keyed by TAdNativeInfo, so one registration can be undone per info. Registering the same
     * info again first detaches the views of its old list.
     */
    private Map<TAdNativeInfo, List<View>> viewsByInfo = new HashMap<>();


    public AdNativeGemini(IAd ad) {
        super(ad);
    }


    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
        // A null item, a null info or failed image caching reports an error; only successful
        // caching reaches onAdLoaded.
        if (adItem != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "LoadAd", "native");
            final TAdNativeInfo info = PlatformUtil.getTAdNativeInfo(adItem);
            if (info != null) {
                AdLogUtil.Log().d("AdNativeGemini", "自有 native 加载成功");

                // check if need remove sensitive ad
                if (MediaControl.isSensitive(info.getTitle()) || MediaControl.isSensitive(info.getDescription())) {
                    AdLogUtil.Log().e("AdNativeGemini", "自有 native 加载成功，但被屏蔽");
                    if (listener != null) {
                        listener.onError(TAdError.SENSITIVE_ERROR);
                    }
                } else {
                    // The list holds the main image first and the icon second; the load counts
                    // only once the cache calls back.
                    AdImageHelper.preCacheAdImages(placementId, 3, getImageList(info), new AdImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached() {
                            AdLogUtil.Log().d("AdNativeGemini", "自有 native 图片缓存完成");
                            onCacheComplete(info);
                            onAdLoaded(info);
                        }

                        @Override
                        public void onImagesFailedToCache(TAdError error) {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }
                    });
                }
            } else {
                AdLogUtil.Log().d("AdNativeGemini", "自有 native 加载失败");
                if (listener != null) {
                    listener.onError(TAdError.NO_AD);
                }
            }
        } else {
            AdLogUtil.Log().e("AdNativeGemini", "自有 native AdItem为空，开始加载失败");
            if (listener != null) {
                listener.onError(TAdError.NO_AD);
            }
        }
    }

    /**
     * The listener hears of the load before the redirect work starts, so the redirect link may
     * still be unset when onAdLoaded runs.
     */
    private void onAdLoaded(TAdNativeInfo info) {
        if (listener != null) {
            listener.onAdLoaded(info);
        }

        if (adItem == null) {
            AdLogUtil.Log().e("AdNativeGemini", "onAdLoaded  AdItem 为空");
        } else {
            AutomatedLogUtil.automatedRecord("self", placementId, "Loaded", "native");

            // get redirect link
            AdRedirectRequest redirectRequest = new AdRedirectRequest();
            // PlatformUtil decides from the landing URL, intercept, webview flag and item whether
            // a redirect link is needed.
            if (PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(), adItem.getLanding_url(), intercept, adItem.getWebview(), adItem)) {
                String landingUrl = adItem.getLanding_url();
                if (landingUrl != null && landingUrl.startsWith("https://play.google.com/store/apps/")) {
                    landingUrl = landingUrl.replaceAll("https://play.google.com/store/apps/", "market://");
                    adItem.setRedirectLink(landingUrl);
                } else {
                    // The link is stored on the item it was asked for, which destroy or a new
                    // item may replace in the field before the answer comes.
                    final AdItem item = adItem;
                    redirectRequest.getAdRedirectLink(adItem.getLanding_url(), new IAdRedirectListener() {
                        @Override
                        public void onReceiveRedirect(String url) {
                            AdLogUtil.Log().d("AdNativeGemini", "redirect response url is :" + url);
                            item.setRedirectLink(url);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickViews, TAdNativeInfo info) {
        // Registration goes ahead only for the info of the current item: both cIds must be
        // non-null and equal, or nothing is tracked or attached.
        if (info == null || info.getcId() == null || adItem == null || adItem.getcId() == null || !info.getcId().equals(adItem.getcId())) {
            return;
        }
        if (adItem != null && adItem.getImptrackers() != null) {
            // Impression trackers go out with an empty first argument and the item's cache number,
            // before the analytics impression with render -1.
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
        trackImpression(-1, adItem.getCacheNum());

        if (listener != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "Show", "native");
            listener.onAdShow();
        }

        // With null clickViews the impression and show are still reported, but no view is made
        // clickable or kept for unregistering.
        if (clickViews != null) {
            unregisterView(info);
            viewsByInfo.put(info, clickViews);
            for (View clickView : clickViews) {
                clickView.setOnTouchListener(new TouchListener());
                // Each ClickListener captures the adItem current at registration, so later clicks
                // use that item even after isAdAccepted swaps it.
                clickView.setOnClickListener(new ClickListener(adItem));
            }
        }
    }

    @Override
    public void unregisterView(TAdNativeInfo info) {
        // Only a registered info is handled; registration has already matched its cId, so views
        // are detached even after isAdAccepted swapped the item. After destroy the map is empty:
        // destroy has already detached every registered view.
        if (info == null || !viewsByInfo.containsKey(info)) {
            return;
        }
        List<View> views = viewsByInfo.get(info);
        if (views == null || views.size() <= 0) {
            return;
        }
        for (View clickView : views) {
            clickView.setOnClickListener(null);
            clickView.setOnTouchListener(null);
        }
        viewsByInfo.remove(info);
        AdLogUtil.Log().d("AdNativeGemini", "自有Native 反注册单个View");
    }

    @Override
    public void unregisterView() {
        // Entries with a null list are skipped; all entries are cleared at the end whatever they
        // held.
        for (Map.Entry<TAdNativeInfo, List<View>> entry : viewsByInfo.entrySet()) {
            List<View> views = entry.getValue();
            if (views == null) {
                continue;
            }
            for (View view : views) {
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
            }
        }
        viewsByInfo.clear();
        AdLogUtil.Log().d("AdNativeGemini", "自有Native 反注册");
    }

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is kept even when it is rejected, so a later loadAd uses whatever was last
        // offered.
        this.adItem = adItem;
        if (adItem != null && adItem.getAdSource() == AdSource.AD_SELF) {
            return true;
        }
        return false;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Views are detached first, while the map is still filled, so no listener stays on a view
        // after the item is dropped.
        unregisterView();
        if (listener != null) {
            listener = null;
        }
        if (adItem != null) {
            adItem = null;
        }
        intercept = null;
        AdLogUtil.Log().d("AdNativeGemini", "自有Native destroy");
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    private void onCacheComplete(TAdNativeInfo info) {
    }

    /**
     * Returning false leaves the event unconsumed, so the view's click listener still fires after
     * the press is recorded.
     */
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

        private AdItem item;

        ClickListener(AdItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            // Clicks are gated by two seconds: with a last click at 10000 ms, one at 11500 ms is
            // ignored, and one at 12001 ms goes through.
            if ((now - lastClickTime) > 2000) {
                try {
                    AdLogUtil.Log().d("AdNativeGemini", "自有 Native 点击");
                    AutomatedLogUtil.automatedRecord("self", placementId, "Click", "native");

                    // The landing opens before click trackers, analytics and the listener run; an
                    // exception skips the timestamp, so the next click is not gated.
                    openLanding(v.getContext(), item);

                    if (item.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", item.getClkUrlsList(), item.getCacheNum(), touchX, touchY);
                    }

                    trackClick();
                    TAdNativeInfo adInfo = PlatformUtil.getTAdNativeInfo(item);
                    if (listener != null) {
                        listener.onSelfAdClicked(adInfo);
                    }
                    lastClickTime = now;
                } catch (Exception e) {
                    AdLogUtil.Log().e("AdNativeGemini", "自有 Native 点击异常");
                }
            }
        }
    }

    /**
     * A deeplink is tried first, with the landing URL passed as its fallback; with neither set,
     * nothing opens.
     */
    private void openLanding(Context context, AdItem item) {
        if (item == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, item.getDeeplink(), item.getLanding_url(), 0, intercept, item.getWebview(), item, AthenaConstants.AdType.NATIVE);
        } else if (!TextUtils.isEmpty(item.getLanding_url())) {
            PlatformUtil.startActivity(context, placementId, item.getLanding_url(), intercept, item.getWebview(), item, AthenaConstants.AdType.NATIVE);
        }
    }

    private List<TAdNativeInfo.Image> getImageList(TAdNativeInfo info) {
        List<TAdNativeInfo.Image> imageList = new ArrayList<>();
        imageList.add(info.getImage());
        imageList.add(info.getIconImage());
        return imageList;
    }

    /**
     * Sends the impression event with render and cache number; rid and track_url are empty and rts
     * is -1.
     */
    private void trackImpression(int render, String cacheNum) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMP).track(
                "imp",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.NATIVE)
                        .add("render", render)
                        .add("cache_num", cacheNum)
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts", -1),
                Constants.ATHENA_TID_IMP);
    }

    /**
     * Coordinates are cut to ints, and screen is sent as "width*height", e.g. "1080*2340".
     */
    private void trackClick() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track(
                "click",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.NATIVE)
                        .add("x", (int) touchX)
                        .add("y", (int) touchY)
                        .add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                        .add("dpi", ScreenUtil.getDensityDpi() + "")
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts", -1),
                Constants.ATHENA_TID_CLICK);
    }
}

/*
 * Turns a list of self-served ad items into native ad infos for one listener, and tracks how those
 * ads are shown and clicked. loadAd drops sensitive items and converts the rest. It may pre-cache
 * their images before reporting them through onAdLoaded, or through onError if caching fails.
 * registerViewForInteraction finds the shown info's item by cId, then fires impression trackers
 * and analytics. It also binds click and touch listeners: the touch listener records the press
 * position, which the click listener then sends with its click tracking. setAdItems, setAdListener
 * and setPlacementId need to be called before loadAd; destroy drops the listener, all view
 * bindings and the items.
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
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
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
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeFeedGemini extends BasePlatform implements IAdNativePlatform, IAdSelf {

    private static final String TAG = "AdNativeFeedGemini";

    private TAdListener adListener;

    private List<AdItem> adItems;
    /**
     * Holds the views bound per info so unregisterView can later strip their click and touch
     * listeners.
     */
    private Map<TAdNativeInfo, List<View>> registeredViews = new HashMap<>();

    private Intercept intercept;

    private String placementId;

    /**
     * Only set after a click has opened its landing and been tracked, so a click that throws does
     * not start the 2000 ms lockout.
     */
    private long lastClickTime; // 控制重复点击

    /**
     * Stays -1 until the first ACTION_DOWN; it is shared by every bound view, so a click reports
     * the most recent press on any of them.
     */
    private float downX = -1;//触摸时x轴位置
    private float downY = -1;//触摸时y轴位置

    // 1: 缓存图片；2: 逐个缓存图片
    private int mFlags;

    public AdNativeFeedGemini(IAd ad) {
        super(ad);
        setFlags(1);
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
        if (adItems == null || adItems.size() <= 0) {
            AdLogUtil.Log().e(TAG, "自有NativeGroup开始加载失败，adItems为空或者大小为0");
            return;
        }
        // This filters the list given to setAdItems in place, so later findAdItem lookups never
        // match a removed item.
        removeSensitiveItems(adItems);
        AdLogUtil.Log().d(TAG, "自有NativeGroup开始加载失败，关键字屏蔽后条数：" + adItems.size());
        if (adItems.size() <= 0) {
            AdLogUtil.Log().e(TAG, "自有NativeGroup开始加载失败，所有都被关键字屏蔽");
            return;
        }

        List<TAdNativeInfo> nativeAds = PlatformUtil.getTAdNativeInfoList(adItems);
        // The constructor sets flag 1, so by default images are cached before loading; with
        // setFlags(2) alone, hasFlag(1) is false and the infos are returned at once.
        if (hasFlag(1)) {
            AdLogUtil.Log().d(TAG, "自有NativeGroup设置为缓存图片");
            // 再缓存图片
            cacheGroupImages(nativeAds);
        } else {
            AdLogUtil.Log().d(TAG, "自有NativeGroup设置为不缓存图片，直接返回广告信息");
            adListener.onAdLoaded(nativeAds);
        }
    }

    private void removeSensitiveItems(List<AdItem> adItems) {
        if (adItems == null || adItems.size() <= 0) {
            return;
        }
        List<AdItem> toRemoveItems = new ArrayList<>();
        for (AdItem item : adItems) {
            // An item is dropped if either its title or its data is sensitive; items are gathered
            // first and removed after the loop, so the list is not changed while being iterated.
            if (MediaControl.isSensitive(item.getTitle()) || MediaControl.isSensitive(item.getData())) {
                toRemoveItems.add(item);
            }
        }
        if (toRemoveItems.size() > 0) {
            adItems.removeAll(toRemoveItems);
        }
        toRemoveItems.clear();
    }

    private void cacheGroupImages(final List<TAdNativeInfo> infoList) {
        if (infoList == null || infoList.size() <= 0) {
            AdLogUtil.Log().e(TAG, "自有 nativeGroup 无缓存图片对象");
            return;
        }
        // Only reached when flag 1 is also set, e.g. mFlags = 3 gives 3 & 1 = 1 and 3 & 2 = 2, so
        // each info is cached on its own.
        if (hasFlag(2)) {
            AdLogUtil.Log().d(TAG, "自有NativeGroup设置为逐个缓存图片");
            for (final TAdNativeInfo info : infoList) {
                // Each info has its own callback, so the listener may get several onAdLoaded(info)
                // calls in completion order, mixed with onError calls for the infos that failed.
                AdImageHelper.preCacheAdImages(placementId, 7,
                        collectInfoImages(info), new AdImageHelper.ImageListener() {
                            @Override
                            public void onImagesCached() {
                                AdLogUtil.Log().d(TAG, "自有 nativeGroup 图片逐个缓存完成，" + info.getImage());
                                AdNativeFeedGemini.this.onInfoCached(info);
                                if (AdNativeFeedGemini.this.adListener != null) {
                                    AdNativeFeedGemini.this.adListener.onAdLoaded(info);
                                }
                            }

                            @Override
                            public void onImagesFailedToCache(TAdError error) {
                                AdLogUtil.Log().d(TAG, "自有 nativeGroup 图片缓存失败,errorCode:" + error);
                                if (AdNativeFeedGemini.this.adListener != null) {
                                    AdNativeFeedGemini.this.adListener.onError(error);
                                }
                            }
                        });
            }
        } else {
            AdLogUtil.Log().d(TAG, "自有NativeGroup设置为全部缓存图片");

            // One batch for the whole group: success marks and delivers every info in one
            // onAdLoaded call, while a failure reports a single onError and delivers none.
            AdImageHelper.preCacheAdImages(placementId, 7, collectAllImages(infoList), new AdImageHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    AdLogUtil.Log().d(TAG, "自有 nativeGroup 图片缓存完成");
                    for (TAdNativeInfo info : infoList) {
                        AdNativeFeedGemini.this.onInfoCached(info);
                    }
                    if (AdNativeFeedGemini.this.adListener != null) {
                        AdNativeFeedGemini.this.adListener.onAdLoaded(infoList);
                    }
                }

                @Override
                public void onImagesFailedToCache(TAdError error) {
                    AdLogUtil.Log().d(TAG, "自有 nativeGroup 图片缓存失败,errorCode:" + error);
                    if (AdNativeFeedGemini.this.adListener != null) {
                        AdNativeFeedGemini.this.adListener.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Adds two entries per info, main image then icon, e.g. 3 infos give 6 entries; values are
     * added as returned, without null checks.
     */
    private List<TAdNativeInfo.Image> collectAllImages(List<TAdNativeInfo> infoList) {
        List<TAdNativeInfo.Image> images = new ArrayList<>();
        for (TAdNativeInfo info : infoList) {
            images.add(info.getImage());
            images.add(info.getIconImage());
        }
        return images;
    }

    private List<TAdNativeInfo.Image> collectInfoImages(TAdNativeInfo info) {
        List<TAdNativeInfo.Image> images = new ArrayList<>();
        images.add(info.getImage());
        images.add(info.getIconImage());
        return images;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void destroy() {
        // Nulling the listener first means image callbacks that arrive after destroy are dropped
        // by their null checks.
        if (adListener != null) {
            adListener = null;
        }
        // Runs before the map is cleared so bound views lose their listeners instead of just being
        // forgotten.
        unregisterView();
        if (adItems != null) {
            adItems.clear();
            adItems = null;
        }
        intercept = null;
        registeredViews.clear();
        AdLogUtil.Log().d(TAG, "自有NativeGroup destroy");
    }

    /**
     * Matches by cId against the current items; returns null for a null info, an empty cId,
     * destroyed or empty items, or an item removed as sensitive.
     */
    private AdItem findAdItem(TAdNativeInfo info) {
        if (info != null) {
            String cId = info.getcId();
            if (adItems == null || adItems.isEmpty()
                    || TextUtils.isEmpty(cId)) {
                return null;
            }
            for (AdItem adItem : adItems) {
                if (adItem != null && cId.equals(adItem.getcId())) {
                    return adItem;
                }
            }
        }
        return null;
    }

    @Override
    public void registerViewForInteraction(final View adView, List<View> clickViews, TAdNativeInfo nativeInfo) {
        // An info with no matching item gets REGISTER_VIEW_ERROR and no views are bound.
        AdItem adItem = findAdItem(nativeInfo);
        if (adItem == null) {
            if (this.adListener != null) {
                this.adListener.onError(TAdError.REGISTER_VIEW_ERROR);
            }
        } else {
            // Impression trackers, analytics and onAdShow fire on every registration, so
            // registering the same info twice counts two impressions.
            if (adItem.getImptrackers() != null) {
                LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
            }
            trackImpression(-1, adItem.getCacheNum());
            if (this.adListener != null) {
                this.adListener.onAdShow();
            }
            if (clickViews != null) {
                // The info key replaces any earlier view list for it, whose views are detached
                // first.
                unregisterView(nativeInfo);
                this.registeredViews.put(nativeInfo, clickViews);

                // Each view gets new listener objects, but all of them share the outer press
                // position and click time.
                for (View bindView : clickViews) {
                    bindView.setOnClickListener(new AdClickListener(adItem));
                    bindView.setOnTouchListener(new PressPositionListener());
                }
            }
        }
    }

    private class PressPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's click handling still runs
            // and AdClickListener fires.
            return false;
        }
    }

    private class AdClickListener implements View.OnClickListener {
        private AdItem clickedItem;

        AdClickListener(AdItem clickedItem) {
            this.clickedItem = clickedItem;
        }

        @Override
        public void onClick(View view) {
            AdLogUtil.Log().d(TAG, "自有nativeGroup被点击");
            long clickTime = System.currentTimeMillis();
            // Clicks closer than 2000 ms to the last handled click are ignored, e.g. clicks at
            // 5000 and 6500 ms: the second gives 1500, which is not over 2000.
            if (clickTime - lastClickTime > 2000L) {
                try {
                    openLanding(view.getContext(), clickedItem);

                    if (clickedItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", clickedItem.getClkUrlsList(), clickedItem.getCacheNum(), downX, downY);
                    }
                    if (AdNativeFeedGemini.this.adListener != null) {
                        AdNativeFeedGemini.this.adListener.onAdClicked();
                    }
                    lastClickTime = clickTime;
                    trackClick();
                } catch (Exception e) {
                    AdLogUtil.Log().e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void unregisterView() {
        // Listeners are detached for every entry and the map is cleared only after the loop, so it
        // is not changed while iterated.
        for (Map.Entry<TAdNativeInfo, List<View>> entry : registeredViews.entrySet()) {
            List<View> views = entry.getValue();
            if (views == null) {
                continue;
            }
            for (View view : views) {
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
            }
        }
        registeredViews.clear();
        AdLogUtil.Log().d(TAG, "自有NativeGroup 反注册");
    }

    @Override
    public void unregisterView(TAdNativeInfo info) {
        // When the stored list is null or empty, no listeners are touched and the entry stays in
        // the map.
        if (!registeredViews.containsKey(info)) {
            return;
        }
        List<View> views = registeredViews.get(info);
        if (views != null && views.size() > 0) {
            for (View view : views) {
                view.setOnClickListener(null);
                view.setOnTouchListener(null);
            }
            registeredViews.remove(info);
            AdLogUtil.Log().d(TAG, "自有NativeGroup 反注册单个View");
        }
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    private void openLanding(Context context, AdItem clickedItem) {
        if (clickedItem == null || context == null) {
            return;
        }


        // A deeplink wins and the landing URL is passed along with it; with neither set, nothing
        // opens, but the click is still tracked and reported.
        if (!TextUtils.isEmpty(clickedItem.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, clickedItem.getDeeplink(), clickedItem.getLanding_url(),
                    0, intercept, clickedItem.getWebview(), clickedItem, AthenaConstants.AdType.NATIVE_GROUP);
        } else if (!TextUtils.isEmpty(clickedItem.getLanding_url())) {
            PlatformUtil.startActivity(context, placementId, clickedItem.getLanding_url(), intercept, clickedItem.getWebview(), clickedItem, AthenaConstants.AdType.NATIVE_GROUP);
        }
    }

    /**
     * Called for each info once its images are cached, in both caching modes; the body is empty,
     * so it does nothing yet.
     */
    private void onInfoCached(TAdNativeInfo info) {

    }

    /**
     * 自有广告全部接受
     *
     * @return true
     */
    @Override
    public boolean isAdAccepted(AdItem adItem) {
        return true;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    private boolean hasFlag(int flag) {
        // True only when every bit of flag is set in mFlags.
        return (mFlags & flag) == flag;
    }

    private void trackImpression(int renderType, String cacheNum) {
        // render is passed in as -1 by registerViewForInteraction; rid and track_url are always
        // empty and rts is always -1.
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMP).track("imp",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", this.placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.NATIVE_GROUP)
                        .add("render", renderType)
                        .add("cache_num", cacheNum)
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts", -1),
                Constants.ATHENA_TID_IMP);
    }

    private void trackClick() {
        // The press position is cut to int and stays -1 if no press was recorded; screen is sent
        // as "width*height".
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track("click",
                new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", this.placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.NATIVE_GROUP)
                        .add("x", (int) downX)
                        .add("y", (int) downY)
                        .add("screen", "" + ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                        .add("dpi", ScreenUtil.getDensityDpi() + "")
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts", -1),
                Constants.ATHENA_TID_CLICK);
    }
}

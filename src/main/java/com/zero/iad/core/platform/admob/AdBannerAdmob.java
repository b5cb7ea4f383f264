/*
 * Wraps a Google Mobile Ads AdView as a banner for the platform layer and turns the view's SDK
 * callbacks into TAdListener calls plus tracking events. The caller sets the placement id, banner
 * size and listener, calls getBannerView to build the view, then calls loadAd, which requests an
 * ad for that view. Load results are reported only while isNotTimeOut() holds, and clicks are sent
 * to the accepted AdItem's click URLs. destroy detaches the listener and releases the view.
 */
package com.zero.iad.core.platform.admob;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zero.iad.core.bean.AdBannerSize;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

public class AdBannerAdmob extends BasePlatform implements IAdBanner,IAdPlatform {
    private AdView adView;
    private TAdListener adListener = null;
    private String placementId = "";
    private AdItem adItem;

    /**
     * Holds an AdBannerSize constant. It is read only inside getBannerView, so it must be set
     * before that call to have any effect.
     */
    private int bannerSize = 0;

    /**
     * Time of the last click that was passed on. It starts at 0, so the first click always passes
     * the 2000 ms check.
     */
    private long lastClickTime;

    public AdBannerAdmob(IAd iAd) {
        super(iAd);
    }

    @Override
    public void setBannerSize(int size) {
        this.bannerSize = size;
    }

    /**
     * Builds a new AdView on each call and stores it in adView, which loadAd then uses. The
     * placement id and size are copied into the view here, so both must be set first.
     */
    @Override
    public View getBannerView(Context context) {
        adView = new AdView(context);
        adView.setAdUnitId(placementId);
        // 320x50 and wrap-content both map to BANNER, 320x100 to LARGE_BANNER and 320x200 to
        // MEDIUM_RECTANGLE. Any other value, including the initial 0 unless a constant equals it,
        // falls to BANNER.
        switch (bannerSize) {
            case AdBannerSize.AD_BANNER_SIZE_320x50:
            case AdBannerSize.AD_BANNER_SIZE_WRAP_CONTENT:
                adView.setAdSize(AdSize.BANNER);
                break;
            case AdBannerSize.AD_BANNER_SIZE_320x100:
                adView.setAdSize(AdSize.LARGE_BANNER);
                break;
            case AdBannerSize.AD_BANNER_SIZE_320x200:
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                adView.setAdSize(AdSize.BANNER);
                break;
        }
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdLogUtil.Log().d("AdBannerAdmob","admob banner关闭");
                if (adListener != null) {
                    AutomatedLogUtil.automatedRecord("admob", placementId, "Closed", "banner");
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdLogUtil.Log().e("AdBannerAdmob","admob banner加载失败，errorCode:" + errorCode);
                // Past the timeout the failure is only logged. It is not tracked and not sent to
                // the listener.
                if (isNotTimeOut()) {
                    HashMap map = getEvevtMap();
                    map.put("type_code", "1");
                    map.put("status", String.valueOf(errorCode));
                    EventTrackerHelper.trackthirdEvent(parent, map, true);
                    TAdError adError = PlatformUtil.getAdError(errorCode);
                    AdLogUtil.Log().e("AdBannerAdmob",adError.getErrorMessage());
                    if (adListener != null) {
                        adListener.onError(adError);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                AdLogUtil.Log().d("AdBannerAdmob","admob banner被点击");
                long currentTime = System.currentTimeMillis();
                // Clicks closer than 2000 ms to the last accepted one are dropped. For example,
                // clicks at 10000, 11500 and 12500 ms: the first passes, the second is dropped
                // (1500 ≤ 2000), and the third passes (2500 > 2000).
                if ((currentTime - lastClickTime) > 2 * 1000) {
                    if (adItem != null) {
                        if (adItem.getClkUrlsList() != null) {
                            // 发送点击到点击链接
                            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
                        }
                    }
                    if (adListener != null) {
                        AutomatedLogUtil.automatedRecord("admob", placementId, "Click", "banner");
                        adListener.onAdClicked();
                    }
                    lastClickTime = currentTime;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An ad that arrives after the timeout stays in the view but is neither tracked
                // nor reported, so the caller never learns it loaded.
                if (isNotTimeOut()) {
                    HashMap map = getEvevtMap();
                    map.put("type_code", "1");
                    map.put("status", "200");
                    EventTrackerHelper.trackthirdEvent(parent, map, true);
                    AdLogUtil.Log().d("AdBannerAdmob", "admob banner加载成功");
                    if (adListener != null) {
                        AutomatedLogUtil.automatedRecord("admob", placementId, "Loaded", "banner");
                        adListener.onAdLoaded();
                        AutomatedLogUtil.automatedRecord("admob", placementId, "Show", "banner");
                    }
                } else {
                    AdLogUtil.Log().d("AdBannerAdmob", "admob banner加载成功,但超时不显示");
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AutomatedLogUtil.automatedRecord("admob", placementId, "Impression", "banner");
            }
        });
        // startTime is set when the view is built, not when loadAd runs.
        startTime = System.currentTimeMillis();
        return adView;
    }

    /**
     * Returns false on every path, so the rest of the platform layer is told this platform is
     * absent.
     */
    @Override
    public boolean isPlatformExists() {
        try {
            AdLogUtil.Log().d("AdBannerAdmob","此tan版本没有admob");
            return false;
        } catch (Exception e) {
            AdLogUtil.Log().e("AdBannerAdmob","admob平台不存在，Platform not exists");
        }
        return false;
    }

    @RequiresPermission(android.Manifest.permission.INTERNET)
    @Override
    public void loadAd() {
        // getBannerView must have run first. After destroy, adView is null, so this only logs.
        if (adView != null) {
            AdLogUtil.Log().d("AdBannerAdmob","admob banner开始加载");
            AdRequest adRequest = new AdRequest.Builder().build();
            AutomatedLogUtil.automatedRecord("admob", placementId, "LoadAd", "banner");
            adView.loadAd(adRequest);
        } else {
            AdLogUtil.Log().e("AdBannerAdmob","admob banner adView 为空，开始加载失败");
        }
    }

    /**
     * A non-null item is stored even when its source is not AdMob. Its click URLs are what
     * onAdLeftApplication reports.
     */
    @Override
    public boolean isAdAccepted(AdItem adItem) {
        if (adItem == null) {
            AdLogUtil.Log().e("AdBannerAdmob","AdItem为空");
            return false;
        }
        this.adItem = adItem;
        return adItem.getAdSource() == AdSource.AD_ADMOB;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        // The listener is cleared before destroy so no SDK callback reaches adListener afterwards.
        // Nulling adView makes a later loadAd a logged no-op.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogUtil.Log().d("AdBannerAdmob","admob banner 销毁");
    }
}

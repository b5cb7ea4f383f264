/*
 * Loads AdMob interstitials for several placement ids at once and keeps one winner, which show()
 * then displays. setPlacementId splits a comma-separated list, isAdAccepted stores the AdItem, and
 * loadAd starts one AdInterstitiaAdmobLoadUtil per id, all reporting to a shared
 * interstitialListener. A load for the first id is delivered at once and cancels any pending one.
 * A load for another id starts a single wait of the item's wait time before it is delivered.
 * Errors are reported to TAdListener only after as many failures as there are ids. All of this is
 * gated by isNotTimeOut().
 */
package com.zero.iad.core.platform.admob;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.AdmobIntersititiaListener;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdInterstitialAdmob extends BasePlatform implements IAdInterstitial {
    private InterstitialAd interstitialAd;
    /**
     * Order matters: the id at index 0 is the preferred placement and skips the wait.
     */
    private ArrayList<String> placementIds;
    private TAdListener adListener;
    /**
     * True while a delayed delivery for a non-first id is pending. It stops later non-first loads
     * from starting a second timer.
     */
    private boolean waiting = false;

    /**
     * Loaders of the current round. They are destroyed before a new round and on destroy, so old
     * loaders no longer report into the shared listener.
     */
    private List<AdInterstitiaAdmobLoadUtil> loadUtils = new ArrayList<>();
    private AdItem adItem;
    private Handler handler;
    private long lastClickTime;
    // Failures of the current round, counted by interstitialListener.
    private int count = 0;

    public AdInterstitialAdmob(IAd iAd) {
        super(iAd);
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean isPlatformExists() {
        return false;
    }

    @RequiresPermission(android.Manifest.permission.INTERNET)
    @Override
    public void loadAd() {
        // Both isAdAccepted with a non-null item and setPlacementId with a non-empty string must
        // come first, or nothing loads.
        if (adItem == null || placementIds == null || placementIds.size() <= 0) {
            AdLogUtil.Log().e("AdInterstitialAdmob", "admob 插屏 mAdItem 为空或者mPlacementIds没有内容，开始加载失败");
            return;
        }
        AdLogUtil.Log().d("AdInterstitialAdmob", "admob 插屏开始加载，加载个数：" + placementIds.size());
        // The no-argument Handler binds to the calling thread's Looper, so delayed deliveries run
        // on that thread. cancelPendingLoad sets it to null, so a new one is made each round.
        if (handler == null) {
            handler = new Handler();
        }
        destroyLoadUtils();
        count = 0;
        startTime = System.currentTimeMillis();
        AutomatedLogUtil.automatedRecord("admob", placementIds, "LoadAd", "interstitial");

        for (int i = 0; i < placementIds.size(); i++) {
            final AdInterstitiaAdmobLoadUtil loadUtil = new AdInterstitiaAdmobLoadUtil(interstitialListener);
            loadUtil.loadAd(placementIds.get(i));
            loadUtils.add(loadUtil);
        }
    }

    @Override
    public void show() {
        AdLogUtil.Log().d("AdInterstitialAdmob", "admob 插屏 显示");
        // Nothing happens unless a winner was delivered and the SDK reports it loaded. onAdShow
        // and the impression trackers fire right after show() is called, not on a separate SDK
        // callback.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            AutomatedLogUtil.automatedRecord("admob", placementIds, "Show", "interstitial");
            interstitialAd.show();
            if (adListener != null) {
                adListener.onAdShow();
            }
            if (adItem != null) {
                if (adItem.getImptrackers() != null) {
                    LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
                }
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays false until notifyAdLoaded stores an ad, which it does only before the timeout.
        if (interstitialAd != null) {
            return interstitialAd
                    .isLoaded();
        }
        return false;
    }

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is stored even when it is null or not from AdMob, replacing any earlier one.
        this.adItem = adItem;
        return adItem != null && adItem.getAdSource() == AdSource.AD_ADMOB;
    }

    private final AdmobIntersititiaListener interstitialListener = new AdmobIntersititiaListener() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd, final String placementId) {
            handleLoadResult(interstitialAd, placementId);
            // A load within the round resets the count too; loadAd resets it for each new round.
            count = 0;
        }

        @Override
        public void onAdClicked(String placementId) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) > 2 * 1000) {
                if (adItem != null) {
                    if (adItem.getClkUrlsList() != null) {
                        // 发送点击到点击链接
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
                    }
                }
                lastClickTime = currentTime;
                if (adListener != null) {
                    AutomatedLogUtil.automatedRecord("admob", placementIds, "Click", "interstitial");
                    adListener.onAdClicked();
                }
            } else {
                AdLogUtil.Log().d("AdInterstitialAdmob", "admob 插屏点击过快，mPlacementId：" + placementId);
            }

        }

        @Override
        public void onError(TAdError error, final String placementId) {
            // Without ids there is nothing to count against, so the error is dropped.
            if (placementIds == null || placementIds.size() <= 0) {
                return;
            }
            count++;
            AdLogUtil.Log().e("AdInterstitialAdmob", "onError count:=" + count + " plaformId is := " + placementId);
            // With ids "a,b,c", the third failure triggers a single report carrying that last
            // error's code. The counter then resets for the next round.
            if (count > placementIds.size() || count == placementIds.size()) {
                if (isNotTimeOut()) {
                    HashMap map = getEvevtMap();
                    map.put("type_code", "1");
                    map.put("status", String.valueOf(error.getErrorCode()));
                    EventTrackerHelper.trackthirdEvent(parent, map, true);
                    TAdError adError = PlatformUtil.getAdError(error.getErrorCode());
                    AdLogUtil.Log().e("AdInterstitialAdmob", adError.getErrorMessage());
                    if (adListener != null) {
                        adListener.onError(adError);
                    }
                }
                count = 0;
            }

        }

        @Override
        public void onAdClosed() {
            if (adListener != null) {
                AutomatedLogUtil.automatedRecord("admob", placementIds, "Closed", "interstitial");
                adListener.onAdClosed();
            }
        }
    };

    /**
     * 处理结果
     *
     * @param ad      InterstitialAd
     * @param placeId String
     */
    private synchronized void handleLoadResult(final InterstitialAd ad, final String placeId) {
        if (placementIds == null || placementIds.size() <= 0) {
            return;
        }
        // For example, with ids "a,b" and a wait time of 3: if b loads first, a 3000 ms timer
        // starts. If a then loads within that time, its 0 ms post calls
        // removeCallbacksAndMessages, which cancels b's timer, and a is delivered. Otherwise b is
        // delivered after 3 s. An id not in the list gives index -1 and takes the waiting branch.
        if (placementIds.indexOf(placeId) == 0) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd plaformId is first plaformId:=" + placeId);
                        cancelPendingLoad();
                        notifyAdLoaded(ad);
                    }
                }, 0);
            }
        } else {
            // After any delivery, cancelPendingLoad has nulled the handler. Later loads in the
            // same round are then ignored until loadAd makes a new handler.
            if (!waiting && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd end wait:=" + adItem.getWaitTime() + "s plaformId:=" + placeId);
                        cancelPendingLoad();
                        notifyAdLoaded(ad);
                    }
                }, adItem.getWaitTime() * 1000);
                waiting = true;
                AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd start wait:=" + adItem.getWaitTime() + "s plaformId:=" + placeId);

            }
        }
    }

    /**
     * 移除待处理信息
     */
    private void cancelPendingLoad() {
        if (handler != null) {
            // Removes every posted runnable, including a waiting non-first delivery. Nulling the
            // handler stops further deliveries this round.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        waiting = false;
    }

    /**
     * 通知加载成功
     *
     * @param interstitialAd 通知后的InterstitialAd
     */
    private void notifyAdLoaded(InterstitialAd interstitialAd) {
        // The ad is stored only before the timeout. A late winner is dropped, and isLoaded stays
        // false.
        if (isNotTimeOut()) {
            HashMap map = getEvevtMap();
            map.put("type_code", "1");
            map.put("status", "200");
            EventTrackerHelper.trackthirdEvent(parent, map, true);
            this.interstitialAd = interstitialAd;
            if (adListener != null) {
                AdLogUtil.Log().d("AdInterstitialAdmob", "admob 插屏加载完成，ineter admob load ad is finish ,back to parent");
                AutomatedLogUtil.automatedRecord("admob", placementIds, "Loaded", "interstitial");
                adListener.onAdLoaded();
            }
        } else {
            AdLogUtil.Log().d("AdInterstitialAdmob", "admob 插屏加载超时");
        }
    }


    @Override
    public void setPlacementId(String placementId) {
        // A null or empty string leaves the previous list in place. Otherwise "a,b" becomes [a,
        // b], with entries kept exactly as split and not trimmed.
        if (!TextUtils.isEmpty(placementId)) {
            String[] strings = placementId.split(",");
            if (placementIds == null) {
                placementIds = new ArrayList<>();
            }
            placementIds.clear();
            placementIds.addAll(Arrays.asList(strings));
        }
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    private void destroyLoadUtils() {
        if (loadUtils != null && loadUtils.size() > 0) {
            for (AdInterstitiaAdmobLoadUtil loadUtil : loadUtils) {
                loadUtil.destroy();
            }
            loadUtils.clear();
        }
    }

    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdInterstitialAdmob", "destroy");
        // The ad's listener is cleared so a shown ad no longer calls back into this object, and a
        // pending load notification is dropped.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        destroyLoadUtils();
        cancelPendingLoad();
    }
}

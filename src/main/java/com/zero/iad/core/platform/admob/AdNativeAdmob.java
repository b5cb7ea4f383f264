/*
 * Loads AdMob native ads for one ad item from several placements at once and reports a single
 * outcome to the TAdListener. isAdAccepted must store the item and setPlacementId the ids before
 * loadAd starts one AdNativeAdmobLoadUtil per id, all sharing admobListener. onLoadResult delivers
 * the first-listed placement's ads at once and other placements' ads after the item's wait time.
 * deliverAds then cancels and drops the handler, so each round delivers once. Failures are
 * counted, and an error goes out when as many have arrived as there are placements.
 */
package com.zero.iad.core.platform.admob;

import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.view.View;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.AdmobTadListener;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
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

public class AdNativeAdmob extends BasePlatform implements IAdNativePlatform {

	private TAdListener adListener;
	private AdItem adItem;

	/**
	 * Posts deliveries to the thread that built this object; deliverAds and destroy null it, which
	 * stops onLoadResult from posting more until loadAd makes a new one.
	 */
	private Handler handler = new Handler();
	private ArrayList<String> placementIds;
	private AdmobTadListener admobListener;
	private List<AdNativeAdmobLoadUtil> loadUtils = new ArrayList<>();
	/**
	 * True while a delayed delivery from a non-first placement is pending, so only one such timer
	 * runs per round; deliverAds clears it.
	 */
	private boolean waiting = false;
	private List<TAdNativeInfo> adNativeInfos = null;
	private int adCount = 1;
	// Counts placement failures of the current round since the last success or the last reported
	// error. loadAd and any success reset it to zero.
	private int count = 0;

	public AdNativeAdmob(IAd ad, int adCount) {
		super(ad);
		this.adCount = adCount;
		adNativeInfos = new ArrayList<>();
		admobListener = new AdmobTadListener() {
			@Override
			public void onAdLoaded(ArrayList<TAdNativeInfo> infos, String placementId) {
				// Each success replaces the stored list, so destroy only releases the ads of the
				// last placement that loaded.
				adNativeInfos = infos;
				onLoadResult(infos, placementId);
				count = 0;
			}

			@Override
			public void onError(TAdError error, String placementId) {
				AdLogUtil.Log().e("AdNativeAdmob", "admob native 加载失败，mPlacementId:" + placementId + ", " + error.toString());
				if (placementIds != null && placementIds.size() > 0) {
					count++;
					AdLogUtil.Log().e("AdNativeAdmob", "onError count:=" + count + " plaformId is:=" + placementId);
					// Fires once failures reach the number of placements: with three ids the third
					// failure reports, then the count starts again.
					if (count > placementIds.size() || count == placementIds.size()) {
						// The failure is tracked and passed on only while isNotTimeOut holds; the
						// count is reset either way.
						if (isNotTimeOut()) {
							HashMap evevtMap = getEvevtMap();
							evevtMap.put("type_code", "1");
							evevtMap.put("status", String.valueOf(error.getErrorCode()));
							EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
							TAdError adError = PlatformUtil.getAdError(error.getErrorCode());
							AdLogUtil.Log().e("AdNativeAdmob", "error code is " + adError.getErrorCode() + " ,error message is " + adError.getErrorMessage());
							AdLogUtil.Log().e("AdNativeAdmob", "load admob native is error,error count is := " + count + ",back to parent");
							if (adListener != null) {
								adListener.onError(adError);
							}
						}
						count = 0;
					}
				}
			}

			@Override
			public void onAdClicked(String placementId) {
				if (adListener != null) {
					// Click tracker URLs of the ad item are sent before the listener hears of the
					// click; nothing is done when no listener is set.
					if (adItem != null && adItem.getClkUrlsList() != null) {
						LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
					}
					AutomatedLogUtil.automatedRecord("admob", placementIds, "Click", "native");
					adListener.onAdClicked();
					AdLogUtil.Log().d("AdNativeAdmob", "onAdClicked plaformId:=" + placementId);
				}
			}
		};
	}

	@Override
	public boolean isPlatformExists() {
		return false;
	}

	@Override
	@RequiresPermission("android.permission.INTERNET")
	public void loadAd() {
		// Both the ad item from isAdAccepted and at least one placement id from setPlacementId are
		// required; otherwise the call only logs.
		if (adItem == null || placementIds == null || placementIds.size() <= 0) {
			AdLogUtil.Log().e("AdNativeAdmob", "admob native adView或者mPlacementIds 为空，开始加载失败");
			return;
		}
		AdLogUtil.Log().d("AdNativeAdmob", "admob native开始加载");
		if (handler == null) {
			handler = new Handler();
		}
		startTime = System.currentTimeMillis();
		// Detaches the previous round's loaders from the listener so their late callbacks are
		// dropped, and starts the failure count afresh.
		clearLoadUtils();
		count = 0;
		AdLogUtil.Log().d("AdNativeAdmob", "mPlacementIds size is := " + placementIds.size());
		AutomatedLogUtil.automatedRecord("admob", placementIds, "LoadAd", "native");
		// Every placement is requested in parallel with the same listener, so all results meet in
		// the callbacks above.
		for (int i = 0; i < placementIds.size(); i++) {
			AdNativeAdmobLoadUtil loadUtil = new AdNativeAdmobLoadUtil(admobListener, adCount);
			// The parent's request settings are passed on only when parent and the object it
			// refers to are both present, else null.
			loadUtil.loadAd(placementIds.get(i), adItem, parent != null && parent.get() != null ? parent.get().getAdRequest() : null);
			loadUtils.add(loadUtil);
		}
	}

	private void clearLoadUtils() {
		if (loadUtils != null && loadUtils.size() > 0) {
			for (AdNativeAdmobLoadUtil loadUtil : loadUtils) {
				loadUtil.destroy();
			}
			loadUtils.clear();
		}
	}

	// Ads from the first placement are delivered at once; others wait for the configured time first.
	private synchronized void onLoadResult(final ArrayList<TAdNativeInfo> adInfos, final String placementId) {
		if (placementIds != null && placementIds.size() > 0) {
			// Example with ids [A, B] and wait time 3: B succeeds first and schedules delivery in
			// 3000 ms; if A then succeeds within that time, its zero-delay post runs, deliverAds
			// removes B's pending post and A's ads are delivered.
			if (placementIds.indexOf(placementId) == 0) {
				if (handler != null) handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AdLogUtil.Log().d("AdNativeAdmob", "onLoadAd plaformId is first plaformId:=" + placementId);
						deliverAds(adInfos);
					}
				}, 0);
			} else {
				// Later non-first successes are ignored while one is waiting; once any delivery
				// has run, handler is null and nothing more is posted.
				if (!waiting && handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							AdLogUtil.Log().d("AdNativeAdmob", "onLoadAd end wait:=" + adItem.getWaitTime() + "s plaformId:=" + placementId);
							deliverAds(adInfos);
						}
					}, adItem.getWaitTime() * 1000);
					waiting = true;
					AdLogUtil.Log().d("AdNativeAdmob", "onLoadAd start wait:=" + adItem.getWaitTime() + "s plaformId:=" + placementId);
				}
			}
		}
	}

	/**
	 * Runs at most once per round: removing every pending post cancels a waiting delivery, and
	 * nulling the handler blocks further posts from onLoadResult.
	 */
	private void deliverAds(ArrayList<TAdNativeInfo> adInfos) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		waiting = false;
		if (isNotTimeOut()) {
			HashMap evevtMap = getEvevtMap();
			evevtMap.put("type_code", "1");
			evevtMap.put("status", "200");
			EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
			if (adListener != null) {
				AdLogUtil.Log().d("AdNativeAdmob", "native admob load ad is finish ,back to parent");
				AutomatedLogUtil.automatedRecord("admob", placementIds, "Loaded", "native");
				adListener.onAdLoaded(adInfos);
			}
		}
	}

	@Override
	public void unregisterView() {

	}

	@Override
	public void unregisterView(TAdNativeInfo adNativeInfo) {
		if (adNativeInfo == null) return;
	}

	@Override
	public void registerViewForInteraction(View clickableView, List<View> clickableViews, TAdNativeInfo adNativeInfo) {
		// Registering a view counts as the showing: impression trackers go out and the listener
		// receives onAdShow.
		if (adItem != null && adItem.getImptrackers() != null) {
			LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
		}
		if (adListener != null) {
			AutomatedLogUtil.automatedRecord("admob", placementIds, "Show", "native");
			adListener.onAdShow();
		}
	}

	@Override
	public boolean isAdAccepted(AdItem adItem) {
		// The item is stored even when rejected, so a later loadAd uses whatever item was offered
		// last.
		this.adItem = adItem;
		if (adItem != null && adItem.getAdSource() == AdSource.AD_ADMOB) {
			return true;
		}
		return false;
	}

	@Override
	public void setPlacementId(String placementId) {
		if (!TextUtils.isEmpty(placementId)) {
			// Example: "id1,id2" gives [id1, id2]; spaces around commas are kept, and an empty or
			// null value leaves the earlier list in place.
			String[] array = placementId.split(",");
			if (placementIds == null) {
				placementIds = new ArrayList<>();
			}
			placementIds.clear();
			placementIds.addAll(Arrays.asList(array));
		}
	}

	@Override
	public void setAdListener(TAdListener listener) {
		this.adListener = listener;
	}

	@Override
	public void destroy() {
		// Detaching the loaders first makes their late callbacks skip reporting instead of
		// reaching a half-cleared object.
		clearLoadUtils();
		adItem = null;
		adListener = null;
		AdLogUtil.Log().d("AdNativeAdmob", "destroy");
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (adNativeInfos != null && adNativeInfos.size() > 0) {
			for (TAdNativeInfo adNativeInfo : adNativeInfos) {
				adNativeInfo.onDestroy();
			}
		}
	}
}

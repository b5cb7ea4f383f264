/*
 * A full-screen style ad view that loads in two stages and reports on each step. loadAd first
 * checks the network and media config, then sends an AdServerRequest and arms a RunTimer. The
 * first returned AdItem is passed to AdEnterGemini, which supplies the child view and loads the
 * creative. AdEnterGemini and this class both report through the inner adListener, which forwards
 * to the caller's listener held in adRequest and starts the optional countdown once the ad loads.
 * The timedOut flag is shared by the timer and every load callback, and destroy() ends the view's
 * use by nulling the request, timer and listeners.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdEnterGemini;
import com.zero.iad.core.service.RunTimer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.widget.CountTimeView;

import java.util.HashMap;

/**
 * Acts as its own EventTracker, which forwards to an EventTrackerImpl, and as the CountTimeView
 * listener, so countdown end and skip clicks come back through onFinish and onClick.
 */
public class TAdEntireView extends RelativeLayout implements IadListener, IAd,
		EventTracker, CountTimeView.CountDownTimerListener {

	private final String TAG = "TAdEntireView";
	/**
	 * Set from the entireId XML attribute, the four-argument constructor or setPlacementId. It is
	 * sent with the server request, given to AdEnterGemini and added to every analytics record.
	 */
	private String placementId = "";

	/**
	 * Width and height are read only when loadAd builds the server request, so changing them
	 * affects the next load, not one already in flight.
	 */
	private int adWidth = 0;
	private int adHeight = 0;

	/**
	 * Passed to CountTimeView.setStartTime only when loadSecondaryAd creates the countdown, so a
	 * change applies from the next loaded ad.
	 */
	private int showSeconds = 5;
	private boolean countTimeEnabled = true;
	/**
	 * Rebuilt on each loadSecondaryAd when countdown is enabled and a view exists. It stays GONE
	 * until showAd reveals and starts it.
	 */
	private CountTimeView countTimeBtn;

	private OnSkipListener skipListener;

	private EventTracker eventTracker;
	private AdEnterGemini enterGemini;
	private RunTimer runTimer;

	/**
	 * Holds the caller's listener, schedule time, package check flag and intercept. destroy() sets
	 * it to null, which is why every use is null-checked.
	 */
	private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();

	/**
	 * The in-flight first-stage request; loadAd cancels it before starting a new one, so only one
	 * request reports at a time.
	 */
	private AdServerRequest adServerRequest;
	private boolean timedOut = false;
	/**
	 * Set just before the request executes; every "during" value is measured from here.
	 */
	private long startTime;

	public TAdEntireView(Context context) {
		this(context, null);
	}

	public TAdEntireView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TAdEntireView(Context context, AttributeSet attrs, int defStyle) {
		// The layout is built on the application context, while the XML attributes below are read
		// through the passed context.
		super(context.getApplicationContext(), attrs, defStyle);
		eventTracker = new EventTrackerImpl();
		runTimer = new RunTimer();
		TypedArray va = context.obtainStyledAttributes(attrs,
				R.styleable.TAdEntireView);
		// Only attributes actually present in XML are visited; missing ones keep their field
		// defaults. For example, adw without adh gives adWidth from XML and adHeight 0.
		for (int i = 0; i < va.getIndexCount(); i++) {
			int attr = va.getIndex(i);
			if (attr == R.styleable.TAdEntireView_entireId) {
				placementId = va.getString(attr);
			}
			if (attr == R.styleable.TAdEntireView_adw) {
				adWidth = va.getInt(attr, 0);
			}
			if (attr == R.styleable.TAdEntireView_adh) {
				adHeight = va.getInt(attr, 0);
			}
		}
		if (va.getIndexCount() > 0) {
			AdLogUtil.Log().d(TAG, "placementId=" + placementId);
		}
		va.recycle();
	}

	/**
	 * Delegates with null attrs, so the attribute loop finds nothing and the arguments here
	 * override the defaults.
	 */
	public TAdEntireView(Context context, String placementId, int adW, int adH) {
		this(context, null);
		this.placementId = placementId;

		this.adWidth = adW;
		this.adHeight = adH;
		AdLogUtil.Log().d(TAG, "placementId=" + placementId);
	}

	public void setAdSize(int adWidth, int adHeight) {
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		AdLogUtil.Log().d(TAG, "adW=" + adWidth + ",adH=" + adHeight);
	}

	public void setShowSecondsTime(int second) {
		// Zero is accepted; only negative values are rejected.
		if (second < 0) {
			throw new IllegalArgumentException("The show time must be > 0");
		}
		showSeconds = second;
	}

	public void enableCountTime(boolean enabled)
	{
		countTimeEnabled = enabled;
	}
	
	public void setOnSkipListener(OnSkipListener skipListener) {
		this.skipListener = skipListener;
	}

	public interface OnSkipListener {
		void onClick();
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	/**
	 * Replaces the whole request, so a listener or timeout set earlier through the setters below
	 * is lost.
	 */
	@Override
	public void setAdRequest(@NonNull TAdRequest adRequest) {
		this.adRequest = adRequest;
	}

	@Override
	public TAdRequest getAdRequest() {
		return adRequest;
	}

	/**
	 * The listener given to AdEnterGemini and also called directly by this class for errors and
	 * timeouts. Each callback forwards to adRequest's listener when one is set.
	 */
	private TAdListener adListener = new TAdListener() {
		@Override
		public void onAdLoaded() {
			if (timedOut) {
				AdLogUtil.Log().e(TAG, "Request time out");
				return;
			}

			// A load or error ends the wait, so the pending timeout is cancelled; runTimer is null
			// after destroy.
			if (runTimer != null) {
				runTimer.resetTimerTask();
			}
			trackFill();
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdLoaded");
				adRequest.getListener().onAdLoaded();
			}
			// The caller hears onAdLoaded first, then showAd starts the countdown and fires
			// onAdShow.
			showAd();
		}

		@Override
		public void onError(TAdError error) {
			if (timedOut) {
				AdLogUtil.Log().e(TAG, "Request time out");
				return;
			}

			if (runTimer != null) {
				runTimer.resetTimerTask();
			}
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().e(TAG, "onError");
				adRequest.getListener().onError(error);
			}
		}

		@Override
		public void onAdClicked() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdClicked");
				adRequest.getListener().onAdClicked();
			}
		}

		@Override
		public void onAdShow() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdShow");
				adRequest.getListener().onAdShow();
			}
		}

		@Override
		public void onAdClosed() {
			// Every close is recorded, whether it comes from AdEnterGemini or from the countdown
			// finishing.
			trackClose();
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdClosed");
				adRequest.getListener().onAdClosed();
			}
		}

		@Override
		public void onTimeOut() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().e(TAG, "onTimeOut");
				adRequest.getListener().onTimeOut();
			}
		}
	};

	/**
	 * Wraps an old-style listener in TAdListenerAdapter. If destroy() has nulled adRequest, a
	 * fresh request is built that carries only this listener.
	 */
	@Override
	@Deprecated
	public void setAdListener(@NonNull TAdListener adListener) {
		if (adRequest != null) {
			adRequest.setListener(new TAdListenerAdapter(adListener));
		} else {
			adRequest = new TAdRequest.TAdRequestBuild()
					.setListener(new TAdListenerAdapter(adListener)).build();
		}
	}

	/**
	 * The value becomes adRequest's schedule time, which runTimerTask reads at the next loadAd.
	 * Zero passes the check.
	 */
	public void setRequestTimeout(int timeOut) {
		if (timeOut < 0) {
			throw new IllegalArgumentException("The show time must be > 0");
		}
		if (adRequest != null) {
			adRequest.setScheduleTime(timeOut);
		} else {
			adRequest = new TAdRequest.TAdRequestBuild()
					.setScheduleTime(timeOut).build();
		}
	}

	@Override
	public String getPlacementId() {
		return this.placementId;
	}

	/**
	 * Called only from onAdLoaded. The impression trackers of the item from the last
	 * loadSecondaryAd are sent together with its cache number.
	 */
	private void showAd() {
		if (countTimeBtn != null) {
			countTimeBtn.setVisibility(View.VISIBLE);
			countTimeBtn.start();
		}

		if (adListener != null) {
			adListener.onAdShow();
		}
		if (adItem != null && adItem.getImptrackers() != null) {
			LogRequest.syncUpdateLogRequest("",
					adItem.getImptrackers(), adItem.getCacheNum());
		}
	}

	// 内部自己去加载广告
	@Override
	public void loadAd() {
		// A timeout of an earlier load must not swallow this load's errors below.
		timedOut = false;
		// Without a network connection nothing is tracked and no timer is armed; the caller gets
		// NETWORK_ERROR at once.
		if (NetUtil.checkNetworkState()) {
			MediaControl.mediaConfigRequest();
			// A null result means the config allows loading; otherwise the same call's returned
			// error is passed to onError below.
			if (TAdNetUtil.checkMediaConfig() == null) {
				if (adServerRequest != null) {
					AdLogUtil.Log().d(TAG,
							"加载entire广告信息前，取消正在加载的广告信息请求");
					adServerRequest.cancelRequest();
					adServerRequest = null;
				}
				// The event buffer is cleared before the slot id and load event are recorded, so
				// only this load's data is reported.
				trackClearEvent();
				trackSelfSlotId(placementId, false);
				trackLoad();
				adServerRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {

					@Override
					protected void onRequestSuccess(int statusCode,
							AdBean adBean, RequestBase request,
							String responseString) {
						handleResponse(statusCode, adBean,
								request, responseString);
					}

					@Override
					protected void onRequestError(TAdError error) {
						// A response that comes after the timeout is dropped, because the caller
						// already received onTimeOut.
						if (TAdEntireView.this.isTimeout()) {
							AdLogUtil.Log().e(TAG,
									"entire广告信息加载失败，且超时");
							return;
						}
						HashMap<String, String> mapParams = new HashMap<String, String>();
						mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
						mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
						mapParams.put("status", String.valueOf(error.getErrorCode()));
						// The same map is tracked, then passed to the caller's selfServeResponse
						// before onError, so the caller sees status details first.
						trackSelfEvent(mapParams, true);
						trackLoadResult("", 0, error.getErrorCode(), -1);
						if (adRequest != null
								&& adRequest.getListener() != null) {
							adRequest.getListener()
									.selfServeResponse(mapParams);
						}
						if (adListener != null) {
							adListener.onError(error);
						}
					}

					@Override
					public void onRequestStart(String type) {
						if (adRequest != null
								&& adRequest.getListener() != null) {
							AdLogUtil.Log().d(
									TAG,
									"开始请求entire广告信息, type:" + type
											+ "(1为缓存，2为网络)");
							adRequest.getListener().onStartLoad(type);
						}
					}

					// Runs on success; an item is used only when adBean is present and the request
					// is an AdServerRequest.
					@SuppressWarnings("unchecked")
					protected void handleResponse(int statusCode,
												  AdBean adBean, RequestBase requestBase, String responseString) {
						if (TAdEntireView.this.isTimeout()) {
							AdLogUtil.Log().w(TAG, "entire广告信息加载成功，但超时");
							return;
						}

						if (adBean != null) {
							if (requestBase != null
									&& requestBase instanceof AdServerRequest) {
								AdServerRequest serverRequest = (AdServerRequest) requestBase;
								Response response = JsonUtil.parseToResponse(adBean,
										serverRequest.getRequest());
								AdLogUtil.Log().d(
										TAG,
										"entire广告信息加载成功，一段请求，response = "
												+ response.toString());
								if (response.getAdItems() != null
										&& response.getAdItems().size() > 0) {
									AdLogUtil.Log().d(
											TAG,
											"entire广告信息加载成功，广告条数："
													+ response.getAdItems().size());
									// Only the first item is used. A response with three items
									// still loads just item 0.
									AdItem adItem = response.getAdItems().get(0);
									HashMap<String, String> mapParams = new HashMap<String, String>();
									mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
									mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
									mapParams.put("tid", response.getResponse_id());
									mapParams.put("status", String.valueOf(200));
									// data_type is "1" for a sync request and "2" otherwise,
									// matching the data_source value 1 or 2 in trackLoadResult.
									mapParams.put("data_type", serverRequest.isSync() ? "1" : "2");
									trackSelfEvent(mapParams, true);
									trackLoadResult(response.getResponse_id(), 1, 200, serverRequest.isSync() ? 1 : 2);
									// Pre-download filter. The item is dropped when the app named
									// by pkgname at version pkgver is already installed. A pkgver
									// that is not a plain number is not compared, so the item stays.
									if (adRequest != null && adRequest.isCheckPkg()
											&& !TextUtils.isEmpty(adItem.getLanding_url())
											&& !TextUtils.isEmpty(adItem.getPkgname()) && !TextUtils.isEmpty(adItem.getPkgver())
											&& TextUtils.isDigitsOnly(adItem.getPkgver())
											&& PlatformUtil.isPreDownLoad(adItem.getLanding_url())
											&& PackageUtil.checkApkExist(getContext(), adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))) {
										if (adRequest != null && adRequest.getListener() != null) {
											// The same mapParams that was already tracked with
											// status 200 is resent to the caller with status -999
											// to mark the filtered item.
											mapParams.put("status", String.valueOf(-999));
											AdLogUtil.Log().e(TAG, adItem.getPkgname() + " " + adItem.getVer() + " is exist");
											adRequest.getListener().selfServeResponse(mapParams);
										}
										if (adListener != null) {
											adListener.onError(TAdError.SELF_AD_BE_FILTER);
										}
										// A filtered item still has its pu_url reported, with no
										// impression trackers and an empty cache number.
										if (!TextUtils.isEmpty(adItem.getPu_url())) {
											LogRequest.syncUpdateLogRequest(adItem.getPu_url(), null, "");
										}
										AdLogUtil.Log().w(TAG, "entire自有广告被过滤");
										return;
									}
									// An item that passed the filter is reported to the caller
									// with status 200 before the second stage starts.
									if (adRequest != null
											&& adRequest.getListener() != null) {
										adRequest.getListener()
												.selfServeResponse(mapParams);
									}
									loadSecondaryAd(adItem);
								} else {
									AdLogUtil.Log().e(TAG,
											"entire广告信息加载成功，但广告条数为：0");
									HashMap<String, String> mapParams = new HashMap<String, String>();
									mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
									mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
									// An empty item list is tracked with status 1001, and the
									// caller's error is built from the response's nbr and
									// customdata.
									mapParams.put("status", String.valueOf(1001));
									trackSelfEvent(mapParams, true);
									if (adRequest != null
											&& adRequest.getListener() != null) {
										adRequest.getListener().selfServeResponse(
												mapParams);
									}
									if (adListener != null) {
										adListener
												.onError(new TAdError(response.getNbr(),
														response.getCustomdata()));
									}
								}
							} else {
								// No listener is called in this branch or the null-adBean branch,
								// so the caller then hears only from the timeout if it fires.
								AdLogUtil
										.Log()
										.e(TAG,
												"entire广告信息加载失败，一段请求，requestBase为空或者对象不是AdServerRequest，"
														+ " requestBase：" + requestBase);
							}
						} else {
							AdLogUtil
									.Log()
									.e(TAG,
											"entire广告信息加载失败，一段请求，adBean为空");
						}
					}
				}).setPlacementid(placementId).setAd_type(5)
						.setAdW(adWidth).setAdH(adHeight);
				// startTime must be set before execution so that callbacks, even fast ones,
				// measure from this load.
				startTime = System.currentTimeMillis();
				adServerRequest.netRequestPreExecute();

				// The timeout is armed after the request starts.
				runTimerTask();
			} else {
				if (adListener != null) {
					AdLogUtil.Log().d(TAG,
							"根据配置文件不请求entire广告");
					adListener.onError(TAdNetUtil.checkMediaConfig());
				}
			}
		} else {
			if (adListener != null)
				adListener.onError(TAdError.NETWORK_ERROR);
		}
	}

	/**
	 * Fires only from the RunTimer armed in runTimerTask. Once timedOut is set, onAdLoaded,
	 * onError and both server-response callbacks return early, so a late answer after the timeout
	 * never reaches the caller. The flag is cleared by the next loadAd or runTimerTask call.
	 */
	private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {

		@Override
		public void isTimeOut() {
			timedOut = true;
			// The recorded value is the schedule time that armed the timer, or 0 if adRequest was
			// nulled meanwhile.
			trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);
			trackLoadResult("", 0, -2, -1);
			if (adListener != null) {
				adListener.onTimeOut();
			}
		}
	};

	@Override
	public void runTimerTask() {
		if (adRequest != null) {
			if (runTimer != null) {
				// Arming the timer clears timedOut and cancels any pending task before the new
				// schedule time is applied. Nothing happens when adRequest or runTimer is null,
				// for example after destroy().
				timedOut = false;
				runTimer.resetTimerTask();
				runTimer.setTimeOutCallback(timeOutCallback);
				runTimer.setScheduleTime(adRequest.getScheduleTime());
				runTimer.runTimerTask();
			}
		}
	}

	/**
	 * Read by the server-response callbacks to drop answers that arrive after the timeout.
	 */
	@Override
	public boolean isTimeout() {
		return timedOut;
	}

	/**
	 * The item being shown; showAd reads its impression trackers and cache number.
	 */
	private AdItem adItem;

	private void loadSecondaryAd(AdItem adItem) {
		this.adItem = adItem;
		try {
			// Any previous second-stage loader is destroyed, so a reload never leaves two loaders
			// reporting into adListener.
			if (enterGemini != null) {
				enterGemini.destroy();
				enterGemini = null;
			}
			AdLogUtil.Log().d(
					TAG,
					"entire开始加载二段请求, AdSource:"
							+ adItem.getAdSource());

			enterGemini = new AdEnterGemini(this);
			enterGemini.setPlacementId(placementId);
			enterGemini.setAdListener(adListener);
			// The item is handed over and the view fetched before loadAd runs, so eView may be
			// added before the creative finishes loading.
			enterGemini.isAdAccepted(this.adItem);
			View eView = enterGemini.getView(getContext());
			// The caller's intercept is applied only to items whose source is AD_SELF.
			if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null
					&& adRequest.getIntercept() != null) {
				enterGemini.setIntercept(adRequest.getIntercept());
			}
			enterGemini.loadAd();
			AdLogUtil.Log().d(TAG, "entire开始加载二段请求的广告");
			if (eView != null) {
				// The new ad view replaces all children, including any earlier countdown button.
				removeAllViews();
				addView(eView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				setVisibility(VISIBLE);
				if(countTimeEnabled) {
					// The countdown is sized and placed from dimension resources and pinned to the
					// top-right corner above the ad view.
					int countTimeW = getContext().getResources().getDimensionPixelSize(
							R.dimen.count_time_view_width);
					int countTimeH = getContext().getResources().getDimensionPixelSize(
							R.dimen.count_time_view_height);
					LayoutParams params = new LayoutParams(countTimeW, countTimeH);
					params.addRule(ALIGN_PARENT_TOP, TRUE);
					params.addRule(ALIGN_PARENT_RIGHT, TRUE);
					params.topMargin = getContext().getResources().getDimensionPixelSize(
							R.dimen.count_time_view_margin_top);
					params.rightMargin = getContext().getResources().getDimensionPixelSize(
							R.dimen.count_time_view_margin_right);
					countTimeBtn = new CountTimeView(getContext());
					countTimeBtn.setStartTime(showSeconds);
					countTimeBtn.setCountDownTimerListener(this);
					countTimeBtn.setVisibility(GONE);
					addView(countTimeBtn, params);
				}
			} else {
				// Without a view the caller gets PLATFORM_IS_NOT_EXIT and the whole layout is
				// hidden.
				AdLogUtil.Log().e(TAG, "entire获取显示的EntireView为空");
				AdLogUtil.Log().e(TAG, "entire不显示，设置隐藏。no ad show, set visible gone");
				if (adListener != null) {
					adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
				}
				setVisibility(GONE);
			}
		} catch (Exception e) {
			// An exception here is only logged; no listener callback is made from this catch.
			AdLogUtil.Log().e(TAG,
					"entire二段请求加载异常，error:" + e.getMessage());
		}
	}

	@Override
	public void onStart() {

	}

	/**
	 * When the countdown ends, the ad is closed through adListener, which records the close and
	 * tells the caller.
	 */
	@Override
	public void onFinish() {
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}

	@Override
	public void onClick() {
		if (skipListener != null) {
			skipListener.onClick();
		}
	}

	@Override
	public void destroy() {
		// The callback is nulled first so that the timer cannot call it while teardown runs.
		timeOutCallback = null;
		if (enterGemini != null) {
			enterGemini.destroy();
		}
		if (runTimer != null) {
			runTimer.resetTimerTask();
			runTimer = null;
		}
		if (adRequest != null) {
			adRequest = null;
		}
		if (countTimeBtn != null) {
			countTimeBtn.cancel();
			countTimeBtn.setCountDownTimerListener(null);
			countTimeBtn = null;
		}
		if (adServerRequest != null) {
			adServerRequest.cancelRequest();
		}
		removeAllViews();
		// With adListener null, late callbacks from AdEnterGemini or the server reach no one.
		adListener = null;
		// The destroy event is recorded last, after every source of further events has been
		// stopped.
		trackDestroyEvent();
		AdLogUtil.Log().d(TAG, "TAdEntireView destroy");
	}

	@Override
	public void trackSelfSlotId(String slotId, boolean flush) {
		eventTracker.trackSelfSlotId(slotId, flush);
	}

	@Override
	public void trackKeyValue(String key, String value, boolean flush) {
		eventTracker.trackKeyValue(key, value, flush);
	}

	@Override
	public void trackSelfEvent(HashMap<String, String> selfEvent,
			boolean flush) {
		eventTracker.trackSelfEvent(selfEvent, flush);
	}

	@Override
	public void trackThirdEvent(HashMap<String, String> thirdEvent,
			boolean flush) {
		// Third-party events are tracked and also handed to the caller's thirdServeResponse.
		eventTracker.trackThirdEvent(thirdEvent, flush);
		if (adRequest != null && adRequest.getListener() != null) {
			adRequest.getListener().thirdServeResponse(thirdEvent);
		}
	}

	@Override
	public void trackDestroyEvent() {
		eventTracker.trackDestroyEvent();
	}

	@Override
	public void trackClearEvent() {
		eventTracker.trackClearEvent();
	}

	/**
	 * Each analytics method builds the same base record of SDK version, placement id, network
	 * type, package and ad type. It sends the record under its own tracker id, which is passed
	 * both to getInstance and to track.
	 */
	private void trackLoad() {
		TrackData data = new TrackData().add("sdk_v", PackageUtil.getSdkVersion());
		data.add("pid", placementId)
			.add("net_type", AdNetUtil.getNetType())
			.add("rid", "")
			.add("pkg", CoreUtil.getContext().getPackageName())
			.add("ad_type", 5);
		AthenaAnalytics.getInstance(10300001).track("load", data, 10300001);
	}

	/**
	 * result is 1 for success and 0 for failure. reason is the HTTP-like status, or -2 for a
	 * timeout. dataSource is 1 when the request was sync, 2 when it was not, and -1 when nothing was
	 * loaded. "during" is cast to int milliseconds since startTime.
	 */
	private void trackLoadResult(String requestId, int result, int reason, int dataSource) {
		TrackData data = new TrackData().add("sdk_v", PackageUtil.getSdkVersion());
		data.add("pid", placementId)
			.add("net_type", AdNetUtil.getNetType())
			.add("rid", requestId)
			.add("pkg", CoreUtil.getContext().getPackageName())
			.add("ad_type", 5)
			.add("result", result)
			.add("reason", reason)
			.add("during", (int)(System.currentTimeMillis() - startTime))
			.add("data_source", dataSource);
		AthenaAnalytics.getInstance(10300002).track("load_result", data, 10300002);
	}

	/**
	 * Sent only from onAdLoaded, so an ad that fails or times out records no fill.
	 */
	private void trackFill() {
		TrackData data = new TrackData().add("sdk_v", PackageUtil.getSdkVersion());
		data.add("pid", placementId)
			.add("net_type", AdNetUtil.getNetType())
			.add("rid", "")
			.add("pkg", CoreUtil.getContext().getPackageName())
			.add("ad_type", 5);
		AthenaAnalytics.getInstance(10300003).track("fill", data, 10300003);
	}

	/**
	 * Sent from adListener.onAdClosed, before the caller is notified.
	 */
	private void trackClose() {
		TrackData data = new TrackData().add("sdk_v", PackageUtil.getSdkVersion());
		data.add("pid", placementId)
			.add("net_type", AdNetUtil.getNetType())
			.add("rid", "")
			.add("pkg", CoreUtil.getContext().getPackageName())
			.add("ad_type", 5);
		AthenaAnalytics.getInstance(10300006).track("close", data, 10300006);
	}
}

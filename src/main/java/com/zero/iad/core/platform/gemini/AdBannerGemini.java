/*
 * Renders a self-sourced banner ad either as an HTML web view or as a downloaded image, and turns
 * touches on it into tracked clicks. isAdAccepted stores the ad item, and getBannerView reads it
 * to take the web path when the HTML flag is 1 and markup is present, or the image path when an
 * image URL is present. Either path calls reportLoaded once content shows; that notifies the
 * listener, sends an impression and may resolve a redirect link for the landing URL ahead of time.
 * Touch listeners write the raw press coordinates into shared fields that handleClick sends with
 * click logs, and destroy releases the views and clears the item, listener and intercept.
 */
package com.zero.iad.core.platform.gemini;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.widget.TAdWebView;

public class AdBannerGemini extends BasePlatform implements IAdBanner, IAdPlatform, IAdSelf {
    /**
     * Receives load, click and error events; it is null after destroy, and each use checks for
     * null, so events are then dropped.
     */
    private TAdListener adListener;
    /**
     * Time in ms of the last accepted click; starting at 0 lets the first click pass the 2000 ms
     * gap check.
     */
    private long lastClickTime;
    /**
     * Set by isAdAccepted and cleared by destroy; getBannerView returns null while it is null.
     */
    private AdItem adItem;
    private ImageView bannerImage;
    /**
     * Created on the first HTML-path call and reused, so later calls reload the markup into the
     * same view.
     */
    private TAdWebView webView;
    /**
     * Makes reportLoaded run once per page load: onPageStarted clears it and the first
     * onPageFinished after that sets it.
     */
    private boolean loadingFinished;

    /**
     * Raw screen coordinates of the last press, written by both touch listeners and sent with
     * click logs and the click event; they stay -1 if no press has been seen.
     */
    private float clickX = -1, clickY = -1;
    private Intercept intercept = null;
    private String placementId;

    public AdBannerGemini(IAd iAd) {
        super(iAd);
    }

    /**
     * The size is ignored; the view's layout comes from the ad item's fill type inside
     * getBannerView.
     */
    @Override
    public void setBannerSize(int size) {
    }

    /**
     * Builds the view synchronously and returns it before its content is ready: the web view loads
     * the markup and the image view is filled by an async download. It returns null when there is
     * no item or nothing to show, and in the second case the listener also gets INVALID_URL.
     */
    @Override
    public View getBannerView(final Context context) {
        if (adItem != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "LoadAd", "banner");
            // The HTML path needs both the flag set to 1 and non-empty markup; otherwise the code
            // falls back to the image URL.
            if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
                if (webView == null) {
                    webView = new TAdWebView(context);
                    AdLogUtil.Log().d("AdBannerGemini", "webview impression");
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            AdLogUtil.Log().d("AdBannerGemini", "自有banner h5展示开始， url:" + url);
                            super.onPageStarted(view, url, favicon);
                            loadingFinished = false;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Only WRAP_CONTENT resizes the web view; the center types leave its
                            // size as the caller set it.
                            switch (adItem.getImg_fill_type()) {
                                case Type.AdShowType.AD_SHOW_TYPE_WRAP_CONTENT:
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.width = ScreenUtil.getWinWidth();
                                    if(webView != null && webView.getWidth() > 0) {
                                        // Keeps the page's current aspect ratio at full window
                                        // width, e.g. a 360x50 view on a 1080-wide window becomes
                                        // 1080*50/360 = 150 px tall; a zero width skips this and
                                        // leaves the height as WRAP_CONTENT.
                                        layoutParams.height = layoutParams.width * webView.getHeight() / webView.getWidth();
                                    }
                                    webView.setLayoutParams(layoutParams);
                                    AdLogUtil.Log().d("AdBannerGemini", "web WRAP_CONTENT");
                                    break;
                                case Type.AdShowType.AD_SHOW_TYPE_CENTER_INSIDE:
                                case Type.AdShowType.AD_SHOW_TYPE_CENTER_CROP:
                                    break;
                                default:
                                    AdLogUtil.Log().w("AdBannerGemini", "自有banner h5展示finished， 无对应type");
                            }

                            AdLogUtil.Log().d("AdBannerGemini", "自有banner h5展示finished， url:" + url);
                            // A page can finish more than once per start, so this flag lets only
                            // the first finish report a load.
                            if (!loadingFinished) {
                                reportLoaded(AthenaConstants.RenderType.H5);
                                loadingFinished = true;
                            }
                        }

                        // Returning true stops every in-page navigation. For a non-self landing,
                        // the tapped URL is opened externally and handleClick also logs the click
                        // and opens the item's own landing.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (!PlatformUtil.isOurSelflanding(adItem)) {
                                if (!TextUtils.isEmpty(url)) {
                                    clickToLink(context, url);
                                }
                                handleClick(view);
                            }
                            return true;
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // Same handling as the string variant, taking the URL from the request
                            // object.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PlatformUtil.isOurSelflanding(adItem)) {
                                if(request != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                                    clickToLink(context, request.getUrl().toString());
                                }
                                handleClick(view);
                            }
                            return true;
                        }

                    });
                }
                // An absolute http or https address is loaded as a page; anything else is treated
                // as inline HTML and loaded with a null base URL.
                if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                    webView.loadUrl(adItem.getAdm());
                } else {
                    AdLogUtil.Log().d("AdBannerGemini", "Load url:=" + adItem.getAdm());
                    webView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
                }
                AdLogUtil.Log().d("AdBannerGemini", "自有banner h5展示，url:" + adItem.getAdm());
                // For self-landing items, clicks come from ACTION_UP in this listener, because the
                // URL override above skips them.
                webView.setOnTouchListener(new TouchClickListener());
                return webView;
            } else {
                if (!TextUtils.isEmpty(adItem.getIurl())) {
                    if (bannerImage == null) {
                        bannerImage = new ImageView(context);
                    }
                    AdLogUtil.Log().d("AdBannerGemini", "自有banner 广告图片展示，url:" + adItem.getIurl());
                    // The download runs async, so the image view below is returned empty and is
                    // sized and filled when the drawable arrives.
                    new DownLoadRequest().setListener(new DrawableResponseListener() {
                        @Override
                        public void onRequestSuccess(int statusCode, Drawable result, RequestBase request) {
                            // After destroy the image field is null, so a late success only logs
                            // and does not touch a released view.
                            if (bannerImage != null && result != null) {
                                AdLogUtil.Log().d("AdBannerGemini", "自有banner, 图片下载成功，填充类型为：" + adItem.getImg_fill_type());
                                switch (adItem.getImg_fill_type()) {
                                    case Type.AdShowType.AD_SHOW_TYPE_WRAP_CONTENT:
                                        // getLayoutParams() is only non-null once the caller has
                                        // added the image view to a parent; before that, new
                                        // wrap-content params are set.
                                        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                                        if (layoutParams == null) {
                                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                        layoutParams.width = ScreenUtil.getWinWidth();
                                        int drawableWidth = PlatformUtil.getDrawableWidth(result, 0);
                                        if (drawableWidth > 0) {
                                            int height = PlatformUtil.getDrawableHeight(result, 0);
                                            // Full-width scaling by the drawable's aspect ratio
                                            // with integer division, e.g. a 640x100 image on a
                                            // 1080-wide window gives 100*1080/640 = 168 px; a zero
                                            // drawable width keeps WRAP_CONTENT height.
                                            layoutParams.height = height * layoutParams.width / drawableWidth;
                                        }
                                        AdLogUtil.Log().d("AdBannerGemini", "WRAP_CONTENT");
                                        bannerImage.setLayoutParams(layoutParams);
                                        break;
                                    // Keeps the view's existing size and fits the whole image
                                    // inside it.
                                    case Type.AdShowType.AD_SHOW_TYPE_CENTER_INSIDE:
                                        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        AdLogUtil.Log().d("AdBannerGemini", "CENTER_INSIDE");
                                        break;
                                    case Type.AdShowType.AD_SHOW_TYPE_CENTER_CROP:
                                        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
                                        if (params == null) {
                                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                        params.width = ScreenUtil.getWinWidth();
                                        int width = PlatformUtil.getDrawableWidth(result, 0);
                                        if (width > 0) {
                                            int dHeight = PlatformUtil.getDrawableHeight(result, 0);
                                            // Same full-width height as WRAP_CONTENT, but the
                                            // image is also cropped to fill the bounds.
                                            params.height = dHeight * params.width / width;
                                        }
                                        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        bannerImage.setLayoutParams(params);
                                        AdLogUtil.Log().d("AdBannerGemini", "CENTER_CROP");
                                        break;
                                    default:
                                        AdLogUtil.Log().w("AdBannerGemini", "自有banner, 没有匹配的填充类型");
                                        break;
                                }
                                // The image is set and the download success and load are reported
                                // even for an unknown fill type, which only logs a warning.
                                bannerImage.setImageDrawable(result);
                                reportImageDownload(adItem.getIurl(), AthenaConstants.REQUEST_SUCCESS_VALUE);
                                reportLoaded(AthenaConstants.RenderType.IMAGEVIEW);
                            } else {
                                AdLogUtil.Log().e("AdBannerGemini", "自有banner,广告图片下载成功，但显示view或者drawable为空，imageView:" + bannerImage + ", drawable:" + result);
                            }
                        }

                        @Override
                        protected void onRequestError(TAdError error) {
                            AdLogUtil.Log().e("AdBannerGemini", "自有banner 广告图片下载失败，" + error.toString());
                            // After destroy the item is gone and the failure is dropped, as a late
                            // success is.
                            if (adItem == null) {
                                return;
                            }
                            reportImageDownload(adItem.getIurl(), AthenaConstants.REQUEST_FAILED_VALUE);
                            if (adListener != null) {
                                adListener.onError(error);
                            }
                        }
                    }).setUrl(adItem.getIurl()).netRequestPreExecute();
                    // The touch listener only records coordinates; the click itself comes through
                    // the click listener.
                    bannerImage.setOnTouchListener(new TouchDownListener());
                    bannerImage.setOnClickListener(new ClickListener());
                    return bannerImage;
                } else {
                    AdLogUtil.Log().e("AdBannerGemini", "自有banner 无对应广告显示");
                    if (adListener != null) {
                        adListener.onError(TAdError.INVALID_URL);
                    }
                }
            }


        } else {
            AdLogUtil.Log().e("AdBannerGemini", "自有banner AdItem为空");
        }
        return null;
    }

    /**
     * Called from both render paths once content shows. Load, show and impression are recorded
     * only when a listener is set, but the redirect lookup runs either way and reads the item
     * without a null check, so it must run while the item is still held.
     */
    private void reportLoaded(int renderType) {
        if (adListener != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "Loaded", "banner");
            adListener.onAdLoaded();
            AutomatedLogUtil.automatedRecord("self", placementId, "Show", "banner");
            reportImpression(renderType);

        }
        AdRedirectRequest request = new AdRedirectRequest();
        // When the helper says a redirect is needed, store-web links are rewritten to the market
        // scheme locally; other landing URLs are resolved by a network request whose answer is
        // stored on the item.
        if(PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(), adItem.getLanding_url(), intercept, adItem.getWebview(), adItem)) {
            if(adItem.getLanding_url() != null && adItem.getLanding_url().startsWith("https://play.google.com/store/apps/")) {
                String redirectLink = adItem.getLanding_url().replaceAll("https://play.google.com/store/apps/", "market://");
                adItem.setRedirectLink(redirectLink);
            } else {
                // The link is stored on the item it was asked for, which destroy may clear from
                // the field before the answer comes.
                final AdItem item = adItem;
                request.getAdRedirectLink(adItem.getLanding_url(), new IAdRedirectListener() {
                    @Override
                    public void onReceiveRedirect(String url) {
                        AdLogUtil.Log().d("AdBannerGemini", "redirect response url is :" + url);
                        item.setRedirectLink(url);
                    }
                });
            }
        }
    }


    /**
     * Handles clicks from both render paths: it sends the click-tracking URLs with the recorded
     * coordinates, opens the landing, notifies the listener and sends the click event.
     */
    private void handleClick(View v) {
        try {
            if (adItem != null) {
                // clicks within 2 seconds of the previous one are ignored
                long clickTime = System.currentTimeMillis();
                // For example, after a click at t=10000 a click at t=11500 (gap 1500) is ignored
                // and one at t=12001 (gap 2001) is accepted; the time is stored only for accepted
                // clicks, so ignored taps do not extend the wait.
                if (clickTime - lastClickTime > 2000) {
                    if (adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), clickX, clickY);
                    }
                    openLanding(v.getContext(), adItem);
                    if (adListener != null) {
                        AutomatedLogUtil.automatedRecord("self", placementId, "Click", "banner");
                        adListener.onAdClicked();
                    }
                    lastClickTime = clickTime;
                    reportClick();
                }
            }
        } catch (Exception e) {
            // Exceptions anywhere in the click path are printed and not rethrown to the view's
            // event handling.
            e.printStackTrace();
        }
    }

    /**
     * Opens a URL taken from the web page, without the intercept or the item, unlike openLanding;
     * a null context or empty URL does nothing.
     */
    public void clickToLink(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            AdLogUtil.Log().d("AdBannerGemini", "clk url is:=" + url);
            PlatformUtil.startActivity(context, placementId, url, null, 0, null, AthenaConstants.AdType.BANNER);
        }
    }

    /**
     * A deep link takes priority and is passed along with the landing URL; the landing URL is
     * opened on its own only when there is no deep link, and with neither nothing is opened.
     */
    private void openLanding(Context context, AdItem adItem) {
        if (adItem != null && context != null) {
            if (!TextUtils.isEmpty(adItem.getDeeplink())) {
                PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(), 0, intercept, adItem.getWebview(), adItem, AthenaConstants.AdType.BANNER);
            } else if (!TextUtils.isEmpty(adItem.getLanding_url())) {
                PlatformUtil.startActivity(context, placementId, adItem.getLanding_url(), intercept, adItem.getWebview(), adItem, AthenaConstants.AdType.BANNER);
            }
        }
    }


    @Override
    public boolean isPlatformExists() {
        return true;
    }

    /**
     * Nothing is fetched here; content loading happens in getBannerView from the item stored by
     * isAdAccepted.
     */
    @Override
    public void loadAd() {

    }

    /**
     * The item is stored before the source check, so a rejected item still replaces the one held;
     * only AD_SELF items are accepted.
     */
    @Override
    public boolean isAdAccepted(AdItem adItem) {
        this.adItem = adItem;
        switch (adItem.getAdSource()) {
            case AD_SELF:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setPlacementId(String id) {
        placementId = id;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        adListener = listener;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    /**
     * Used on the web view: it records press coordinates on every item, but clicks on ACTION_UP
     * only for self-landing items.
     */
    private class TouchClickListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getRawX();
                    clickY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (PlatformUtil.isOurSelflanding(adItem)) {
                        handleClick(v);
                    }
                    break;
            }
            // Returning false leaves the event to the web view, so scrolling and page taps still
            // work.
            return false;
        }
    }

    /**
     * Used on the image view; it fires after the touch listener has recorded the press
     * coordinates.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    }


    private class TouchDownListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getRawX();
                    clickY = event.getRawY();
                    break;
            }
            // Returning false lets the image view go on to raise the click handled by
            // ClickListener.
            return false;
        }
    }

    /**
     * Releases views and state; after it, getBannerView returns null until isAdAccepted stores a
     * new item, and async callbacks that check the fields drop their results.
     */
    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdBannerGemini", "自有banner destroy");
        if (bannerImage != null && bannerImage.getDrawable() != null) {
            // A bitmap drawable's bitmap is recycled before the drawable is detached, unless it is
            // already recycled; other drawable types are only detached.
            if (bannerImage.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) bannerImage.getDrawable();
                if (bd != null) {
                    Bitmap bm = bd.getBitmap();
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
                bannerImage.setImageDrawable(null);
            } else {
                if (bannerImage != null) {
                    bannerImage.setImageDrawable(null);
                }
            }
        }
        bannerImage = null;
        adItem = null;
        if (adListener != null) {
            adListener = null;
        }
        if (webView != null) {
            // Loading is stopped and child views removed before destroy, and the field is cleared
            // so a later call builds a new web view.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        intercept = null;
    }


    /**
     * The render type tells the HTML and image paths apart; the request id and track URL are sent
     * empty and rts as -1.
     */
    private void reportImpression(int renderType) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMP).track("imp"
                , new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId).add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName()).add("ad_type", AthenaConstants.AdType.BANNER)
                        .add("render", renderType).add("cache_num", adItem.getCacheNum())
                        .add("rid", "").add("track_url", "").add("rts", -1)
                , Constants.ATHENA_TID_IMP);
    }

    /**
     * The result value is the success or failure constant passed in by the download callbacks.
     */
    private void reportImageDownload(String url, int success) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD).track("img_download"
                , new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId).add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName()).add("ad_type", AthenaConstants.AdType.BANNER)
                        .add("url", url)
                        .add("result", success)
                , Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

    /**
     * Coordinates are cast to int, so they are -1 if no press was recorded; the screen is sent as
     * width*height in pixels.
     */
    private void reportClick() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track("click"
                , new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId).add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName()).add("ad_type", AthenaConstants.AdType.BANNER)
                        .add("x", (int) clickX).add("y", (int) clickY)
                        .add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                        .add("dpi", ScreenUtil.getDensityDpi() + "")
                        .add("rid", "")
                        .add("track_url", "").add("rts", -1)
                , Constants.ATHENA_TID_CLICK);
    }


}

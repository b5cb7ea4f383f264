/*
 * Shows a full-screen interstitial ad passed in the launch intent, either as a page or markup in a
 * web view or as a downloaded image, and reports its life to the host app and to analytics.
 * onCreate picks the mode: html_flag 1 with non-empty adm uses the web view, otherwise a non-empty
 * image URL starts a download, otherwise the show fails. Impressions, errors, clicks and closes go
 * out as broadcasts whose action ends in the ad ID, so a listener can match one ad. Clicks and
 * closes funnel through handleClick, which throttles repeats and uses the last touch-down point
 * recorded by the touch listeners.
 */
package com.zero.iad.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.widget.TAdWebView;

public class TAdActivity extends Activity {

    private static final String TAG = "TAdActivity";

    private RelativeLayout imageContainer;
    private RelativeLayout webContainer;
    private ImageView adImageView;
    private TAdWebView adWebView;
    /**
     * Read from the aditem extra; when it is null the screen closes before any mode is set up.
     */
    private AdItem adItem = null;
    /**
     * Time in ms of the last handled click or close; it starts at 0, so the first click always
     * passes the 2000 ms gate.
     */
    private long lastClickTime;
    private String placementId = null;
    /**
     * Raw screen coordinates of the last touch-down, -1 until the first touch; they go with click
     * URL reports and click analytics.
     */
    private float downX = -1;
    private float downY = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_ad);
        imageContainer = (RelativeLayout) findViewById(R.id.interstitial_imageview);
        webContainer = (RelativeLayout) findViewById(R.id.interstitial_webview);
        adImageView = (ImageView) findViewById(R.id.interstitial_img);
        adWebView = (TAdWebView) findViewById(R.id.webview);
        // The web view settings are applied before the ad is read, so they are already in place
        // whichever mode is chosen.
        initWebView();
        if (getIntent() != null) {
            adItem = (AdItem) getIntent().getSerializableExtra("aditem");
            placementId = getIntent().getStringExtra("placementId");
        }
        // With no ad there is no ID to address broadcasts to, so the screen closes without
        // reporting anything.
        if (adItem == null) {
            finish();
            return;
        }
        // The image area is hidden for web ads; the web area is made visible later, in
        // onPageFinished.
        imageContainer.setVisibility(adItem.getHtml_flag() == 1 ? View.GONE : View.VISIBLE);
        // With neither markup to show nor an image URL, the show fails: the error is broadcast and
        // the screen closes.
        if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
            adWebView.setWebViewClient(new WebViewClient() {
                // Every navigation is cancelled by returning true; unless the ad lands on its own
                // page, the URL is opened through clickToLink and counted as a click, while such
                // self-landing ads are counted on touch-up instead.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!PlatformUtil.isOurSelflanding(adItem)) {
                        if (!TextUtils.isEmpty(url))
                            clickToLink(TAdActivity.this, url);
                        handleClick(view);
                    }
                    return true;
                }

                // The request-based overload, used by newer system versions, handles a navigation
                // exactly as the string overload does.
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (!PlatformUtil.isOurSelflanding(adItem)) {
                            if (request != null && !TextUtils.isEmpty(request.getUrl().toString()))
                                clickToLink(TAdActivity.this, request.getUrl().toString());
                            handleClick(view);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The web area is shown only once a page has finished loading.
                    webContainer.setVisibility(View.VISIBLE);
                }

            });
            // An adm that starts with an http or https scheme is loaded as a page; anything else
            // is rendered as HTML markup with no base URL.
            if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                adWebView.loadUrl(adItem.getAdm());
            } else {
                adWebView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8",
                        null);
            }
            logDebug("use web to show ad adm is:\n" + adItem.getAdm());
            // For web ads the impression is sent as soon as loading starts, not when the page
            // finishes.
            sendImpression();
            adWebView.setOnTouchListener(new TAdWebOnTouchListener());
        } else if (!TextUtils.isEmpty(adItem.getIurl())) {
            webContainer.setVisibility(View.GONE);
            // Image ads send their impression and enable clicks only after a successful download;
            // a null drawable or a request error broadcasts the error and closes the screen, and
            // only the request error also records a failed download.
            DownLoadRequest downLoadRequest = new DownLoadRequest().setListener(new DrawableResponseListener() {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                    if (drawable == null) {
                        sendErrorBroadcast("bitmap is null");
                        finish();
                    } else {
                        // The fill type shapes the image; an unknown type keeps the size and scale
                        // type the layout gives it.
                        switch (adItem.getImg_fill_type()) {
                            case Type.AdShowType.AD_SHOW_TYPE_WRAP_CONTENT:
                                //Equal scaling
                                ViewGroup.LayoutParams wrapparams = adImageView.getLayoutParams();
                                wrapparams.width = ScreenUtil.getWinWidth();
                                int wrapRawWidth = PlatformUtil.getDrawableWidth(drawable, 0);
                                // The height keeps the image's aspect ratio at screen width: a
                                // 1080-wide screen and a 540x300 image give 1080*300/540 = 600; a
                                // width of 0, the fallback when it is unknown, leaves the height
                                // as it was.
                                if (wrapRawWidth > 0) {
                                    wrapparams.height = wrapparams.width * PlatformUtil.getDrawableHeight(drawable, 0) / wrapRawWidth;
                                }
                                AdLogUtil.Log().d(TAG, "WRAP_CONTENT");
                                adImageView.setLayoutParams(wrapparams);
                                break;
                            case Type.AdShowType.AD_SHOW_TYPE_CENTER_INSIDE:
                                //Center shrinking
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                AdLogUtil.Log().d(TAG, "CENTER_INSIDE");
                                break;
                            case Type.AdShowType.AD_SHOW_TYPE_CENTER_CROP:
                                //The Center vertex fills the whole screen and looks so big
                                ViewGroup.LayoutParams imageParams = adImageView.getLayoutParams();
                                imageParams.width = ScreenUtil.getWinWidth();
                                int rawWidth = PlatformUtil.getDrawableWidth(drawable, 0);
                                // Sized as in the wrap case, then scaled with crop so the image
                                // fills the view.
                                if (rawWidth > 0) {
                                    imageParams.height = imageParams.width * PlatformUtil.getDrawableHeight(drawable, 0) / rawWidth;
                                }
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                adImageView.setLayoutParams(imageParams);
                                AdLogUtil.Log().d(TAG, "CENTER_CROP");
                                break;
                            default:
                                break;
                        }
                        adImageView.setImageDrawable(drawable);
                        sendImpression();
                        adImageView.setOnTouchListener(new TAdOnTouchListener());
                        adImageView.setOnClickListener(new TAdOnClickListener());
                        imageContainer.setVisibility(View.VISIBLE);
                        // Result 1 marks a finished download and 0 a failed one; ad type 2 is the
                        // value every analytics record from this screen uses.
                        trackImageDownload(placementId, 2, adItem.getIurl(), 1);
                    }
                }

                @Override
                protected void onRequestError(TAdError error) {
                    sendErrorBroadcast(error.getErrorMessage());
                    trackImageDownload(placementId, 2, adItem.getIurl(), 0);
                    finish();
                }
            });
            downLoadRequest.setUrl(adItem.getIurl());
            logDebug("use image to show ad adm is:= " + adItem.getIurl());
            // Starts the download; the listener above then decides what is shown or whether the
            // screen closes.
            downLoadRequest.netRequestPreExecute();
        } else {
            sendErrorBroadcast("no ad content to show");
            finish();
        }
    }

    private void initWebView() {
        adWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript is on for ad markup, and single-column layout with overview mode fits the
        // page to the view's width.
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        adWebView.getSettings().setLoadWithOverviewMode(true);
    }

    private void sendImpression() {
        Intent intent = new Intent();
        // The action is the show constant, an underscore and the ad ID, so only listeners
        // registered for this ad get it.
        intent.setAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adItem.getAdId());
        sendBroadcast(intent);
        if (adItem.getImptrackers() != null) {
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    private void logDebug(String debugInfo) {
        if (debugInfo != null) {
            AdLogUtil.Log().d(TAG, debugInfo);
        }
    }

    private void sendErrorBroadcast(String error) {
        Intent intent = new Intent();
        intent.setAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adItem.getAdId());
        // The failure text travels in the reason extra.
        intent.putExtra("reason", error);
        sendBroadcast(intent);
    }

    /**
     * Tells a close from a click by the view's tag: a close records close analytics, broadcasts
     * type 1 and finishes, while anything else reports the click URLs with the touch-down point,
     * records click analytics and broadcasts type 0. Exceptions are printed and swallowed, so a
     * failing report does not reach the listener that called in.
     */
    private void handleClick(View v) {
        try {
            AdLogUtil.Log().d(TAG, "asyncAction");
            if (adItem != null) {
                long now = System.currentTimeMillis();
                // Clicks within 2000 ms of the last handled one are ignored, which also blocks
                // double reports from touch and click together. A close is never held back by an
                // earlier click; only a repeat close while the screen is already closing is.
                if (now - lastClickTime > 2000 || ("close".equals(v.getTag()) && !isFinishing())) {
                    if (v.getTag() instanceof String && "close".equals(v.getTag())) {
                        trackClose();
                        //send close log
                        sendClickBroadcast(1);
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        if (adItem.getClkUrlsList() != null) {
                            // Click URLs go out with the last touch-down point, which is still -1
                            // when no touch-down was seen.
                            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downX, downY);
                        }
                        trackClick();
                        AdLogUtil.Log().d(TAG, "sendBroadcast(0);");
                        sendClickBroadcast(0);
                    }
                    // Clicks and closes alike restart the throttle window.
                    lastClickTime = now;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendClickBroadcast(int broadcastType) {
        //0:Broadcasting when you click on the picture  1:Broadcasting when you click the close button
        Intent intent = new Intent();
        // Built like the other broadcasts: constant, underscore, ad ID, so the host can tell which
        // ad was clicked or closed.
        intent.setAction(Constants.RECEIVER_ACTION_INTERSTITIALAD + "_" + adItem.getAdId());
        intent.putExtra("ad_clicked", broadcastType);
        AdLogUtil.Log().d(TAG, "sendBroadcast");
        sendBroadcast(intent);
    }

    /**
     * Image click listener; the touch listener on the same view has already stored the touch-down
     * point by the time the click fires.
     */
    protected class TAdOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    }

    protected class TAdOnTouchListener implements View.OnTouchListener {

        /**
         * Returning false leaves the event to the view, so its normal click handling still runs
         * afterwards.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    /**
     * Touch listener for the web view: it records the touch-down point, and for self-landing ads,
     * whose navigations are not counted, it treats touch-up as the click.
     */
    protected class TAdWebOnTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Every touch-up goes to handleClick, whether it ends a tap or a drag; the
                    // 2000 ms throttle still applies.
                    if (PlatformUtil.isOurSelflanding(adItem)) {
                        handleClick(v);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    public void onClickClose(View v) {
        // The close tag sends handleClick down its close path and past the throttle, unless the
        // screen is already finishing.
        v.setTag("close");
        handleClick(v);
        // This finish also covers a repeat close tap that handleClick ignored.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the screen leaves the foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The default behaviour finishes the screen; unlike the close button, this path records no
        // close analytics and ignores the throttle.
        super.onBackPressed();
        //send close log
        sendClickBroadcast(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is stopped and destroyed with the screen, so its page and scripts end too.
        if (adWebView != null) {
            adWebView.stopLoading();
            // The view is detached from its container before it is destroyed.
            webContainer.removeView(adWebView);
            adWebView.destroy();
        }
        // A bitmap shown through a BitmapDrawable is recycled, and the image view is emptied in
        // both branches so nothing draws a recycled bitmap afterwards.
        if (adImageView != null && adImageView.getDrawable() != null) {
            if (adImageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) adImageView.getDrawable();
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                adImageView.setImageDrawable(null);
            } else {
                if (adImageView != null) {
                    adImageView.setImageDrawable(null);
                }
            }
        }
    }


    public void clickToLink(Context context, String clkUrl) {
        // A null context or an empty URL does nothing; otherwise the URL is opened along with the
        // placement ID.
        if (context != null && !TextUtils.isEmpty(clkUrl)) {
            AdLogUtil.Log().d(TAG, "clk url is:=" + clkUrl);
            PlatformUtil.startActivity(context, placementId, clkUrl, null, 0, null, 2);
        }
    }


    /**
     * Joins every click URL with no separator, so urls a and b give ab; a missing ad or an absent
     * or empty list gives an empty string.
     */
    private String buildClickUrls() {
        StringBuilder clickBuilder = new StringBuilder();
        if (adItem != null) {
            if (adItem.getClkUrlsList() != null && adItem.getClkUrlsList().size() > 0) {
                for (ClickUrlBean clickUrlBean : adItem.getClkUrlsList()) {
                    clickBuilder.append(clickUrlBean.getUrl());
                }
                return clickBuilder.toString();
            }
        }
        return clickBuilder.toString();
    }

    /**
     * x and y are the touch-down point cut to int, -1 when none was seen; screen is width*height,
     * for example 1080*2340, and track_url is the joined click URLs.
     */
    private void trackClick() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK)
                .track("click", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 2)
                        .add("x", (int) downX)
                        .add("y", (int) downY)
                        .add("screen", ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                        .add("dpi", ScreenUtil.getDensityDpi() + "")
                        .add("rid", "")
                        .add("track_url", buildClickUrls())
                        .add("rts", -1)
                        , Constants.ATHENA_TID_CLICK);
    }

    /**
     * Records one image download outcome; it reads only its arguments and shared utilities, so it
     * needs no instance.
     */
    private static void trackImageDownload(String placementId, int adType, String iurl, int result) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD)
                .track("img_download", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", adType)
                        .add("url", iurl)
                        .add("result", result), Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

    /**
     * Recorded only on handleClick's close path, so a back press sends no close analytics.
     */
    private void trackClose() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_AD_CLOSE)
                .track("close", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 2), Constants.ATHENA_TID_AD_CLOSE);
    }
}

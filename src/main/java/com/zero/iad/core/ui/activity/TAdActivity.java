/*
 * Shows one interstitial ad. The launching intent supplies the ad as a serialized item along with
 * a placement id, and the ad is shown either in a web view (as HTML or a URL) or as a downloaded
 * image. onCreate picks the path from the item's HTML flag and content, loads it, and reports an
 * impression once content is under way: right after the web load starts, or after the image
 * arrives. Touch listeners store the raw touch point in shared fields, which handleAdClick later
 * sends with click logs and analytics. Clicks, closes, back presses and failures are announced by
 * broadcasts whose action ends in "_" plus the ad id, so a receiver can tell ads apart.
 */
package com.zero.iad.core.ui.activity;

import android.annotation.TargetApi;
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
    private RelativeLayout imageContainer, webContainer;
    private ImageView adImageView;
    private TAdWebView adWebView;
    private AdItem adItem = null;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. They stay -1 until a touch happens, and
     * click logs carry those -1 values if a click arrives with no recorded touch.
     */
    private float touchX = -1, touchY = -1;
    /**
     * Time of the last handled click in milliseconds. It starts at 0, so the first click always
     * passes the 2000 ms gap check.
     */
    private long lastClickTime;
    private String placementId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_ad);

        imageContainer = (RelativeLayout) findViewById(R.id.interstitial_imageview);
        webContainer = (RelativeLayout) findViewById(R.id.interstitial_webview);
        adImageView = (ImageView) findViewById(R.id.interstitial_img);
        adWebView = (TAdWebView) findViewById(R.id.webview);

        // The web view is configured before the item is read, so it is ready whichever display
        // path runs.
        initWebView();

        if (getIntent() != null) {
            adItem = (AdItem) getIntent().getSerializableExtra("aditem");
            placementId = getIntent().getStringExtra("placementId");
        }
        // Without an item the screen closes at once and no error broadcast is sent, since every
        // broadcast action needs the item's ad id.
        if (adItem == null) {
            finish();
            return;
        }

        // Flag 1 hides the image container and any other value shows it.
        if (adItem.getHtml_flag() == 1) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
        }

        //使用WebView
        if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
            // The web path needs flag 1 and non-empty markup. Flag 1 with empty markup falls
            // through to the image path, whose container was already hidden above.
            adWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // When isOurSelflanding is false, every navigation the page tries is opened
                    // through clickToLink and counted as a click, which also closes the screen.
                    // When it is true, navigation is swallowed here and clicks come from
                    // TAdWebOnTouchListener on finger-up instead.
                    if (!PlatformUtil.isOurSelflanding(adItem)) {
                        if (!TextUtils.isEmpty(url)) {
                            clickToLink(TAdActivity.this, url);
                        }
                        handleAdClick(view);
                    }
                    // Returning true keeps the web view from loading the requested URL itself, in
                    // both branches.
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // This overload is only called on API 21 and later; the check repeats that so
                    // getUrl on the request is never reached on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (!PlatformUtil.isOurSelflanding(adItem)) {
                            if (request != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                                clickToLink(TAdActivity.this, request.getUrl().toString());
                            }
                            handleAdClick(view);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The web container becomes visible only after a page has finished loading, so
                    // a blank view is never shown.
                    webContainer.setVisibility(View.VISIBLE);
                }

            });
            if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                adWebView.loadUrl(adItem.getAdm());
            } else {
                adWebView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
            }
            logAdMessage("use web to show ad adm is:\n" + adItem.getAdm());

            // The impression is reported as soon as loading starts, not when the page finishes.
            reportImpression();
            // The touch listener returns false, so the web view still receives and handles every
            // touch itself.
            adWebView.setOnTouchListener(new TAdWebOnTouchListener());

        } else {    //使用ImageView
            // With no image URL either, the show fails: the error is broadcast and the screen
            // closes.
            if (!TextUtils.isEmpty(adItem.getIurl())) {
                webContainer.setVisibility(View.GONE);
                DownLoadRequest request = new DownLoadRequest().setListener(new DrawableResponseListener() {

                    @Override
                    public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                        // A successful response without a drawable is treated like a failed
                        // download: error broadcast, then close.
                        if (drawable == null) {
                            sendErrorBroadcast("bitmap is null");
                            finish();
                            return;
                        }

                        // In the sizing branches the view width becomes the screen width and the
                        // height keeps the image's aspect ratio. For example, a 1080 px screen and
                        // a 540x300 image give 300*1080/540 = 600. A width of 0 leaves the height
                        // as inflated, which avoids division by zero.
                        switch (adItem.getImg_fill_type()) {
                            case Type.AdShowType.AD_SHOW_TYPE_WRAP_CONTENT:
                                ViewGroup.LayoutParams linearParams = adImageView.getLayoutParams();
                                linearParams.width = ScreenUtil.getWinWidth();
                                int currentW = PlatformUtil.getDrawableWidth(drawable, 0);
                                if (currentW > 0) {
                                    linearParams.height = (PlatformUtil.getDrawableHeight(drawable, 0) * linearParams.width) / currentW;
                                }
                                AdLogUtil.Log().d("TAdActivity", "WRAP_CONTENT");
                                adImageView.setLayoutParams(linearParams);
                                break;
                            // Only the scale type changes here; the view keeps its inflated size.
                            case Type.AdShowType.AD_SHOW_TYPE_CENTER_INSIDE:
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                AdLogUtil.Log().d("TAdActivity", "CENTER_INSIDE");
                                break;
                            // Same aspect-ratio sizing as WRAP_CONTENT, with center-crop scaling
                            // on top.
                            case Type.AdShowType.AD_SHOW_TYPE_CENTER_CROP:
                                ViewGroup.LayoutParams linearParams1 = adImageView.getLayoutParams();
                                linearParams1.width = ScreenUtil.getWinWidth();
                                int currentW1 = PlatformUtil.getDrawableWidth(drawable, 0);
                                if (currentW1 > 0) {
                                    linearParams1.height = (PlatformUtil.getDrawableHeight(drawable, 0) * linearParams1.width) / currentW1;
                                }
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                adImageView.setLayoutParams(linearParams1);
                                AdLogUtil.Log().d("TAdActivity", "CENTER_CROP");
                                break;
                            // Type 0, like any value not listed, keeps the layout and scale type
                            // from the inflated layout.
                            case 0:
                                break;
                        }

                        adImageView.setImageDrawable(drawable);
                        // The impression is counted only after the image is set, so failed
                        // downloads never report a show.
                        reportImpression();
                        // The touch listener returns false, so the click listener still fires and
                        // reads the touch point just recorded.
                        adImageView.setOnTouchListener(new TAdOnTouchListener());
                        adImageView.setOnClickListener(new TAdOnClickListener());
                        imageContainer.setVisibility(View.VISIBLE);

                        // Download analytics use result 1 for success and 0 for failure, with ad
                        // type 2 as in trackClick.
                        trackImageDownload(placementId, 2, adItem.getIurl(), 1);
                    }

                    @Override
                    protected void onRequestError(TAdError error) {
                        sendErrorBroadcast(error.getErrorMessage());
                        trackImageDownload(placementId, 2, adItem.getIurl(), 0);
                        finish();
                    }

                }).setUrl(adItem.getIurl());

                logAdMessage("use image to show ad adm is:= " + adItem.getIurl());

                // Starts the download; the callbacks above run when it completes.
                request.netRequestPreExecute();

            } else {
                sendErrorBroadcast("no ad content to show");
                finish();
            }
        }

    }

    private void initWebView() {

        // JavaScript is enabled for ad markup, and overview mode with single-column layout fits
        // wide pages to the view's width.
        adWebView.setWebChromeClient(new WebChromeClient());
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        adWebView.getSettings().setLoadWithOverviewMode(true);
    }

    private void reportImpression() {
        Intent intent = new Intent();
        // The show broadcast goes out first; impression trackers, if present, are then logged with
        // the item's cache number.
        intent.setAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adItem.getAdId());
        sendBroadcast(intent);

        if (adItem.getImptrackers() != null) {
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }

    }

    private void logAdMessage(String msg) {
        if (msg != null) {
            AdLogUtil.Log().d("TAdActivity", msg);
        }
    }

    private void sendErrorBroadcast(String errorString) {
        Intent intent = new Intent();
        // The failure text travels in the "reason" extra for the receiver registered for this ad
        // id.
        intent.setAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adItem.getAdId());
        intent.putExtra("reason", errorString);
        sendBroadcast(intent);
    }

    /**
     * In the web view every press records its point, but finger-up counts as a click only for
     * self-landing items. Other items get their clicks from navigation interception.
     */
    protected class TAdWebOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (PlatformUtil.isOurSelflanding(adItem)) {
                        handleAdClick(v);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return false;
        }
    }

    protected class TAdOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleAdClick(v);
        }
    }

    /**
     * Image touches only record the point; TAdOnClickListener does the click handling.
     */
    protected class TAdOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return false;
        }
    }

    /**
     * Handles a click at most once per 2000 ms: with lastClickTime 10000, a click at 11500 is
     * ignored and one at 12001 is handled. A view tagged "close" sends close analytics and
     * broadcast type 1. Any other view logs the click URLs with the touch point, tracks the click
     * and sends type 0. Either way the screen then finishes. Exceptions are caught and printed so
     * a failing logger cannot crash the screen.
     */
    private void handleAdClick(View v) {
        try {
            AdLogUtil.Log().d("TAdActivity", "asyncAction");
            if (adItem == null) {
                return;
            }
            long now = System.currentTimeMillis();
            if ((now - lastClickTime) > 2000L) {
                if (v.getTag() instanceof String && "close".equals(v.getTag())) {
                    trackClose();
                    sendClickBroadcast(1);
                } else {
                    if (adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), touchX, touchY);
                    }
                    trackClick();
                    AdLogUtil.Log().d("TAdActivity", "sendBroadcast(0);");
                    sendClickBroadcast(0);
                }
                if (!isFinishing()) {
                    finish();
                }
                // Only handled clicks move the timestamp, so ignored clicks do not extend the 2000
                // ms window.
                lastClickTime = now;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the landing URL through PlatformUtil under this placement id; a null context or empty
     * URL does nothing.
     */
    public void clickToLink(Context context, String landing) {

        if (context != null && !TextUtils.isEmpty(landing)) {
            AdLogUtil.Log().d("TAdActivity", "clk url is:=" + landing);
            PlatformUtil.startActivity(context, placementId, landing, null, 0, null, 2);
        }
    }

    private void sendClickBroadcast(int broadcastType) {
        Intent intent = new Intent();
        // Extra "ad_clicked" is 0 for a click and 1 for a close; back presses also send 1.
        intent.setAction(Constants.RECEIVER_ACTION_INTERSTITIALAD + "_" + adItem.getAdId());
        intent.putExtra("ad_clicked", broadcastType);
        AdLogUtil.Log().d("TAdActivity", "sendBroadcast");
        sendBroadcast(intent);
    }

    private void trackClick() {

        // Touch coordinates are cast to int, so a click with no recorded touch reports -1. Screen
        // size is sent as "width*height".
        TrackData track = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 2)
                .add("x", (int) touchX)
                .add("y", (int) touchY)
                .add("screen", "" + ScreenUtil.getWinWidth() + "*" + ScreenUtil.getWinHeight())
                .add("dpi", ScreenUtil.getDensityDpi() + "")
                .add("rid", "")
                .add("track_url", "")
                .add("rts", -1);

        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track("click", track, Constants.ATHENA_TID_CLICK);
    }

    /**
     * Static and given all values as parameters, so the download callbacks can call it directly
     * with the success or failure result.
     */
    private static void trackImageDownload(String placementId, int adType, String iurl, int result) {

        TrackData track = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", adType)
                .add("url", iurl)
                .add("result", result);

        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD).track("img_download", track, Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

    private void trackClose() {

        // Close analytics carry only placement, network, package and ad type, with no touch point.
        TrackData track = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 2);

        AthenaAnalytics.getInstance(Constants.ATHENA_TID_AD_CLOSE).track("close", track, Constants.ATHENA_TID_AD_CLOSE);

    }

    public void onClickClose(View view) {
        // The tag routes handleAdClick into its close branch. Within 2000 ms of a handled click
        // that branch is skipped, but finish below still closes the screen.
        view.setTag("close");
        handleAdClick(view);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero enter and exit animations, so the interstitial disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press sends the close broadcast but no close analytics.
        sendClickBroadcast(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is stopped and destroyed with the screen, so its page and scripts end too.
        if (adWebView != null) {
            adWebView.stopLoading();
            // The view is detached from its container before destroy.
            webContainer.removeView(adWebView);
            adWebView.destroy();
        }

        if (adImageView != null && adImageView.getDrawable() != null) {
            // Only a BitmapDrawable's bitmap is recycled; the view's drawable is cleared in both
            // branches so it never draws a recycled bitmap.
            if (adImageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) adImageView.getDrawable();
                if (bd != null) {
                    Bitmap bitmap = bd.getBitmap();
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
}

/*
 * Shows one self-sourced ad item either as an HTML page in a web view or as a downloaded picture
 * in an image view, and reports impressions, image downloads and clicks to Athena analytics.
 * isAdAccepted stores the item that getView later renders, so it must run first; after destroy
 * clears the item, getView returns null until an item is stored again. Touch listeners write the
 * last press position into downX and downY, and handleClick reads them for the click log and the
 * click event. handleClick also debounces clicks with lastClickTime and opens the deeplink or
 * landing page through PlatformUtil.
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
import com.zero.iad.core.widget.TAdWebView;

public class AdEnterGemini extends BasePlatform implements IAdPlatform, IAdSelf {
    private String placementId;
    private ImageView imageView;
    private TAdListener adListener;
    private AdItem adItem;
    /**
     * Starts at 0, so the first click always passes the 2000 ms check in handleClick.
     */
    private long lastClickTime;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN. They stay at -1 until a press is recorded,
     * and a click reported before any press carries -1.
     */
    private float downX = -1f, downY = -1f;
    private TAdWebView webView;
    private Intercept intercept = null;
    /**
     * Reset on each page start and set after the first finish, so a page reports its impression
     * once.
     */
    private boolean loadingFinished;

    public AdEnterGemini(@NonNull IAd iad) {
        super(iad);
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public boolean isAdAccepted(final AdItem adItem) {
        // The item is stored even when it is rejected. getView, the click path and the trackers
        // all read this field.
        this.adItem = adItem;
        // Only AD_SELF items are accepted. Every other source returns false.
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
        this.adListener = adListener;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    /**
     * Picks the HTML path when html_flag is 1 and adm is non-empty, and the image path when iurl
     * is non-empty. Otherwise it returns null. The impression and onAdLoaded come later, when the
     * page finishes or the image download succeeds, not when this method returns.
     */
    public View getView(final Context context) {

        if (adItem != null) {
            if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {

                // The web view is built once and reused, so a repeated getView reloads content
                // into the same view instead of adding a second client.
                if (webView == null) {
                    webView = new TAdWebView(context);
                    AdLogUtil.Log().d("AdBannerGemini", "webview impression" );

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            AdLogUtil.Log().d("AdBannerGemini", "自有entire h5展示开始， url:" + url);
                            loadingFinished = false;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            AdLogUtil.Log().d("AdBannerGemini", "自有entire h5展示finished， url:" + url);
                            // onPageFinished can fire more than once per load (redirects, frames),
                            // so this flag limits the impression and onAdLoaded to once per page
                            // start, with or without a listener.
                            if (!loadingFinished) {
                                trackImpression(AthenaConstants.RenderType.H5);
                                if (adListener != null){
                                    adListener.onAdLoaded();
                                }
                                loadingFinished = true;
                            }

                            // Runs the page's myFunction after every finish, including the repeats
                            // that the flag above filters out.
                            webView.loadUrl("javascript:myFunction()");
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // When PlatformUtil reports no self landing, a link tap opens the
                            // tapped URL and then runs the normal click handling. Returning true
                            // in every case keeps the web view itself from navigating. With self
                            // landing, clicks come from TouchClickListener instead.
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (!PlatformUtil.isOurSelflanding(adItem)) {
                                    // The URL is opened only for a non-null request with a
                                    // non-empty URL. handleClick still runs either way.
                                    if (null != request) {
                                        if (!TextUtils.isEmpty(request.getUrl().toString()))
                                            clickToLink(context, request.getUrl().toString());
                                    }
                                    handleClick(view);
                                }
                            }
                            return true;
                        }
                    });
                }

                if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                    webView.loadUrl(adItem.getAdm());
                } else {
                    webView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
                }
                AdLogUtil.Log().d("AdBannerGemini", "自有entire h5展示，url:" +adItem.getAdm());


                // The listener is set again on each call, replacing the earlier one rather than
                // stacking.
                webView.setOnTouchListener(new TouchClickListener());
                return webView;

            } else{

                if (!TextUtils.isEmpty(adItem.getIurl())){

                    // The image view is reused across calls. Each call still starts a new download
                    // into it.
                    if (imageView == null) {
                        imageView = new ImageView(context);
                    }

                    AdLogUtil.Log().d("AdBannerGemini", "自有entire 广告图片展示，url:" + adItem.getIurl());
                    // The download finishes asynchronously. destroy may null imageView first,
                    // which is why the success callback checks it.
                    new DownLoadRequest().setListener(new DrawableResponseListener() {

                        @Override
                        public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                            if (imageView == null || drawable == null) {
                                AdLogUtil.Log().e("AdBannerGemini", "自有entire,广告图片下载成功，但显示view或者drawable为空，imageView:" + imageView + ", drawable:" + drawable);
                                return;
                            }
                            AdLogUtil.Log().d("AdBannerGemini", "自有entire, 图片下载成功，填充类型为：" + adItem.getImg_fill_type());
                            switch (adItem.getImg_fill_type()) {
                                case Type.AdShowType.AD_SHOW_TYPE_WRAP_CONTENT:
                                    // The view only has layout params once attached to a parent;
                                    // before that, new wrap-content params are set.
                                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                    // An unattached view has no layout params, so wrap-content
                                    // params are created in that case.
                                    if (params == null) {
                                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    }
                                    // Width is set to the window width and height is scaled by the
                                    // picture's aspect ratio. For example, window 1080 with a
                                    // 540x300 drawable gives 300*1080/540 = 600. Multiplying
                                    // before dividing keeps integer precision. With width 0,
                                    // height keeps its previous value.
                                    params.width = ScreenUtil.getWinWidth();
                                    int width = PlatformUtil.getDrawableWidth(drawable, 0);
                                    if (width > 0) {
                                        params.height = PlatformUtil.getDrawableHeight(drawable, 0) * params.width / width;
                                    }
                                    imageView.setLayoutParams(params);
                                    break;
                                case Type.AdShowType.AD_SHOW_TYPE_CENTER_INSIDE:
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    break;
                                case Type.AdShowType.AD_SHOW_TYPE_CENTER_CROP:
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    break;
                                default:
                                    AdLogUtil.Log().w("AdBannerGemini", "自有entire, 没有匹配的填充类型");
                                    break;
                            }

                            // Impression, download event and onAdLoaded follow only a successful
                            // download with a non-null drawable.
                            imageView.setImageDrawable(drawable);
                            trackImpression(AthenaConstants.RenderType.IMAGEVIEW);
                            trackImageDownload();

                            if (adListener != null) {
                                adListener.onAdLoaded();
                            }
                        }

                        @Override
                        protected void onRequestError(TAdError error) {
                            // A failed download reports the request's error to the listener and
                            // never shows the view.
                            AdLogUtil.Log().e("AdBannerGemini", "自有entire 广告图片下载失败，" + error.toString());
                            if (adListener != null) {
                                adListener.onError(error);
                            }
                        }
                    }).setUrl(adItem.getIurl()).netRequestPreExecute();

                    // TouchRecorder returns false, so the press is recorded and the click listener
                    // below still fires.
                    imageView.setOnTouchListener(new TouchRecorder());
                    imageView.setOnClickListener(new ClickListener());
                    return imageView;
                } else {
                    // No HTML and no image URL, so the listener gets INVALID_URL and the method
                    // returns null.
                    AdLogUtil.Log().e("AdBannerGemini", "自有entire 无对应广告显示");
                    if (adListener != null) {
                        adListener.onError(TAdError.INVALID_URL);
                    }
                }
            }
        } else {
            // A missing item returns null without notifying the listener.
            AdLogUtil.Log().e("AdBannerGemini", "自有entire AdItem为空");
        }
        return null;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdLogUtil.Log().d("AdBannerGemini", "自有entire 点击");
            handleClick(v);
        }
    }

    private class TouchRecorder implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is recorded. Other actions leave the coordinates unchanged.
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

    private class TouchClickListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false for every action, so the web view still handles scrolling and link
            // taps itself.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:

                    // For self-landing items any finger release counts as a click, including one
                    // that ends a scroll. The 2000 ms debounce in handleClick limits the repeats.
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

    /**
     * Acts only when landing_url is non-empty, even if a deeplink exists. Order: send the click
     * log, open the landing, notify onAdClicked, then record the time and send the click event.
     * Any exception is caught and logged, and it skips the remaining steps, including the time
     * update.
     */
    private void handleClick(View v) {
        try {
            if (adItem != null) {
                if (!TextUtils.isEmpty(adItem.getLanding_url())) {
                    long currentClickTime = System.currentTimeMillis();
                    // The difference must be strictly over 2000 ms. With a click at t=1000, a tap
                    // at t=2500 (diff 1500) or at t=3000 (diff 2000) is ignored, and one at t=3001
                    // is accepted.
                    if (currentClickTime - lastClickTime > 2000) {
                        if (adItem.getClkUrlsList() != null) {
                            // Passes an empty first argument and the last press coordinates, which
                            // may still be -1.
                            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downX, downY);
                        }
                        openLanding(v.getContext(), adItem);

                        if (adListener != null) {
                            adListener.onAdClicked();
                        }

                        lastClickTime = currentClickTime;
                        trackClick();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e("AdBannerGemini", "自有entire 异常，msg:" + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdBannerGemini", "自有entire destroy");
        // Only a BitmapDrawable has its bitmap recycled. Any other drawable is just detached from
        // the view.
        if(imageView !=null && imageView.getDrawable()!=null){
            if(imageView.getDrawable() instanceof BitmapDrawable){
                BitmapDrawable bitmapDrawable=(BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap;
                if(bitmapDrawable!=null){
                    bitmap=bitmapDrawable.getBitmap();
                    if(bitmap!=null&&!bitmap.isRecycled())
                        bitmap.recycle();
                }
                imageView.setImageDrawable(null);
            }else if(imageView!=null ){
                imageView.setImageDrawable(null);
            }
        }
        // With the item cleared, getView returns null and a late image download callback finds
        // imageView null and returns early.
        imageView=null;
        adItem = null;
        if(adListener !=null)
            adListener= null;

        if (webView != null) {
            // The view is stopped, emptied and destroyed in that order, then nulled so the next
            // HTML getView builds a fresh view and client.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        intercept = null;
    }

    /**
     * Opens a URL tapped inside the HTML ad. No intercept, webview setting or item is passed. A
     * null context or empty URL does nothing.
     */
    public void clickToLink(Context context,String url){
        if(context!=null && !TextUtils.isEmpty(url)) {
            AdLogUtil.Log().d("AdBannerGemini", "clk url is:=" + url);
            PlatformUtil.startActivity(context, placementId,url, null, 0, null, AthenaConstants.AdType.ENTIRE);
        }
    }

    private void openLanding(Context context,AdItem adItem) {

        // Nothing is opened without a context or item.
        if (adItem == null || context == null)
            return;

        // A deeplink takes precedence, and the landing URL is passed along with it. Without a
        // deeplink the landing URL is opened directly. With neither, nothing happens.
        if(!TextUtils.isEmpty(adItem.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(),0, intercept,adItem.getWebview(),adItem, AthenaConstants.AdType.ENTIRE);
        } else if(!TextUtils.isEmpty(adItem.getLanding_url())){
            PlatformUtil.startActivity(context, placementId,adItem.getLanding_url(), intercept,adItem.getWebview(), adItem, AthenaConstants.AdType.ENTIRE);
        }
    }


    /** 自有的广告汇报 **/
    private void trackImpression(int mode) {
        // Reads adItem, so it runs only from the success paths while the item is set. mode is H5
        // or IMAGEVIEW. rid and track_url are sent empty and rts as -1.
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMP).track("imp", new TrackData().add("sdk_v" ,PackageUtil.getSdkVersion())
                .add("pid" , placementId)
                .add("net_type" ,AdNetUtil.getNetType())
                .add("pkg" ,CoreUtil.getContext().getPackageName())
                .add("ad_type" ,AthenaConstants.AdType.ENTIRE)
                .add("render" ,mode)
                .add("cache_num",adItem.getCacheNum())
                .add("rid" , "")
                .add("track_url" , "")
                .add("rts" , -1), Constants.ATHENA_TID_IMP);
    }

    /**
     * Called only after a successful download, so result is always the success value. The URL sent
     * is the item's iurl.
     */
    private void trackImageDownload() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD).track("img_download",
                new TrackData()
                        .add("sdk_v" ,PackageUtil.getSdkVersion())
                        .add("pid" , placementId)
                        .add("net_type" ,AdNetUtil.getNetType())
                        .add("rid" , "")
                        .add("pkg" ,CoreUtil.getContext().getPackageName())
                        .add("ad_type" ,AthenaConstants.AdType.ENTIRE)
                        .add("url" ,adItem.getIurl())
                        .add("result" , AthenaConstants.REQUEST_SUCCESS_VALUE), Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

    /**
     * Press coordinates are cast to int and are -1 when no press was recorded. The screen is sent
     * as "width*height", for example "1080*1920", and dpi as a string.
     */
    private void trackClick() {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_CLICK).track("click",
                new TrackData()
                        .add("sdk_v" ,PackageUtil.getSdkVersion())
                        .add("pid" , placementId)
                        .add("net_type" ,AdNetUtil.getNetType())
                        .add("pkg" ,CoreUtil.getContext().getPackageName())
                        .add("ad_type" ,AthenaConstants.AdType.ENTIRE)
                        .add("x" ,(int)downX)
                        .add("y" ,(int)downY)
                        .add("screen" ,ScreenUtil.getWinWidth()+"*"+ScreenUtil.getWinHeight())
                        .add("dpi" ,ScreenUtil.getDensityDpi()+"")
                        .add("rid" , "")
                        .add("track_url" , "")
                        .add("rts" , -1), Constants.ATHENA_TID_CLICK);
    }
}

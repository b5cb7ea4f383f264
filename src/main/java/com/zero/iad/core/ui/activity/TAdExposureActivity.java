package com.zero.iad.core.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.widget.TAdWebView;

/**
 * In-app landing page, opened by PlatformUtil for webview modes 1 and 2. It shows the "url" extra
 * in a full-screen TAdWebView. Play Store links (market:// and play.google.com/store/apps/) go out
 * to the store app, other non-web schemes to whatever app handles them. Back walks the WebView
 * history first and then closes the page.
 */
public class TAdExposureActivity extends Activity {
    private static final String TAG = "TAdExposureActivity";

    private static final String PLAY_STORE_PREFIX = "https://play.google.com/store/apps/";
    private static final String MARKET_PREFIX = "market://";
    private static final String STORE_PACKAGE = "com.android.vending";

    private TAdWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent leaves url null, so the page closes at the empty check below.
        String url = intent != null ? intent.getStringExtra("url") : null;
        if (intent != null) {
            AdLogUtil.Log().d(TAG, "landing url:" + url
                    + ", webViewFlag:" + intent.getIntExtra("webViewFlag", 0)
                    + ", cId:" + intent.getStringExtra("cId")
                    + ", adType:" + intent.getIntExtra("adType", 0)
                    + ", placementId:" + intent.getStringExtra("placementId"));
        }
        if (TextUtils.isEmpty(url)) {
            AdLogUtil.Log().e(TAG, "landing url is empty");
            finish();
            return;
        }
        // A store link given as the landing url never creates a WebView: the store opens and this
        // page closes at once.
        if (isStoreUrl(url)) {
            openStore(url);
            finish();
            return;
        }

        // webView is set only on this path, so onBackPressed, onDestroy and handleUrl all check it
        // for null.
        webView = new TAdWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            // From API 24 the system calls this overload instead of the String one. Both go
            // through handleUrl, so links are routed the same on every version.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return request != null && request.getUrl() != null && handleUrl(request.getUrl().toString());
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /**
     * True when the link was handed to another app, false to let the WebView load it.
     */
    private boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isStoreUrl(url)) {
            if (openStore(url) && webView != null && !webView.canGoBack()) {
                // The page was only a redirect to the store, so nothing is left to show.
                finish();
            }
            return true;
        }
        // Only http and https stay inside the WebView.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // Deep links and other schemes the WebView cannot load.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AdLogUtil.Log().w(TAG, "no app for url:" + url);
        }
        return true;
    }

    private static boolean isStoreUrl(String url) {
        return url.startsWith(MARKET_PREFIX) || url.startsWith(PLAY_STORE_PREFIX);
    }

    /**
     * Opens a store link in the store app, as a market:// link. Without the store app the link
     * goes to any app that takes it. Returns whether an activity was started.
     */
    private boolean openStore(String url) {
        String marketUrl = url.startsWith(PLAY_STORE_PREFIX) ? MARKET_PREFIX + url.substring(PLAY_STORE_PREFIX.length()) : url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(STORE_PACKAGE);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLogUtil.Log().w(TAG, "store app not found, open " + marketUrl + " without it");
        }
        try {
            // The same intent with no package named, so any app that handles the link can open it.
            intent.setPackage(null);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "no app for store url:" + marketUrl);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is stopped and taken out of its parent before destroy(), and the field
            // is cleared so later calls see null.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

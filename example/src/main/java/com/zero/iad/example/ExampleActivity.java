/*
 * Sets the ad library up, builds a vertical screen and loads a banner, an interstitial and a
 * native ad, each through a request from request(name) whose listener logs every callback as
 * "name: callback" into callbacks. Control comes back through that listener. A plain onAdLoaded
 * from any of the three ads shows the interstitial once it reports loaded, and a native onAdLoaded
 * lays out the app's own views in showNative and registers them. The callbacks list is the state
 * an outside runner polls, and onDestroy releases the three ad fields.
 */
package com.zero.iad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.TAdInterstitial;
import com.zero.iad.core.ad.TAdNative;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.widget.TAdNativeView;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's screen that uses the library: it sets the library up as an app does and shows one ad of
 * each kind, printing every listener callback it gets as "ad: callback". One more ad is a field,
 * its load in onCreate with request("name"), and its destroy in onDestroy.
 */
public class ExampleActivity extends Activity {
    /** Every callback received so far, in order. */
    public final List<String> callbacks = new ArrayList<>();
    /**
     * Package-private so code in this package can reach them; ExampleRun clicks the banner's first
     * child and nativeView.
     */
    TAdBannerView banner;
    TAdInterstitial interstitial;
    TAdNative nativeAd;
    TAdNativeView nativeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setup calls run before any ad object below is built or loaded.
        CoreUtil.init(this);
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId("example-app").build());
        ServerManager.setAppModle(ServerManager.TEST);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);

        banner = new TAdBannerView(this, "banner-image", 0);
        // The banner view goes on screen at full width and 150 px tall before its ad is requested.
        screen.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, 150);
        banner.setAdRequest(request("banner"));
        banner.loadAd();

        // Assigned only after the banner's load has started, which is why the listener checks this
        // field for null.
        interstitial = new TAdInterstitial(this, "interstitial-image");
        TAdRequest interstitialRequest = request("interstitial");
        interstitialRequest.setShowByApk(true);
        interstitial.setAdRequest(interstitialRequest);
        interstitial.loadAd();

        nativeAd = new TAdNative(this, "native");
        // nativeView is added empty here; showNative fills it once the native ad loads.
        nativeView = new TAdNativeView(this);
        screen.addView(nativeView);
        nativeAd.setAdRequest(request("native"));
        nativeAd.loadAd();
    }

    /**
     * Shows a loaded native ad in the app's own views, as an app does in onAdLoaded.
     */
    private void showNative(TAdNativeInfo info) {
        LinearLayout content = new LinearLayout(this);
        ImageView icon = new ImageView(this);
        TextView title = new TextView(this);
        ImageView image = new ImageView(this);
        // Null parts print as "null": title "T", no description and call to action "Go" give "T -
        // null [Go]".
        title.setText(info.getTitle() + " - " + info.getDescription() + " [" + info.getAdCallToAction() + "]");
        content.addView(icon);
        content.addView(title);
        content.addView(image);
        // The content goes into nativeView first, then its parts are bound, and registerView runs
        // last with the same info.
        nativeView.addNativeAdView(content, info, nativeAd);
        nativeView.setHeadlineView(title);
        nativeView.setIconView(icon, info);
        nativeView.setImageView(image, info);
        nativeAd.registerView(nativeView, info);
    }

    @Override
    protected void onDestroy() {
        banner.destroy();
        interstitial.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }

    /** A request whose listener prints and keeps every callback, named after the ad. */
    TAdRequest request(final String ad) {
        // Each call builds a fresh listener that closes over ad, so the same callback names stay
        // apart per ad.
        return new TAdRequest.TAdRequestBuild().setListener(new TAdListener() {
            @Override
            public void onStartLoad(String type) {
                got(ad, "onStartLoad " + type);
            }

            @Override
            public void onAdLoaded() {
                got(ad, "onAdLoaded");
                // This onAdLoaded serves all three ads, so a banner's load can also show the
                // interstitial if that is loaded by then.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

            @Override
            public void onAdLoaded(TAdNativeInfo info) {
                got(ad, "onAdLoaded " + info.getTitle());
                showNative(info);
            }

            @Override
            public void onSelfAdClicked(TAdNativeInfo info) {
                got(ad, "onSelfAdClicked " + info.getTitle());
            }

            @Override
            public void onAdShow() {
                got(ad, "onAdShow");
            }

            @Override
            public void onAdClicked() {
                got(ad, "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                got(ad, "onAdClosed");
            }

            @Override
            public void onError(TAdError error) {
                got(ad, "onError " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onTimeOut() {
                got(ad, "onTimeOut");
            }
        }).build();
    }

    private void got(String ad, String callback) {
        // Stored in the exact form ExampleRun.waitFor looks for with contains, e.g. "banner:
        // onAdShow".
        callbacks.add(ad + ": " + callback);
        System.out.println(ad + ": " + callback);
    }
}

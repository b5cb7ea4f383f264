package com.zero.iad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.impl.TAdListener;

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
    TAdBannerView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreUtil.init(this);
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId("example-app").build());
        ServerManager.setAppModle(ServerManager.TEST);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);

        banner = new TAdBannerView(this, "banner-image", 0);
        screen.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, 150);
        banner.setAdRequest(request("banner"));
        banner.loadAd();
    }

    @Override
    protected void onDestroy() {
        banner.destroy();
        super.onDestroy();
    }

    /** A request whose listener prints and keeps every callback, named after the ad. */
    TAdRequest request(final String ad) {
        return new TAdRequest.TAdRequestBuild().setListener(new TAdListener() {
            @Override
            public void onStartLoad(String type) {
                got(ad, "onStartLoad " + type);
            }

            @Override
            public void onAdLoaded() {
                got(ad, "onAdLoaded");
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
        callbacks.add(ad + ": " + callback);
        System.out.println(ad + ": " + callback);
    }
}

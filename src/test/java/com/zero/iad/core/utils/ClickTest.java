/*
 * Drives clicks through banners loaded from the test ad server and through direct
 * PlatformUtil.startActivity calls. It reads each outcome from the application shadow's queue of
 * started Intents, the DownloadManager shadow or an Intercept callback, together with the last
 * matching AthenaAnalytics line. clickBanner waits for the listener's "loaded" before it clicks
 * the banner's first child, and event rescans the whole log on every call.
 */
package com.zero.iad.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zero.iad.core.AdServerSupport;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.IntercaptInfor;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.ui.activity.TAdExposureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Clicks on own ads, routed by PlatformUtil.startActivity, checked by the Intent each route starts
 * or the call it makes, and by its "landing" analytics event.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickTest {
    /**
     * A plain http landing page, with no redirect and no file extension, used for the direct
     * startActivity calls.
     */
    private static final String LAND = "http://land.adnet.example/page/x";
    private Context context;
    /**
     * getNextStartedActivity takes the started Intents off this queue one at a time, in the order
     * they were started.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        context = AdServerSupport.startApp();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bannerClickOpensInAppLandingPage() {
        clickBanner("banner-image", null, null);
        // The first Intent started opens the in-app exposure page for the ad's campaign id.
        Intent intent = app.getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c-b1", intent.getStringExtra("cId"));
        // webViewFlag 1 together with open_type=3 marks the in-app route.
        assertEquals(1, intent.getIntExtra("webViewFlag", -1));
        assertTrue(event("landing").contains("open_type=3"));

        // Starting the exposure activity with that Intent makes its WebView load the ad's landing
        // URL.
        TAdExposureActivity page = Robolectric.buildActivity(TAdExposureActivity.class, intent).setup().get();
        // The WebView is the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://land.adnet.example/page/b1", shadowOf(webView).getLastLoadedUrl());
        // the page redirecting to the Play Store hands the link to the store app and closes
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://play.google.com/store/apps/details?id=com.example.game");
        Intent store = app.getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(page.isFinishing());
    }

    @Test
    public void deepLinkOpensWhenAnAppTakesItElseTheLanding() {
        // At first no app resolves the deep link, so the click falls back to the landing URL,
        // passed as the "url" extra.
        clickBanner("banner-deeplink", null, null);
        assertEquals("http://land.adnet.example/page/b7", app.getNextStartedActivity().getStringExtra("url"));

        // Registering a resolver for exactly this Intent makes the package manager report an app
        // that takes the deep link.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://open/b7"));
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(deepLink, game);
        // The same click now opens the deep link itself and reports open_type=1.
        clickBanner("banner-deeplink", null, null);
        Intent opened = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("examplegame://open/b7", opened.getDataString());
        assertTrue(event("landing").contains("open_type=1"));
    }

    @Test
    public void flagTwoOpensTheStoreWithTheRedirectFetchedOnLoad() {
        // the landing redirects (302) to another redirect, which points at the Play Store page
        clickBanner("banner-redirect", null, () -> ShadowLog.getLogsForTag("AdBannerGemini").stream()
                .anyMatch(l -> l.msg.startsWith("redirect response url is")));
        Intent store = app.getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(event("click_to_gp").contains("url=market://details?id=com.example.game"));
        // The server recorded the redirect whose encoded "to" parameter starts with the Play Store
        // URL.
        assertTrue(AdServerSupport.hit("/redirect?to=https%3A%2F%2Fplay.google.com"));
    }

    @Test
    public void landingRoutesByUrlKindAndFlag() {
        // Only the campaign id is set on the item; it is enough for these routes.
        AdItem item = new AdItem();
        item.setcId("c-x");
        // Flag 0 with no Chrome installed starts a plain VIEW Intent bound to no package.
        PlatformUtil.startActivity(context, "p", LAND, null, 0, item, 1);
        Intent view = app.getNextStartedActivity();
        assertEquals(LAND, view.getDataString());
        assertNull(view.getPackage());
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once Chrome is installed, the same call targets it.
        shadowOf(context.getPackageManager()).installPackage(chrome);
        PlatformUtil.startActivity(context, "p", LAND, null, 0, item, 1);
        assertEquals("com.android.chrome", app.getNextStartedActivity().getPackage());
        assertTrue(event("landing").contains("open_type=1"));

        // Flag 2 opens the in-app page and passes the flag on as webViewFlag.
        PlatformUtil.startActivity(context, "p", LAND, null, 2, item, 1);
        assertEquals(2, app.getNextStartedActivity().getIntExtra("webViewFlag", -1));

        PlatformUtil.startActivity(context, "p", "http://click.adnet.example/redirect?to=market%3A%2F%2Fdetails%3Fid%3Dcom.example.game",
                null, 3, item, 1);
        // A one-slot array, because the lambda below cannot assign a local.
        final Intent[] store = new Intent[1];
        // The redirect is resolved off the calling thread, so this polls until an Intent has been
        // started.
        AdServerSupport.waitFor(() -> (store[0] = app.getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.example.game", store[0].getDataString());
        assertEquals("com.android.vending", store[0].getPackage());
        assertTrue(event("landing").contains("open_type=5"));

        // With external storage mounted, an .apk URL under flag 1 is queued in DownloadManager and
        // reports open_type=7.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlatformUtil.startActivity(context, "p", "http://dl.adnet.example/game.apk", null, 1, item, 1);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://dl.adnet.example/game.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(event("landing").contains("open_type=7"));

        final IntercaptInfor[] got = new IntercaptInfor[1];
        // The Intercept receives the download URL, package and checksum, and no activity is
        // started (open_type=6).
        clickBanner("banner-predownload", info -> got[0] = info, null);
        assertEquals("http://dl.adnet.example/game.apk", got[0].getDownloadUrl());
        assertEquals("com.example.game", got[0].getPkgName());
        assertEquals("0f1e2d3c", got[0].getPkgMd5());
        assertTrue(event("landing").contains("open_type=6"));
        assertNull(app.getNextStartedActivity());
    }

    /**
     * Loads a banner of the slot as an app does and clicks it once the ad is loaded and, if given,
     * readyToClick holds.
     */
    private void clickBanner(String slot, Intercept intercept, Callable<Boolean> readyToClick) {
        // The Recorder appends a name for each listener callback, and "loaded" is the one waited
        // for.
        final List<String> events = new ArrayList<>();
        TAdBannerView banner = new TAdBannerView(context, slot, 0);
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setIntercept(intercept)
                .setListener(new AdServerSupport.Recorder(events)).build());
        banner.loadAd();
        AdServerSupport.waitFor(() -> events.contains("loaded"));
        if (readyToClick != null) {
            AdServerSupport.waitFor(readyToClick);
        }
        // The banner's first child is the clicked ad view.
        banner.getChildAt(0).performClick();
    }

    /**
     * The last analytics event of that name, as its log line.
     */
    private static String event(String name) {
        // An empty string when nothing matches, so a caller's contains() fails the assertion
        // instead of throwing.
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AthenaAnalytics")) {
            // The trailing space stops a name matching longer names that start with it, such as
            // "load" matching "load_result".
            if (item.msg.startsWith("track event=" + name + " ")) {
                last = item.msg;
            }
        }
        return last;
    }
}

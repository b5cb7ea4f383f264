/*
 * Tests the splash flow, where TAdSplashView shows only an ad that is already cached and starts
 * SplashAdLoadServer to fetch and cache the next one. launch builds a fresh Activity and view the
 * way an app start would, and runLoadService then runs the service that launch started, so the
 * following launch finds its cache. Callbacks from Recorder and from the skip listener go into one
 * events list, and the cache is read and edited under the "ad_cache" key to check what is stored,
 * consumed or dropped. One test drives AdSplashImageGemini directly to check destroy while an ad
 * is shown or loading.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.imageAd;
import static com.zero.iad.core.AdServerSupport.hits;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.platform.gemini.AdSplashImageGemini;
import com.zero.iad.core.service.SplashAdLoadServer;
import com.zero.iad.core.widget.CountTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Reads and edits the same store that the service writes.
     */
    private final AdCacheRepository cache = new AdCacheRepository();

    @Test
    public void firstLaunchHasNoCachedAdAndTheServiceCachesTheNextOne() throws Exception {
        startApp();
        // With an empty cache the first launch gives only the no-cached error, but still starts
        // the load service.
        launch("splash");
        assertEquals(asList("error " + TAdError.SPLASH_AD_NO_CACHED), events);
        runLoadService("splash");
        CacheAdItem cached = cache.loadCacheAd("ad_cache");
        // The service has stored ad s1 with its image marked as cached.
        assertTrue(cached.imageCached);
        assertEquals("s1", cached.ad.getAdId());
        // an entry cleaned by its own key goes, and only it
        cache.addCache("other", cached);
        cache.cleanCacheAd("other");
        assertNull(cache.loadCacheAd("other"));
        assertNotNull(cache.loadCacheAd("ad_cache"));
    }

    @Test
    public void secondLaunchShowsTheCachedAdWithMarkAndCountdownAndSendsTheSkip() throws Exception {
        startApp();
        launch("splash");
        // The first launch cached the ad, so this second launch can show it.
        runLoadService("splash");
        events.clear();
        TAdSplashView view = launch("splash");
        waitFor(hitOf("/imp/s1"));
        assertEquals(asList("loaded", "show"), events);
        // Showing the ad consumes its cache entry.
        assertNull(cache.loadCacheAd("ad_cache"));
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
        // Child 0 is the ad image, child 1 a second ImageView and child 2 the countdown, whose
        // click records "skip" and calls the skip url.
        assertTrue(view.getChildAt(1) instanceof ImageView);
        view.getChildAt(2).performClick();
        waitFor(hitOf("/skip/s1"));
        assertEquals(asList("loaded", "show", "skip"), events);
        // starttime 3 of the ad: the countdown ends 3.4 s after it was shown
        idleFor(3300);
        // At 3300 ms the countdown has not yet ended; 100 ms more reach 3.4 s and give
        // "timeReach".
        assertEquals(3, events.size());
        idleFor(100);
        assertEquals(asList("loaded", "show", "skip", "timeReach"), events);
        // The second launch started the service again; this runs it.
        runLoadService("splash");
    }

    @Test
    public void nativeAdIsShownOnceAndReportsItsClickAndAnExpiredAdIsNotShown() throws Exception {
        startApp();
        launch("splash-native");
        runLoadService("splash-native");
        events.clear();
        TAdSplashView view = launch("splash-native");
        waitFor(hitOf("/imp/s2"));
        // Waits in real time so that a second impression would have arrived before the hits are
        // counted.
        settle(300);
        assertEquals(asList("loaded", "show"), events);
        assertTrue(view.getChildAt(2) instanceof CountTimeView);
        int impressions = 0;
        for (String hit : hits()) {
            impressions += hit.contains("/imp/s2") ? 1 : 0;
        }
        assertEquals(1, impressions);
        ((ViewGroup) view.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(asList("loaded", "show", "clicked"), events);
        // Within 500 ms of looper time after the click the splash view removes all its children.
        idleFor(500);
        assertEquals(0, view.getChildCount());

        runLoadService("splash-native");
        CacheAdItem cached = cache.loadCacheAd("ad_cache");
        // Moved 25 hours back and stored again, the entry is too old: the launch gives the expired
        // error, shows nothing and removes the entry.
        cached.timestamp -= 25 * 60 * 60 * 1000L;
        cache.addCache("ad_cache", cached);
        events.clear();
        view = launch("splash-native");
        assertEquals(asList("error " + TAdError.SPLASH_AD_EXPIRED), events);
        assertEquals(0, view.getChildCount());
        assertNull(cache.loadCacheAd("ad_cache"));
    }

    @Test
    public void anImageAdDestroyedWhileShownOrLoadingEndsQuietly() throws Exception {
        startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSplashImageGemini shown = new AdSplashImageGemini(null, activity);
        shown.isAdAccepted(imageAd("http://cdn.adnet.example/img/s1.png"));
        shown.loadAd();
        activity.setContentView(shown.getView());
        shown.destroy();
        // The ad view is detached only after destroy, as a host would do.
        activity.setContentView(new View(activity)); // the host then takes the ad view away

        AdSplashImageGemini loading = new AdSplashImageGemini(null, activity);
        loading.setAdListener(new Recorder(events));
        loading.isAdAccepted(imageAd("https://cdn.adnet.example/img/s1.png"));
        // Destroyed while the https image download is still under way.
        loading.loadAd();
        loading.destroy();
        waitFor(hitOf("CONNECT cdn.adnet.example:443")); // the download then fails at TLS
        settle(500);
        // After destroy, the failed download reaches no listener callback.
        assertTrue(events.isEmpty());
    }

    private TAdSplashView launch(String placementId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAdSplashView view = new TAdSplashView(activity);
        activity.setContentView(view);
        view.setPlacementId(placementId);
        view.setOnSkipListener(new TAdSplashView.OnSkipListener() {
            @Override
            public void onTimeReach() {
                events.add("timeReach");
            }

            @Override
            public void onClick() {
                events.add("skip");
            }
        });
        // The request carries the Recorder; it is set before loadAd so no callback of this load is
        // missed.
        view.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(events)).build());
        view.loadAd();
        return view;
    }

    /**
     * Runs the service that the splash view started, as the system would, until it stops itself.
     */
    private void runLoadService(String placementId) {
        // The view starts the service with its placement id; it is delivered here as the system
        // would, through create and startCommand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(placementId, intent.getStringExtra("placementId"));
        final SplashAdLoadServer service = Robolectric.buildService(SplashAdLoadServer.class, intent)
                .create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the service has called stopSelf.
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /**
     * Moves only the looper clock; it waits no real time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

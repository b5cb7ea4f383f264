/*
 * Tests TAdInterstitial and AdInterstitialAdmob; every listener records bare event names. Showing
 * an ad starts TAdActivity, and the shadow application only records that start, so startedActivity
 * builds the activity from the recorded intent. called turns "event seen at least n times" into a
 * waitFor condition. The tests cover click-through with touch coordinates, closing by the close
 * control and by back, two loaded ads staying independent, and receiver cleanup on destroy. They
 * also cover an admob ad destroyed before its load is reported, and a network error after a
 * timed-out load.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.platform.admob.AdInterstitialAdmob;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.ui.activity.TAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TAdInterstitialTest {
    /**
     * Shared by the Recorder from request() and by called and startedActivity, which count entries
     * in it.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void loadShowAndClickThroughTAdActivity() throws Exception {
        Application app = (Application) startApp();
        TAdInterstitial ad = new TAdInterstitial(app, "interstitial-image");
        // With showByApk(true) the test calls show itself after "loaded". With false, as in the
        // next test, TAdActivity starts from loadAd alone.
        ad.setAdRequest(request(true));
        ad.loadAd();
        waitFor(called("loaded", 1));
        assertTrue(ad.isLoaded());
        ad.show();
        TAdActivity activity = startedActivity(app);
        waitFor(hitOf("/imp/i1"));
        ImageView image = activity.findViewById(R.id.interstitial_img);
        assertNotNull(image.getDrawable());

        // A DOWN and an UP at (40, 60) make the click, and its request is expected to carry
        // x=40&y=60.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 60, 0));
        waitFor(hitOf("/click/i1?cache_num=0&x=40&y=60"));
        waitFor(called("clicked", 1));
        assertEquals(Arrays.asList("loaded", "show", "clicked"), calls);
        // After the click the activity is finishing, and the next started intent is the landing
        // page with its url extra.
        assertTrue(activity.isFinishing());
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals("http://land.adnet.example/page/i1", landing.getStringExtra("url"));
        // No broadcast receivers are left registered once the click flow ends.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void closeControlAndBackCloseWithoutClick() throws Exception {
        Application app = (Application) startApp();
        TAdInterstitial ad = new TAdInterstitial(app, "interstitial-image");
        ad.setAdRequest(request(false));
        // Show before any load must start no activity.
        ad.show();
        assertNull(shadowOf(app).getNextStartedActivity());

        ad.loadAd();
        TAdActivity activity = startedActivity(app);
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its R.string.close text in the decor view.
        activity.getWindow().getDecorView().findViewsWithText(close, activity.getString(R.string.close),
                View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        waitFor(called("closed", 1));
        assertTrue(activity.isFinishing());

        ad.loadAd();
        // Back is the second way to close. Neither close may send a click request, which
        // hit("/click/") checks below.
        startedActivity(app).onBackPressed();
        waitFor(called("closed", 2));
        assertEquals(Arrays.asList("loaded", "show", "closed", "loaded", "show", "closed"), calls);
        assertFalse(hit("/click/"));

        ad.loadAd();
        waitFor(called("loaded", 3));
        // A loaded ad holds one registered receiver, and destroy unregisters it.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        ad.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void closingOneOfTwoLoadedAdsLeavesTheOtherLoaded() throws Exception {
        Application app = (Application) startApp();
        TAdInterstitial image = new TAdInterstitial(app, "interstitial-image");
        image.setAdRequest(request(true));
        final List<String> htmlCalls = new ArrayList<>();
        TAdInterstitial html = new TAdInterstitial(app, "interstitial-html");
        // The HTML ad records into its own list so its events stay apart from calls.
        html.setAdRequest(new TAdRequest.TAdRequestBuild().showByApk(true).setListener(new Recorder(htmlCalls)).build());
        image.loadAd();
        html.loadAd();
        waitFor(called("loaded", 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !htmlCalls.isEmpty();
            }
        });
        image.show();
        startedActivity(app).onBackPressed();
        waitFor(called("closed", 1));
        // The HTML listener saw only "loaded", so closing the image ad sent it nothing and it is
        // still loaded.
        assertEquals(Arrays.asList("loaded"), htmlCalls);
        assertTrue(html.isLoaded());
    }

    @Test
    public void anAdmobAdLoadedJustBeforeDestroyIsNotReported() throws Exception {
        Application app = (Application) startApp();
        TAdInterstitial owner = new TAdInterstitial(app, "interstitial-admob");
        // The admob wrapper gets an owner and an accepted item with source AD_ADMOB before its
        // placement and listener are set.
        final AdInterstitialAdmob admob = new AdInterstitialAdmob(owner);
        AdItem item = new AdItem();
        item.setAdSource(AdSource.AD_ADMOB);
        admob.isAdAccepted(item);
        admob.setPlacementId("admob-unit");
        admob.setAdListener(new Recorder(calls));
        admob.loadAd();
        // runs right after the stand-in's load answer, before the notification that it posts
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                admob.destroy();
            }
        });
        // Idle runs both the posted destroy and whatever the load posts. An empty calls list and
        // isLoaded false show that destroy stops the report.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        assertFalse(admob.isLoaded());
    }

    @Test
    public void aLoadAfterATimedOutOneStillReportsItsError() throws Exception {
        Application app = (Application) startApp();
        TAdInterstitial ad = new TAdInterstitial(app, "banner-slow");
        // banner-slow with a 1000 ms schedule time, so idling 1000 ms below ends the first load
        // with "timeout".
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setScheduleTime(1000).setListener(new Recorder(calls)).build());
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A null active network makes the device look offline for the second load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ad.loadAd();
        // There is no waiting or idling after loadAd, so the network error must be reported during
        // the call itself, after the earlier timeout.
        assertEquals(Arrays.asList("timeout", "error " + TAdError.NETWORK_ERROR_CODE), calls);
    }

    /**
     * Runs the TAdActivity that the library started, as the system would, once it shows the ad.
     */
    private TAdActivity startedActivity(Application app) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // The count is taken before setup, so waiting for shown + 1 matches this activity's show
        // and not an earlier one.
        int shown = Collections.frequency(calls, "show");
        TAdActivity activity = Robolectric.buildActivity(TAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(called("show", shown + 1));
        return activity;
    }

    /**
     * Uses at least, not exactly, so events recorded later do not make the condition false again.
     */
    private Callable<Boolean> called(final String name, final int times) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(calls, name) >= times;
            }
        };
    }

    private TAdRequest request(boolean showByApk) {
        return new TAdRequest.TAdRequestBuild().showByApk(showByApk).setListener(new Recorder(calls)).build();
    }
}

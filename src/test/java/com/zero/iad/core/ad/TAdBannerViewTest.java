/*
 * Runs TAdBannerView end to end under Robolectric and checks its load, show, click, error, timeout
 * and destroy paths. Each test calls startApp and builds banners, then starts them through load,
 * which installs a Recorder that writes prefixed event strings into got. The tests then assert on
 * that list and on requests found through hitOf. The placement-id prefix lets several banners
 * share one list: one test runs five loads at once and sorts the result before comparing.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.imageAd;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.platform.gemini.AdBannerGemini;
import com.zero.iad.core.ui.activity.TAdExposureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TAdBannerViewTest {
    /**
     * Holds events in the order the callbacks fire. JUnit makes a new test instance per test
     * method, so the list starts empty in each test.
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void aBannerFromXmlLoadsShowsAndOpensItsLandingOnClick() throws Exception {
        Context context = startApp();
        // The placement id comes from the R.attr.placementId attribute, not from a constructor
        // argument. The 60000 ms schedule time keeps the timeout from firing during the test.
        TAdBannerView banner = load(new TAdBannerView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placementId, "banner-image").build()), 60000);
        waitFor(hitOf("/imp/b1"));
        // "start 2" is the type argument that onStartLoad receives, written by the load helper's
        // override.
        assertEquals(Arrays.asList("banner-image start 2", "banner-image loaded", "banner-image show"), got);

        View image = banner.getChildAt(0);
        // The ACTION_DOWN at (12, 34) must come before performClick, because the click request is
        // expected to carry x=12&y=34.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        image.performClick();
        waitFor(hitOf("/click/b1?cache_num=0&x=12&y=34"));
        // Index 3 because the first three events were pinned by the assertion above.
        assertEquals("banner-image clicked", got.get(3));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://land.adnet.example/page/b1", landing.getStringExtra("url"));
    }

    @Test
    public void errorsCarryTheirCodesATimeoutEndsTheLoadAndDestroyEndsTheCallbacks() throws Exception {
        Context context = startApp();
        // Five loads share got. Only banner-slow gets a 1000 ms schedule time, so only it can time
        // out, and the banner-image banner is destroyed at once, so none of its events may appear.
        load(new TAdBannerView(context, "no-such-slot", 0), 60000);
        load(new TAdBannerView(context, "banner-admob", 0), 60000);
        load(new TAdBannerView(context, "banner-malformed", 0), 60000);
        load(new TAdBannerView(context, "banner-slow", 0), 1000);
        load(new TAdBannerView(context, "banner-image", 0), 60000).destroy();

        // Idling 999 ms and then 1 ms more shows the timeout fires exactly at the 1000 ms schedule
        // time and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(got.contains("banner-slow timeout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(got.contains("banner-slow timeout"));
        settle(3500); // the slow answer comes after 3 s and must be dropped
        // an answer that does not parse as an ad answer ends in a server error
        assertTrue(got.removeIf(event -> event.startsWith("banner-malformed error " + TAdError.SERVER_ERROR_CODE + " ")));
        // Sorting removes the interleaving between the banners. The missing banner-image entries
        // show that destroy ended its callbacks.
        Collections.sort(got);
        assertEquals(Arrays.asList("banner-admob error -103 ad platform is not exit.", "banner-admob start 2",
                "banner-malformed start 2",
                "banner-slow start 2", "banner-slow timeout",
                "no-such-slot error 1001 no ad for slot no-such-slot", "no-such-slot start 2"), got);
    }

    @Test
    public void anImageThatFailsAfterDestroyIsDroppedQuietly() throws Exception {
        Context context = startApp();
        // The Gemini banner is driven directly with a null owner, so only the Recorder set on it
        // can see events.
        AdBannerGemini platform = new AdBannerGemini(null);
        platform.setAdListener(new Recorder(got));
        platform.isAdAccepted(imageAd("https://cdn.adnet.example/img/b1.png"));
        platform.getBannerView(context);
        // Destroy comes before the image download has ended, so the later failure must reach no
        // listener.
        platform.destroy();
        waitFor(hitOf("CONNECT cdn.adnet.example:443")); // the download then fails at TLS
        settle(500);
        assertTrue(got.isEmpty());
    }

    @Test
    public void aBannerHiddenByAFailedLoadShowsItsNextAd() throws Exception {
        TAdBannerView banner = load(new TAdBannerView(startApp(), "banner-admob", 0), 60000);
        // The failed admob load hides the banner by setting it to GONE.
        waitFor(() -> banner.getVisibility() == View.GONE);
        // The same view is reused with a new placement. The assertion shows that a successful load
        // sets it back to VISIBLE.
        banner.setPlacementId("banner-image");
        banner.loadAd();
        waitFor(hitOf("/imp/b1"));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Installs a request with the given schedule time and starts loadAd, then returns at once
     * without waiting. onStartLoad and onError are overridden so that the type, and the error code
     * and message, end up in the recorded text.
     */
    private TAdBannerView load(TAdBannerView banner, int scheduleTime) {
        // The prefix is read once, when the request is built, so a later setPlacementId does not
        // change it. After the reload, the second test's events still start with "banner-admob ".
        final String slot = banner.getPlacementId() + " ";
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setScheduleTime(scheduleTime).setListener(new Recorder(got) {
            @Override
            protected void record(String event) {
                super.record(slot + event);
            }

            @Override
            public void onStartLoad(String type) {
                record("start " + type);
            }

            @Override
            public void onError(TAdError error) {
                record("error " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        }).build());
        banner.loadAd();
        return banner;
    }
}

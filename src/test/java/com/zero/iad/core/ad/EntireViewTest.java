/*
 * Drives TAdEntireView through whole ad loads against the test ad server that startApp runs, with
 * Recorder and skip listeners writing every callback into events, which is then checked together
 * with the server's recorded hits. Each test makes an Activity, attaches the view and its
 * listening request through listen, and calls loadAd. Network results are awaited in real time
 * with waitFor, while timed callbacks such as the countdown, close and timeout are driven by
 * advancing the main looper's clock with idleFor. One test feeds an AdItem straight to
 * AdEnterGemini to skip the request.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.imageAd;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.transsion.core.utils.ScreenUtil;
import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.platform.gemini.AdEnterGemini;
import com.zero.iad.core.ui.activity.TAdExposureActivity;
import com.zero.iad.core.widget.CountTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EntireViewTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Test
    public void showsTheAdCountsDownOnceAndOpensTheLandingOnClick() throws Exception {
        startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Placement id and size come in as XML attributes here; the other constructor takes them
        // as arguments.
        TAdEntireView view = listen(new TAdEntireView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.entireId, "entire").addAttribute(R.attr.adw, "320")
                .addAttribute(R.attr.adh, "480").build()));
        // With 2 s the close falls 2400 ms after the show, so the 2300 ms idle below stops just
        // short of it.
        view.setShowSecondsTime(2);
        view.setOnSkipListener(new TAdEntireView.OnSkipListener() {
            @Override
            public void onClick() {
                events.add("skip");
            }
        });
        view.loadAd();

        // A hit on the impression path shows the ad was reported as shown; waitFor polls it for up
        // to ten real seconds, idling the main looper between checks.
        waitFor(hitOf("/imp/e1"));
        assertEquals(asList("loaded", "show"), events);
        // Child 0 is the ad image and child 1 the countdown.
        ImageView image = (ImageView) view.getChildAt(0);
        assertNotNull(image.getDrawable());
        CountTimeView countdown = (CountTimeView) view.getChildAt(1);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Clicking the countdown records "skip" through the skip listener; the image click then
        // records "clicked" and calls the click tracker.
        countdown.performClick();
        image.performClick();
        waitFor(hitOf("/click/e1"));
        // The click starts TAdExposureActivity, which gets the landing url and the placement id as
        // extras.
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://land.adnet.example/page/e1", landing.getStringExtra("url"));
        assertEquals("entire", landing.getStringExtra("placementId"));

        // the countdown runs the given 2 seconds (+400 ms) from the show, and closes once
        idleFor(2300);
        assertEquals(asList("loaded", "show", "skip", "clicked"), events);
        // Ten more seconds of looper time show that "closed" comes once and nothing follows it.
        idleFor(10000);
        assertEquals(asList("loaded", "show", "skip", "clicked", "closed"), events);
    }

    @Test
    public void htmlAdThenDestroyAndATimeoutThatDropsTheLateAd() throws Exception {
        startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TAdEntireView view = listen(new TAdEntireView(activity, "entire-html", 320, 480));
        view.loadAd();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled, because the WebView is added only after the answer arrives on a pool
                // thread.
                return view.getChildAt(0) instanceof WebView;
            }
        });
        WebView web = (WebView) view.getChildAt(0);
        assertEquals("<html><body>HTML full screen</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Robolectric's WebView loads no page, so the page end is reported by hand before waiting
        // for the impression.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        waitFor(hitOf("/imp/e2"));
        assertEquals(asList("loaded", "show"), events);
        // After destroy, ten seconds of looper time bring no close, and the view keeps no
        // children.
        view.destroy();
        idleFor(10000);
        assertEquals(asList("loaded", "show"), events);
        assertEquals(0, view.getChildCount());

        events.clear();
        TAdEntireView slow = listen(new TAdEntireView(activity, "entire-slow", 0, 0));
        // The 1000 ms timeout runs on the looper clock, so the idleFor(1000) below fires it.
        slow.setRequestTimeout(1000);
        slow.loadAd();
        idleFor(1000);
        assertEquals(asList("timeout"), events);
        // Real time passes so that a late answer would show; it neither adds a callback nor
        // fetches its image.
        settle(2500);
        assertEquals(asList("timeout"), events);
        assertFalse(hit("/img/e3.png"));
    }

    @Test
    public void aCountTimeViewCanBeShownBeforeItsStartTimeIsSet() {
        // Without startApp: only attaching a countdown with no start time is checked not to throw.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountTimeView countdown = new CountTimeView(activity);
        activity.setContentView(countdown);
        assertTrue(countdown.isAttachedToWindow());
    }

    @Test
    public void aFullWidthImageThatComesBeforeItsViewIsAttachedIsShown() throws Exception {
        startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEnterGemini platform = new AdEnterGemini(new TAdEntireView(activity, "entire", 0, 0));
        platform.setAdListener(new Recorder(events));
        AdItem item = imageAd("http://cdn.adnet.example/img/e1.png");
        // Fill type 1 is the case whose image is expected to take the full window width.
        item.setImg_fill_type(1);
        platform.isAdAccepted(item);
        ImageView image = (ImageView) platform.getView(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        // Only "loaded" is expected; the image view is never added to a window.
        assertEquals(asList("loaded"), events);
        assertEquals(ScreenUtil.getWinWidth(), image.getLayoutParams().width);
    }

    @Test
    public void thePackageCheckKeepsAnAdWhosePackageVersionIsNotANumber() throws Exception {
        startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAdEntireView view = listen(new TAdEntireView(activity, "entire-predownload", 320, 480));
        // Replaces the request set by listen with one that checks the ad's package; the ad must
        // still load and show.
        view.setAdRequest(new TAdRequest.TAdRequestBuild().setCheckPkg(true).setListener(new Recorder(events)).build());
        view.loadAd();
        waitFor(hitOf("/imp/e4"));
        assertEquals(asList("loaded", "show"), events);
    }

    /**
     * Call before loadAd: it attaches the view to the Activity and gives it a request whose
     * listener records into events.
     */
    private TAdEntireView listen(TAdEntireView view) {
        activity.setContentView(view);
        view.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(events)).build());
        return view;
    }

    /**
     * Advances the main looper's clock by ms without waiting, running each task due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

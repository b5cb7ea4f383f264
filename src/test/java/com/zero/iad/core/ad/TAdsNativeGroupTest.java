/*
 * Tests TAdsNativeGroup loading two ads for "native-group". The first test binds the second ad
 * into a TAdNativeView and waits for its images. It then registers the view and checks the
 * impression, click and landing requests, and that unregisterViews stops later clicks. The second
 * test starts a new load on another slot while the first answer's feed ad is still caching images.
 * It checks that only the new load reaches the listener.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.widget.TAdNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TAdsNativeGroupTest {

    @Test
    public void groupOfOwnNativesIsShownClickedAndUnregistered() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<TAdNativeInfo> infos = new ArrayList<>();
        TAdsNativeGroup group = new TAdsNativeGroup(startApp(), "native-group", 2);
        // The list onAdLoaded is overridden without calling super, so loading adds no event and
        // events holds only "show" and "clicked".
        group.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(events) {
            @Override
            public void onAdLoaded(List<TAdNativeInfo> list) {
                infos.addAll(list);
            }
        }).build());
        group.loadAd();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.size() == 2;
            }
        });
        // The second info is used, so the impression and click requests are for g2.
        final TAdNativeInfo info = infos.get(1);
        assertEquals(Arrays.asList("Puzzle one", "Puzzle two", "Second puzzle"),
                Arrays.asList(infos.get(0).getTitle(), info.getTitle(), info.getDescription()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAdNativeView nativeView = new TAdNativeView(activity);
        LinearLayout content = new LinearLayout(activity);
        final ImageView icon = new ImageView(activity);
        final ImageView image = new ImageView(activity);
        content.addView(icon);
        content.addView(image);
        nativeView.addNativeAdView(content, info);
        nativeView.setIconView(icon, info);
        nativeView.setImageView(image, info);
        // The icon and image drawables are set asynchronously, so the test waits for both before
        // registering.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() != null && image.getDrawable() != null;
            }
        });

        group.registerView(nativeView, info);
        waitFor(hitOf("/imp/g2"));
        content.performClick();
        waitFor(hitOf("/click/g2"));
        assertEquals(Arrays.asList("show", "clicked"), events);
        ShadowApplication app = shadowOf(activity.getApplication());
        Intent landing = app.getNextStartedActivity();
        // The landing intent carries both the url and the group's placement id.
        assertEquals(Arrays.asList("http://land.adnet.example/page/g2", "native-group"),
                Arrays.asList(landing.getStringExtra("url"), landing.getStringExtra("placementId")));

        group.unregisterViews(info);
        // After unregisterViews and a wait of more than 2 s, a click must start nothing and add no
        // event.
        settle(2100);
        icon.performClick();
        settle(200);
        assertNull(app.getNextStartedActivity());
        assertEquals(2, events.size());
    }

    @Test
    public void aNewLoadGetsNothingFromTheFeedOfTheLoadBefore() throws Exception {
        final List<String> events = new ArrayList<>();
        final TAdsNativeGroup group = new TAdsNativeGroup(startApp(), "native-group", 2);
        // flag 1: the feed ad caches its images before it reports
        group.setAdRequest(new TAdRequest.TAdRequestBuild().setFlags(1).setListener(new Recorder(events) {
            @Override
            public void selfServeResponse(HashMap<String, String> map) {
                record("answer");
            }
        }).build());
        group.loadAd();
        // the next load starts as soon as the first answer started its feed ad, before the feed's
        // images are in
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition also does the work. The first time it sees "answer", it clears
                // events and starts the new load on "no-such-slot" from inside the wait.
                if (!events.contains("answer")) {
                    return false;
                }
                events.clear();
                group.setPlacementId("no-such-slot");
                group.loadAd();
                return true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("error 1001");
            }
        });
        settle(500);
        // After another 500 ms, exactly one "answer" and the new load's error are present, so the
        // first load's feed reported nothing into the new load.
        assertEquals(Arrays.asList("answer", "error 1001"), events);
    }
}

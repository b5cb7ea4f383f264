package com.zero.iad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zero.iad.core.ui.activity.TAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import adserver.AdServer;

/**
 * Runs ExampleActivity under Robolectric against the ad-server stand-in (started here unless one is
 * up), acting for the user where an ad waits for one, then closes the screen. See README, "Example".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        // The port comes from the system property adserver.port, else 18099.
        AdServer.ensureRunning(Integer.getInteger("adserver.port", 18099));
        // setup() takes the screen through onCreate, so all three ads start loading here.
        ActivityController<ExampleActivity> screen = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = screen.get();

        waitFor("banner: onAdShow");
        // The first child is the ad view the banner added after its load.
        activity.banner.getChildAt(0).performClick();
        waitFor("banner: onAdClicked");
        // Each printStarted takes one intent from the started-activity queue, so calls must match
        // the screens actually started.
        printStarted("landing opened");

        waitFor("interstitial: onAdLoaded");
        // The interstitial's show started this intent. The ad screen is built from it, so it gets
        // the same extras.
        ActivityController<TAdActivity> ad = Robolectric.buildActivity(TAdActivity.class, printStarted("ad screen")).setup();
        waitFor("interstitial: onAdShow");
        // Pressing back on the ad screen is what closes the interstitial.
        ad.get().onBackPressed();
        waitFor("interstitial: onAdClosed");

        waitFor("native: onAdShow");
        activity.nativeView.performClick();
        waitFor("native: onSelfAdClicked Garden game");
        printStarted("landing opened");

        // Destroying the screen runs onDestroy, which destroys all three ads.
        screen.pause().stop().destroy();
    }

    private static Intent printStarted(String what) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println(what + ": " + started.getComponent().getShortClassName() + " " + started.getStringExtra("url"));
        return started;
    }

    /**
     * Runs the main looper, its clock keeping pace with real time as on a device, until the
     * activity got the callback; at most 15 seconds.
     */
    private void waitFor(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!activity.callbacks.contains(callback)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + callback + "\" in time; got " + activity.callbacks);
            }
            // Real time and looper time both advance 10 ms per turn. Delayed main-looper tasks,
            // such as ad timeouts, therefore come due as replies arrive in real time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}

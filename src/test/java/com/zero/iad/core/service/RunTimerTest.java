/*
 * Checks, on Robolectric's paused main looper, that RunTimer calls its timeout callback only once
 * the full scheduled time has passed, and not at all when it is reset before then.
 */
package com.zero.iad.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunTimerTest {
    /**
     * A field rather than a local, because the anonymous callback cannot assign a captured local.
     */
    private int timeouts;

    @Test
    public void firesOnceAfterTheScheduleTimeAndNeverAfterReset() {
        RunTimer timer = new RunTimer();
        timer.setTimeOutCallback(new RunTimer.TimeOutCallback() {
            @Override
            public void isTimeOut() {
                timeouts++;
            }
        });
        timer.setScheduleTime(1000);
        timer.runTimerTask();
        idleFor(999);
        assertEquals(0, timeouts);
        idleFor(1);
        // The extra 5000 ms show that the timer does not fire a second time unless it is started
        // again.
        idleFor(5000);
        assertEquals(1, timeouts);

        timer.runTimerTask();
        idleFor(500);
        // The reset comes 500 ms into a 1000 ms wait, so without it the 5000 ms that follow would
        // fire the timer.
        timer.resetTimerTask();
        idleFor(5000);
        assertEquals(1, timeouts);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

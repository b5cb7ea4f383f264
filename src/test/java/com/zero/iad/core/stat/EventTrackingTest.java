/*
 * Loads an entire ad from the test ad server, clicks it and lets its countdown close it, then
 * reads the AthenaAnalytics log lines. From them it checks the exact set of events, that each
 * event carries the slot and ad type, and the load result. It also checks the impression hit, and
 * that the slot's own event was posted to the tracker URL, which could reach only the https
 * proxy's CONNECT.
 */
package com.zero.iad.core.stat;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.TAdEntireView;
import com.zero.iad.core.ad.request.TAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    @Test
    public void aShownClickedAndClosedAdEmitsItsEvents() throws Exception {
        Context context = startApp();
        List<String> calls = new ArrayList<>();
        TAdEntireView view = new TAdEntireView(context, "entire", 320, 480);
        view.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(calls)).build());
        view.loadAd();
        waitFor(() -> calls.contains("loaded"));
        view.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the countdown ends
        waitFor(() -> calls.contains("closed") && hit("/click/e1?cache_num=0"));

        // Keyed by event name in sorted order, so a repeated event keeps only its last log line.
        Map<String, String> events = new TreeMap<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AthenaAnalytics")) {
            if (item.msg.startsWith("track event=")) {
                // Keeps the word after "track event=", so "track event=imp pid=entire ..." is
                // stored under "imp".
                events.put(item.msg.replaceAll("track event=(\\w+) .*", "$1"), item.msg);
            }
        }
        // The sets must be equal, so an extra event fails the test just as a missing one does.
        assertEquals(new HashSet<>(Arrays.asList("load", "load_result", "img_download", "fill", "imp", "click",
                "landing", "close")), events.keySet());
        for (String event : events.values()) {
            assertTrue(event, event.contains("pid=entire") && event.contains("ad_type=5"));
        }
        assertTrue(events.get("load_result"), events.get("load_result").contains("result=1, reason=200"));
        assertTrue(hit("/imp/e1?cache_num=0"));
        // the slot's self event went to the event tracker's https endpoint, which fails at TLS here
        boolean posted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpClient")) {
            // Any single matching log line is enough, which is why the result is ORed across all
            // lines.
            posted |= item.msg.startsWith("POST " + EventTracker.releaseEvenTrackerUrl + "?sid=entire body=")
                    && item.msg.contains("\"sid\":\"entire\"") && item.msg.contains("\"tad\":{");
        }
        assertTrue(posted);
        // The tunnel listener records a CONNECT as "CONNECT host:port", so this waits until the
        // https attempt has reached the proxy.
        waitFor(() -> hit("CONNECT events.example:443"));
    }
}

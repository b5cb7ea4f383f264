/*
 * Loads banners from the test ad server and tells, by the data_type each self-serve answer
 * reports, whether the answer came from the offline cache ("1") or the network ("2"). Ad requests
 * are counted as POSTs to /tad/v2 among the server's hits. A second load within the slot's offline
 * time comes from the cache after a single request, a load after expiry fetches again, and a
 * banner still loads while CacheUtil's static diskCache is null.
 */
package com.zero.iad.core.utils.cache;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.hits;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.request.TAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    /** data_type of each answer the banners got: "1" cache, "2" network. */
    private final List<String> dataTypes = new ArrayList<>();

    @Test
    public void theNextLoadIsServedFromTheCache() throws Exception {
        Context context = startApp();
        load(context, "banner-offline");
        load(context, "banner-offline");

        // Even an answer from the cache fires the offline and impression trackers, tagged
        // cache_num=1.
        waitFor(hitOf("/offline/b6?sid=banner-offline&cache_num=1"));
        waitFor(hitOf("/imp/b6?cache_num=1"));
        assertEquals(Arrays.asList("2", "1"), dataTypes);
        // Only the first load reached the server.
        assertEquals(1, adRequests());
    }

    @Test
    public void anExpiredEntryIsFetchedAgain() throws Exception {
        Context context = startApp();
        load(context, "banner-offline-short");
        settle(1100); // past its offline time of one second
        load(context, "banner-offline-short");

        assertEquals(Arrays.asList("2", "2"), dataTypes);
        assertEquals(2, adRequests());
        // No tracker reported a cached answer.
        assertFalse(hit("cache_num=1"));
    }

    @Test
    public void aBannerStillLoadsWhenTheDiskCacheDidNotOpen() throws Exception {
        Context context = startApp();
        // Ensures the constructor has run, so diskCache holds whatever it opened before that value
        // is saved and swapped out.
        CacheUtil.getInstance();
        Field disk = CacheUtil.class.getDeclaredField("diskCache");
        disk.setAccessible(true);
        // The field is static, so it is read and written with a null target.
        Object opened = disk.get(null);
        disk.set(null, null); // as DiskLruCache.open failing in CacheUtil's constructor leaves it
        try {
            load(context, "banner-image");
        } finally {
            // Restored in finally, so that later tests in the same JVM still have a disk cache
            // even if the load fails.
            disk.set(null, opened);
        }
    }

    private void load(Context context, String slot) {
        // The number of answers expected once this load is done; the wait below needs it as well
        // as "loaded", so it does not end before this load's data_type has been recorded.
        final int answers = dataTypes.size() + 1;
        final List<String> events = new ArrayList<>();
        TAdBannerView view = new TAdBannerView(context, slot, 0);
        view.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(events) {
            @Override
            public void selfServeResponse(HashMap<String, String> map) {
                dataTypes.add(map.get("data_type"));
            }
        }).build());
        view.loadAd();
        waitFor(() -> events.contains("loaded") && dataTypes.size() == answers);
    }

    private static int adRequests() {
        int n = 0;
        for (String hit : hits()) {
            // Hits have the form "METHOD absolute-url", so only ad-request POSTs are counted.
            n += hit.startsWith("POST ") && hit.contains("/tad/v2") ? 1 : 0;
        }
        return n;
    }
}

/*
 * Tests media-config handling. An AD_FLAG of 2 stored through PreferencesHelper makes a banner
 * load fail with ADMEDIA_NO_FILL_CODE, and no request to /tad/v2 is sent.
 * PublicMediaConfig.getMediaConfig reports its TLS failure to the callback as code -1 with an
 * SSLException.
 */
package com.zero.iad.core.config;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigTest {

    @Test
    public void adFlagTwoRefusesTheLoad() throws Exception {
        Context context = startApp();
        // The flag must be stored before loadAd, because the load reads it.
        PreferencesHelper.getInstance().putInt(MediaControl.AD_FLAG, 2);
        List<String> events = new ArrayList<>();
        TAdBannerView banner = new TAdBannerView(context, "banner-image", 0);
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new Recorder(events)).build());
        banner.loadAd();
        // The 300 ms wait gives a load request time to appear, so hit("/tad/v2") being false below
        // is meaningful.
        settle(300);

        assertEquals(Collections.singletonList("error " + TAdError.ADMEDIA_NO_FILL_CODE), events);
        assertFalse(hit("/tad/v2"));
    }

    @Test
    public void publicMediaConfigReportsTheFailureToItsCallback() throws Exception {
        startApp();
        List<String> failures = new ArrayList<>();
        new PublicMediaConfig().getMediaConfig("media-1", "secret", new PublicMediaConfig.PublicMediaConfigCallback() {
            @Override
            public void onSuccess(int code, String message) {
                // Success is recorded with its own prefix, so it can never match the expected
                // failure entry.
                failures.add("success " + code);
            }

            @Override
            public void onFailure(int errCode, String errMsg, Throwable throwable) {
                // Records the code together with whether the throwable is an SSLException, so one
                // string checks both.
                failures.add(errCode + " " + (throwable instanceof SSLException));
            }
        });
        waitFor(() -> !failures.isEmpty());

        // The https endpoint cannot be served here: the request fails at its TLS handshake.
        assertEquals(Collections.singletonList("-1 true"), failures);
        // The recorded CONNECT shows the call did go out to that host and port before it failed.
        assertTrue(hit("CONNECT test3.adnet.example:2443"));
    }
}

/*
 * Tests request classes directly. A listener built by recorder names each AdServerRequest result,
 * and the tests check cancellation and the handling of an empty answer. They also check that
 * AdRedirectRequest stops at an address already requested, and that LogRequest sends only calls
 * with something to send, adding cache_num. Outcomes are read from the results list or from the
 * requests returned by hits.
 */
package com.zero.iad.core.http.request;

import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.hits;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.http.callback.CommonResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Test
    public void aCancelledRequestCallsNoListener() throws Exception {
        startApp();
        final List<String> results = new ArrayList<>();
        // the stand-in answers this slot after 3 s, so the cancel surely comes before the answer
        AdServerRequest cancelled = new AdServerRequest().setListener(recorder("cancelled", results))
                .setPlacementid("banner-slow").setAd_type(1);
        // netRequestPreExecute sends the request, and cancelRequest follows immediately.
        cancelled.netRequestPreExecute();
        cancelled.cancelRequest();
        // An uncancelled request for the same slot shows that the answer does arrive, so a missing
        // "cancelled" entry means the cancel worked.
        new AdServerRequest().setListener(recorder("kept", results)).setPlacementid("banner-slow").setAd_type(1)
                .netRequestPreExecute();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // After the first result, a short wait gives any late callback for the cancelled request
        // time to appear.
        settle(300);
        assertEquals(Collections.singletonList("kept"), results);
    }

    @Test
    public void anEmptyAnswerIsReportedAsAFailure() throws Exception {
        startApp();
        final List<String> results = new ArrayList<>();
        // The empty-body slot answers with nothing, which must reach onRequestError.
        new AdServerRequest().setListener(recorder("empty", results)).setPlacementid("empty-body").setAd_type(4)
                .netRequestPreExecute();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals(Collections.singletonList("empty error"), results);
    }

    @Test
    public void aRedirectLoopEndsAtTheFirstAddressMetAgain() throws Exception {
        startApp();
        new AdRedirectRequest().getAdRedirectLink("http://click.adnet.example/loop", null);
        waitFor(hitOf("/loop"));
        settle(500);
        // the loop is asked for once: its answer points back at an address already requested
        assertEquals(1, hits().size());
    }

    @Test
    public void logRequestsSkipEmptyUrlsAndLists() throws Exception {
        startApp();
        // Calls that must send nothing: an empty url with a null list, a null url with an empty
        // list, a blank url with a bean that has no url, a click log with an empty url and a null
        // entry, and a skip log with null.
        LogRequest.syncUpdateLogRequest("", null, "0");
        LogRequest.syncUpdateLogRequest(null, new ArrayList<ImptrackersBean>(), "0");
        LogRequest.syncUpdateLogRequest(" ", Collections.singletonList(new ImptrackersBean()), "0");
        LogRequest.syncUpdateCLKLogRequest("", Collections.<ClickUrlBean>singletonList(null), "0", 1, 2);
        LogRequest.syncUploadSkipLogRequest(null);
        ImptrackersBean impression = new ImptrackersBean();
        impression.setUrl("http://track.adnet.example/imp/only");
        // The only call with a usable url. Its last argument "2" comes back as cache_num=2 on the
        // request.
        LogRequest.syncUpdateLogRequest("", Collections.singletonList(impression), "2");

        waitFor(hitOf("/imp/only"));
        // Exactly one request was recorded, so every earlier call was skipped.
        assertEquals(Collections.singletonList("GET http://track.adnet.example/imp/only?cache_num=2"), hits());
    }

    /**
     * Records the given name on success and the name plus " error" on failure.
     */
    private static CommonResponseListener<AdBean> recorder(final String name, final List<String> results) {
        return new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int statusCode, AdBean result, RequestBase request, String body) {
                results.add(name);
            }

            @Override
            protected void onRequestError(TAdError error) {
                results.add(name + " error");
            }
        };
    }
}

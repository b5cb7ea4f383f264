/*
 * Buffers tracking data in one JSON object and posts it as a JSON body to the tracker endpoint
 * when a call asks for a flush. Every track call ends in putKeyValue or putMapEvent, which rebuild
 * the buffer if needed, store the entry and, on flush, hand the buffer to flushEvents. flushEvents
 * sends it and then drops the buffer, so the next put starts a new one. The put methods and
 * trackDestroyEvent are synchronized on the instance; trackClearEvent and hasEvents are not.
 */
package com.zero.iad.core.stat;

import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.HttpsConfigUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.UserAgentUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class EventTrackerImpl implements EventTracker {

    /**
     * Pending entries, null after a flush or clear until the next put recreates it; putting an
     * existing key replaces its old value.
     */
    private JSONObject events = new JSONObject();

    private static final String TAG = "TrackerImpl";

    @Override
    public void trackSelfSlotId(String slotId, boolean flush) {
        AdLogUtil.Log().d(TAG, "track slot");
        // The device, SDK and network entries are stored without flushing so they travel in the
        // same post as the slot ID, which carries the caller's flush flag.
        trackKeyValue("gaid", DeviceInfo.getGAId(), false);
        trackKeyValue("version", PackageUtil.getSdkVersion(), false);
        trackKeyValue("net_type", String.valueOf(AdNetUtil.getNetType()), false);
        trackKeyValue("sid", slotId, flush);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean flush) {
        putKeyValue(key, value, flush);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> tadEvent, boolean flush) {
        AdLogUtil.Log().d(TAG, "track tad");
        // The whole map sits under one key, so a second event before a flush replaces the first
        // instead of adding to it.
        putMapEvent("tad", tadEvent, flush);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> thirdEvent, boolean flush) {
        AdLogUtil.Log().d(TAG, "track alliance");
        putMapEvent("alliance", thirdEvent, flush);
    }

    @Override
    public synchronized void trackDestroyEvent() {
        // A break marker is sent only while entries are still buffered; after a flush or clear
        // this does nothing.
        if (hasEvents()) {
            AdLogUtil.Log().d(TAG, "track destroy");
            // Flushing here posts the marker together with the unsent entries and empties the
            // buffer.
            trackKeyValue("break", "1", true);
        }
    }

    private synchronized void putMapEvent(String key, HashMap<String, String> value, boolean flush) {
        try {
            if (events == null) {
                events = new JSONObject();
            }
            // The map's entries become a nested object; any exception, including one raised while
            // flushing, is printed and swallowed, so the caller never sees it.
            events.put(key, new JSONObject(value));
            if (flush) {
                flushEvents(events);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private synchronized void putKeyValue(String key, String value, boolean flush) {
        try {
            if (events == null) {
                events = new JSONObject();
            }
            // JSONObject.put with a null value removes the key instead of storing it, so a missing
            // advertising ID simply leaves gaid out of the post.
            events.put(key, value);
            if (flush) {
                flushEvents(events);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackClearEvent() {
        if (events != null) {
            // Dropping the reference, not emptying the object, is what makes the next put build a
            // fresh buffer.
            events = null;
        }
    }

    private boolean hasEvents() {
        // An object with no keys counts as empty, so a buffer recreated by a put that then failed
        // does not trigger a break report.
        return events != null && events.keys().hasNext();
    }

    private void flushEvents(JSONObject jsonObject) {
        if (jsonObject != null) {
            sendEvents(jsonObject.toString(), jsonObject);
        }
        // The buffer is cleared even when nothing is sent, and the post is asynchronous, so
        // entries are gone locally whether or not the post later succeeds.
        trackClearEvent();
    }

    private void sendEvents(final String content, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(content)) {
            AdLogUtil.Log().d(TAG, "content info is := " + content);
            StringBuffer url = new StringBuffer(releaseEvenTrackerUrl);
            // A non-empty sid becomes the only query parameter: sid 123 gives the endpoint
            // followed by ?sid=123.
            if ((jsonObject != null) && (!TextUtils.isEmpty(jsonObject.optString("sid")))) {
                url.append("?sid=" + jsonObject.optString("sid"));
            }
            AdLogUtil.Log().d(TAG, "url is := " + url);
            // The socket factory is built from the embedded PEM certificate, and request logging
            // follows the SDK debug switch.
            HttpClient.postJson()
                    .log(TAdManager.isDebug())
                    .sslSocketFactory(HttpsConfigUtil.getSSLSocketFactory("-----BEGIN CERTIFICATE-----\nMIIDqTCCApGgAwIBAgIJAJ0NJH7zEvQVMA0GCSqGSIb3DQEBCwUAMGoxCzAJBgNV\nBAYTAklSMQ8wDQYDVQQIDAZEdWJsaW4xDzANBgNVBAcMBkR1YmxpbjESMBAGA1UE\nCgwJbW9iYWR2ZW50MQswCQYDVQQLDAJNSTEYMBYGA1UEAwwPKi5tb2JhZHZlbnQu\nY29tMCAXDTE3MDkyOTAzMDIwMloYDzIxMTcwOTA1MDMwMjAyWjBqMQswCQYDVQQG\nEwJJUjEPMA0GA1UECAwGRHVibGluMQ8wDQYDVQQHDAZEdWJsaW4xEjAQBgNVBAoM\nCW1vYmFkdmVudDELMAkGA1UECwwCTUkxGDAWBgNVBAMMDyoubW9iYWR2ZW50LmNv\nbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAORRW0xU1ORADBfFxVn4\nFlkUQrmqhYHlteE913+V1qEJHXNOlPlQ58JRhBxN+srm+/RcL8wV0IL00L3nGwix\nL6QHN06sUNaS5VeBap7v9TPXfXcdsI6ZdiCl0StCg2HJ6GFT2+wtYulanKXn1F2L\nzLMoz0CNFjDhRpXNRrQJb0rP5/YrosXNVBKGbtvjhuTNN4/BkhYnlJlBSC/XCH4x\ntxHSSta91+1pPasbAyOFN99cN5Q0R4jRdK1//lU9Q7DXbmHLT1l4xoHE+bhXhPge\n7BhgIM7WDLqg2LcMuvy1MIYUVxavIF0yQJwgCV+URmnMOpP2CtSAghrUn+2iuJ23\ncUMCAwEAAaNQME4wHQYDVR0OBBYEFBezBDUYJb9S9WqQNAQnPN7YxUv+MB8GA1Ud\nIwQYMBaAFBezBDUYJb9S9WqQNAQnPN7YxUv+MAwGA1UdEwQFMAMBAf8wDQYJKoZI\nhvcNAQELBQADggEBAEsUHUkpt8r0rIv61Uoqgax93AtpctGdZOtGLC9gOxmCB57Z\nHCq7CCwiQvgUm2yJ9bI+yYm4QLXyY6CVU6TBxgnczKEn6N50X46t/sN99HHDyjDP\nGGkSUvYVxcltykrIXplVl20MkdScP+1zE+xbAYvP/0/SfnEkb2baOZ3pEQX70Z0u\nKntk/GzMIW2TuEZM8Uh/f65djzo6xuGls9EEchEbxThcqHTSK20szv73+vXvchVs\n2c2VPHM0BZKIChLBcI15aBo6HnR0I0CFdq/pT2fllVspY5TD/evHKX+0HR9e29dN\nwF879UmmL0kAyObWEiHn98+wIlW29/T0eGaBtB4=\n-----END CERTIFICATE-----"))
                    .content(content)
                    .url(url.toString())
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .build().execute(new StringCallback(true) {
                // Failures are only logged; the entries were already cleared, so nothing is
                // retried.
                @Override
                public void onFailure(int statusCode, String body, Throwable error) {
                    AdLogUtil.Log().e(TAG, "full even track to service is failed,reason is :=" + body);
                }

                @Override
                public void onSuccess(int statusCode, String body) {
                    AdLogUtil.Log().d(TAG, "full even track to service is success");
                }
            });
        } else {
            AdLogUtil.Log().d(TAG, "full even track info is empty");
        }
    }
}

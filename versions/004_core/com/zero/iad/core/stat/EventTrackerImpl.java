/*
 * Collects ad event fields into one shared JSON object and posts it as JSON when a call passes
 * isSend true. Each tracking method funnels into addEventValue or addEventMap, which put into the
 * object under the instance lock and, on send, hand it to flushEvents. flushEvents posts the
 * object's text and then drops the object, so the next put starts a fresh one. Later keys
 * overwrite earlier ones with the same name, and event maps are nested under "tad" or "alliance".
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

    private static final String TAG = "TrackerImpl";
    /**
     * Pending events. It is null after a flush or trackClearEvent, and the add methods recreate it
     * on the next put.
     */
    private JSONObject eventJson;

    {
        eventJson = new JSONObject();
    }

    @Override
    public void trackSelfSlotId(String slotId, boolean isSend) {
        // gaid, version and net_type are added without sending, and sid goes last so that the send
        // flag fires with all four present.
        AdLogUtil.Log().d(TAG, "track slot");
        trackKeyValue("gaid", DeviceInfo.getGAId(), false);
        trackKeyValue("version", PackageUtil.getSdkVersion(), false);
        trackKeyValue("net_type", AdNetUtil.getNetType() + "", false);
        trackKeyValue("sid", slotId, isSend);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean isSend) {
        addEventValue(key, value, isSend);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> events, boolean isSend) {
        AdLogUtil.Log().d(TAG, "track tad");
        addEventMap("tad", events, isSend);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> events, boolean isSend) {
        AdLogUtil.Log().d(TAG, "track alliance");
        addEventMap("alliance", events, isSend);
    }

    @Override
    public synchronized void trackDestroyEvent() {
        // Sends "break" = "1" only when something is pending; an empty or cleared object sends
        // nothing.
        if (hasPendingEvents()) {
            AdLogUtil.Log().d(TAG, "track destroy");
            trackKeyValue("break", "1", true);
        }
    }

    private synchronized void addEventMap(String eventType, HashMap<String, String> map, boolean isSend) {
        try {
            if (eventJson == null) {
                eventJson = new JSONObject();
            }
            // The map is copied into a nested object, replacing any map stored earlier under the
            // same event type.
            eventJson.put(eventType, new JSONObject(map));
            if (isSend)
                flushEvents(eventJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void addEventValue(String key, String value, boolean isSend) {
        try {
            if (eventJson == null) {
                eventJson = new JSONObject();
            }
            eventJson.put(key, value);
            if (isSend)
                flushEvents(eventJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackClearEvent() {
        if (eventJson != null) {
            eventJson = null;
        }
    }

    /**
     * 判断是否有事件
     */
    private boolean hasPendingEvents() {
        // True only when the object exists and holds at least one key.
        return (eventJson != null && eventJson.keys().hasNext());
    }

    /**
     * 发送事件，发送后清空缓存的事件
     */
    private void flushEvents(final JSONObject jsonObject) {
        //未判断集合长度，因发送后需要清空数据的，需要进行null判断
        if (jsonObject != null) {
            postEvents(jsonObject.toString(), jsonObject);
        }
        // Clearing runs after the post call returns, whether or not anything was posted.
        trackClearEvent();
    }

    private void postEvents(String content, JSONObject jsonObject) {

        if (!TextUtils.isEmpty(content)) {

            AdLogUtil.Log().d(TAG, "content info is := " + content);

            StringBuffer urlBuffer = new StringBuffer("https://et.adtrack.example/tad/e2/track");

            // A non-empty "sid" is repeated as a query parameter: sid "123" appends "?sid=123".
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("sid"))) {
                urlBuffer.append("?sid=" + jsonObject.optString("sid"));
            }

            AdLogUtil.Log().d(TAG, "url is := " + urlBuffer);

            // The request uses a socket factory built from the embedded PEM certificate, sends the
            // JSON text as the body with the SDK's user agent, and logs HTTP traffic only in debug
            // mode.
            HttpClient.postJson().log(TAdManager.isDebug())
                    .sslSocketFactory(HttpsConfigUtil.getSSLSocketFactory("-----BEGIN CERTIFICATE-----\nMIIDqTCCApGgAwIBAgIJAJ0NJH7zEvQVMA0GCSqGSIb3DQEBCwUAMGoxCzAJBgNV\nBAYTAklSMQ8wDQYDVQQIDAZEdWJsaW4xDzANBgNVBAcMBkR1YmxpbjESMBAGA1UE\nCgwJbW9iYWR2ZW50MQswCQYDVQQLDAJNSTEYMBYGA1UEAwwPKi5tb2JhZHZlbnQu\nY29tMCAXDTE3MDkyOTAzMDIwMloYDzIxMTcwOTA1MDMwMjAyWjBqMQswCQYDVQQG\nEwJJUjEPMA0GA1UECAwGRHVibGluMQ8wDQYDVQQHDAZEdWJsaW4xEjAQBgNVBAoM\nCW1vYmFkdmVudDELMAkGA1UECwwCTUkxGDAWBgNVBAMMDyoubW9iYWR2ZW50LmNv\nbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAORRW0xU1ORADBfFxVn4\nFlkUQrmqhYHlteE913+V1qEJHXNOlPlQ58JRhBxN+srm+/RcL8wV0IL00L3nGwix\nL6QHN06sUNaS5VeBap7v9TPXfXcdsI6ZdiCl0StCg2HJ6GFT2+wtYulanKXn1F2L\nzLMoz0CNFjDhRpXNRrQJb0rP5/YrosXNVBKGbtvjhuTNN4/BkhYnlJlBSC/XCH4x\ntxHSSta91+1pPasbAyOFN99cN5Q0R4jRdK1//lU9Q7DXbmHLT1l4xoHE+bhXhPge\n7BhgIM7WDLqg2LcMuvy1MIYUVxavIF0yQJwgCV+URmnMOpP2CtSAghrUn+2iuJ23\ncUMCAwEAAaNQME4wHQYDVR0OBBYEFBezBDUYJb9S9WqQNAQnPN7YxUv+MB8GA1Ud\nIwQYMBaAFBezBDUYJb9S9WqQNAQnPN7YxUv+MAwGA1UdEwQFMAMBAf8wDQYJKoZI\nhvcNAQELBQADggEBAEsUHUkpt8r0rIv61Uoqgax93AtpctGdZOtGLC9gOxmCB57Z\nHCq7CCwiQvgUm2yJ9bI+yYm4QLXyY6CVU6TBxgnczKEn6N50X46t/sN99HHDyjDP\nGGkSUvYVxcltykrIXplVl20MkdScP+1zE+xbAYvP/0/SfnEkb2baOZ3pEQX70Z0u\nKntk/GzMIW2TuEZM8Uh/f65djzo6xuGls9EEchEbxThcqHTSK20szv73+vXvchVs\n2c2VPHM0BZKIChLBcI15aBo6HnR0I0CFdq/pT2fllVspY5TD/evHKX+0HR9e29dN\nwF879UmmL0kAyObWEiHn98+wIlW29/T0eGaBtB4=\n-----END CERTIFICATE-----"))
                    .content(content).url(urlBuffer.toString())
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .build().execute(new StringCallback(true) {
                @Override
                public void onSuccess(int statusCode, String body) {
                    // The outcome is only logged; the events were already cleared, so a failed
                    // post is not sent again.
                    AdLogUtil.Log().d(TAG, "full even track to service is success");
                }

                @Override
                public void onFailure(int statusCode, String body, Throwable error) {
                    AdLogUtil.Log().e(TAG, "full even track to service is failed,reason is :=" + body);
                }
            });
        } else {
            AdLogUtil.Log().d(TAG, "full even track info is empty");
        }
    }
}

package com.zero.iad.core.utils;

import com.zero.iad.core.config.TAdManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 自动化埋点: one JSON log line per ad event, for automated tests, e.g.
 * {"platform":"self","placementId":"123","event":"Loaded","adType":"banner"}.
 * Written under the tag "AutomatedRecord", only in debug mode.
 */
public class AutomatedLogUtil {
    private static final String TAG = "AutomatedRecord";

    /**
     * @param platform    "self", "fan" or "admob"
     * @param placementId the slot id
     * @param event       LoadAd, Loaded, Show, Click, Closed or Impression
     * @param adType      banner, interstitial or native
     */
    public static void automatedRecord(String platform, String placementId, String event, String adType) {
        // A null id becomes "", because JSONObject.put with a null value removes the key and the
        // record would then lack placementId.
        record(platform, placementId != null ? placementId : "", event, adType);
    }

    /**
     * The same record for an ad that tries several slot ids; placementId is then a JSON array.
     */
    public static void automatedRecord(String platform, List<String> placementIds, String event, String adType) {
        // A null list becomes an empty array for the same reason.
        record(platform, placementIds != null ? new JSONArray(placementIds) : new JSONArray(), event, adType);
    }

    private static void record(String platform, Object placementId, String event, String adType) {
        // Returns before any JSON is built when not in debug mode.
        if (!TAdManager.isDebug()) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("platform", platform != null ? platform : "");
            // The value is either a String or a JSONArray, and JSONObject writes each in its own
            // form.
            record.put("placementId", placementId);
            record.put("event", event != null ? event : "");
            record.put("adType", adType != null ? adType : "");
            AdLogUtil.Log().d(TAG, record.toString());
        } catch (JSONException e) {
            AdLogUtil.Log().e(TAG, "automatedRecord failed: " + e.getMessage());
        }
    }
}

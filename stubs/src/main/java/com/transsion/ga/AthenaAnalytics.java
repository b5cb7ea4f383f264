// Stand-in for the outside library class com.transsion.ga.AthenaAnalytics, written from this library's callers.
package com.transsion.ga;

import android.content.Context;
import android.util.Log;

import com.transsion.athena.data.TrackData;

/**
 * Analytics service. This replacement records every tracked event as one log line (Log.i) under
 * the tag "AthenaAnalytics":
 * <pre>track event=&lt;name&gt; tid=&lt;tid&gt; data={k1=v1, k2=v2}</pre>
 * init logs "init appTag=&lt;tag&gt; tid=&lt;tid&gt; debug=&lt;b&gt;" and setTest logs
 * "setTest test=&lt;b&gt;". Events are recorded whether or not init was called.
 */
public class AthenaAnalytics {
    public static final String TAG = "AthenaAnalytics";

    private static final AthenaAnalytics INSTANCE = new AthenaAnalytics();

    private AthenaAnalytics() {
    }

    public static void init(Context context, String appTag, int tid, boolean debug) {
        Log.i(TAG, "init appTag=" + appTag + " tid=" + tid + " debug=" + debug);
    }

    public static void setTest(boolean test) {
        Log.i(TAG, "setTest test=" + test);
    }

    /**
     * The tracker; track(..) takes the event id again and records that one.
     */
    public static AthenaAnalytics getInstance(int tid) {
        return INSTANCE;
    }

    public void track(String event, TrackData data, int tid) {
        Log.i(TAG, "track event=" + event + " tid=" + tid + " data=" + (data == null ? "{}" : data.toString()));
    }
}

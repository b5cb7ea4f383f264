// Stand-in for the outside library class com.transsion.athena.data.TrackData, written from this library's callers.
package com.transsion.athena.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value payload of one analytics event, in insertion order. toString gives
 * "{k1=v1, k2=v2}".
 */
public class TrackData {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public TrackData add(String key, String value) {
        values.put(key, value);
        return this;
    }

    public TrackData add(String key, int value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

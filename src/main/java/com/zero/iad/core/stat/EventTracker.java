/*
 * Declares a tracker that gathers a slot ID, key-value pairs and event maps, where each call may
 * ask for a flush, plus calls to report destruction and to clear.
 */
package com.zero.iad.core.stat;

import java.util.HashMap;

public interface EventTracker {

    String releaseEvenTrackerUrl = "https://events.example/tad/e2/track";

    void trackSelfSlotId(String slotId, boolean flush);

    void trackKeyValue(String key, String value, boolean flush);

    void trackSelfEvent(HashMap<String, String> selfEvent, boolean flush);

    void trackThirdEvent(HashMap<String, String> thirdEvent, boolean flush);

    void trackDestroyEvent();

    void trackClearEvent();
}

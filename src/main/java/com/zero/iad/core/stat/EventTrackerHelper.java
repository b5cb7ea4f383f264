/*
 * Forwards a third-party event map to an ad held through a weak reference, and only when the
 * reference is non-null, its ad is still alive and that ad implements EventTracker; otherwise the
 * event is dropped without notice.
 */
package com.zero.iad.core.stat;

import com.zero.iad.core.impl.IAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class EventTrackerHelper {

    public static void trackthirdEvent(WeakReference<IAd> iAdWeakReference, HashMap<String, String> event, boolean flush) {
        if (iAdWeakReference != null) {
            if (iAdWeakReference.get() != null) {
                if (iAdWeakReference.get() instanceof EventTracker) {
                    ((EventTracker) iAdWeakReference.get()).trackThirdEvent(event, flush);
                }
            }
        }
    }
}

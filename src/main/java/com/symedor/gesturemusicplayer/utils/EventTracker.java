/*
 * Stand-in for the analytics service: events are written to the log only.
 */
package com.symedor.gesturemusicplayer.utils;

import android.util.Log;

public class EventTracker {

    public static class Analytics {
        public static void logEvent(String name, String value) {
            Log.d("EventTracker", name + ": " + value);
        }
    }
}

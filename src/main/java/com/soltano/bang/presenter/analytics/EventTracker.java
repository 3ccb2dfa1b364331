package com.soltano.bang.presenter.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the app's analytics service: there is no service to send events to, so each event
 * is only written to the log.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void track(String event, Map params) {
        Log.i(TAG, event + " " + params);
    }

    public static void onEvent(String event, Map params) {
        track(event, params);
    }
}

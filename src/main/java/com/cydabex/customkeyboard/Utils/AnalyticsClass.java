package com.cydabex.customkeyboard.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * No analytics service is part of this project: each screen view and event is written to the
 * Android log under the tag "Analytics".
 */
public class AnalyticsClass {
    private static final String TAG = "Analytics";

    public AnalyticsClass(Context context) {
    }

    public void sendScreenAnalytics(Activity activity, String screenName) {
        Log.i(TAG, "screen: " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    public void sendEventAnalytics(String category, String action) {
        Log.i(TAG, "event: " + category + " " + action);
    }
}

package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): app events, which can't be
 * sent to Facebook's service here, so each is written to Android's log under this class's name.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }
}

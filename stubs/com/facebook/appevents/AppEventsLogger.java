// Stand-in for the Facebook SDK's App Events (com.facebook.android:facebook-core), which is not
// served here and needs a Facebook app id to report to. Only the members the app calls: events are
// written to the log and sent nowhere.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}

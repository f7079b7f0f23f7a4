// Stand-in for the Facebook SDK's AppEventsLogger: events wait in a batch until flush reports them.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final List<String> batch = new ArrayList<String>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        Log.i(TAG, "activateApp " + applicationId);
    }

    public void logEvent(String eventName) {
        synchronized (batch) {
            batch.add(eventName);
        }
    }

    /**
     * Flush only logs and drops the batched events, whereas the SDK sends them to Facebook.
     */
    public void flush() {
        synchronized (batch) {
            for (String eventName : batch)
                Log.i(TAG, "event " + eventName);
            batch.clear();
        }
    }
}

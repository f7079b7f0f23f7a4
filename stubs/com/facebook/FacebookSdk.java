// Stand-in for the Facebook SDK's entry point: there is no Facebook service here to set up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize for " + context.getPackageName());
    }
}

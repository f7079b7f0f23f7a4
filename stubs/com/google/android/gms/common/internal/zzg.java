// Stand-in for Play services' message texts: the error message and the button label for an error code.
package com.google.android.gms.common.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class zzg {
    private zzg() {
    }

    public static String zzc(Context context, int errorCode, String appName) {
        if (errorCode == ConnectionResult.SERVICE_MISSING)
            return appName + " needs Google Play services, which this device does not have.";
        return appName + " cannot use Google Play services (error " + errorCode + ").";
    }

    // No button when nothing needs doing.
    public static String zzh(Context context, int errorCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        return "Get Google Play services";
    }
}

// Stand-in for Play services' GooglePlayServicesUtil: answers as a device without Play services does.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.internal.zzg;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    // This stand-in is the device without Play services.
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    // The application's name, for the messages.
    public static String zzaf(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    // The intent that would get Play services from the store; none when nothing is wrong.
    public static Intent zzbj(int errorCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }

    public static Dialog getErrorDialog(final int errorCode, final Activity activity, final int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(zzg.zzc(activity, errorCode, zzaf(activity)));
        String button = zzg.zzh(activity, errorCode);
        if (button != null)
            builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(zzbj(errorCode), requestCode);
                }
            });
        return builder.create();
    }
}

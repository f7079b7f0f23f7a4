// Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app here to share through.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Log.w("ShareDialog", "cannot share " + content + ": no Facebook app");
    }
}

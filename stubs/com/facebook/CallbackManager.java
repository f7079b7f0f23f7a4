// Stand-in for the Facebook SDK's CallbackManager: the stand-in dialogs answer at once, so no
// activity result is ever meant for it.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CallbackManager", "activity result " + requestCode + "/" + resultCode + " not for Facebook");
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

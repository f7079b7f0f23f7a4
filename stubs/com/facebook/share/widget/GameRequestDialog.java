// Stand-in for the Facebook SDK's GameRequestDialog: sends each request at once, to no recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Succeeds at once with a random id and no recipients, never showing a dialog; the SDK shows
     * one and reports later through the CallbackManager.
     */
    public void show(GameRequestContent content) {
        Result result = new Result(UUID.randomUUID().toString(), Collections.<String>emptyList());
        Log.i("GameRequestDialog", "sent " + content + " as request " + result.requestId);
        if (callback != null)
            callback.onSuccess(result);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}

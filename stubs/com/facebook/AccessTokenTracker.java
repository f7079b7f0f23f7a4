// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken);

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    /**
     * Notifies trackers at once on the caller's thread, whereas the SDK delivers changes through a
     * local broadcast.
     */
    static void currentTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
        List<AccessTokenTracker> listening;
        synchronized (trackers) {
            listening = new ArrayList<AccessTokenTracker>(trackers);
        }
        for (AccessTokenTracker tracker : listening)
            tracker.onCurrentAccessTokenChanged(oldAccessToken, newAccessToken);
    }
}

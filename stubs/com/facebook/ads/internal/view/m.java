// Stand-in for the ad SDK's video playback view: holds the position, announces each move, ends on f().
package com.facebook.ads.internal.view;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.internal.g.EventBus;
import com.facebook.ads.internal.view.d.a.n;

public class m extends FrameLayout {
    private final EventBus eventBus = new EventBus();
    private int position;
    private boolean ended;

    public m(Context context) {
        super(context);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void attachPlugin(com.facebook.ads.internal.view.d.b.m plugin) {
        addView(plugin);
        plugin.attachTo(this);
    }

    /** Moves playback to positionMs; once playback has ended it stays where it stopped. */
    public void seekTo(int positionMs) {
        if (ended)
            return;
        position = positionMs;
        eventBus.publish(new n());
    }

    /** Ends playback. */
    public void f() {
        if (!ended)
            Log.i("VideoView", "playback ended at " + position + " ms");
        ended = true;
    }
}

// Stand-in for the ad SDK's plug-in view: a RelativeLayout laid over the playback view it is attached to.
package com.facebook.ads.internal.view.d.b;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class m extends RelativeLayout {
    private com.facebook.ads.internal.view.m videoView;

    public m(Context context) {
        super(context);
    }

    /** Called by the playback view when it attaches this plug-in. */
    public final void attachTo(com.facebook.ads.internal.view.m videoView) {
        this.videoView = videoView;
        a(videoView);
    }

    protected abstract void a(com.facebook.ads.internal.view.m videoView);

    public com.facebook.ads.internal.view.m getVideoView() {
        return videoView;
    }
}

// Stand-in for the ad SDK's playback event: the playback position has moved.
package com.facebook.ads.internal.view.d.a;

public class n {
}

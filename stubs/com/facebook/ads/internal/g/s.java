// Stand-in for the ad SDK's typed event subscriber: a() names the event type, a(event) hears one.
package com.facebook.ads.internal.g;

public interface s<T> {
    Class<T> a();

    void a(T event);
}

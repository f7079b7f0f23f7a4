// Stand-in for the ad SDK's event bus: hands each published event to the subscribers of its type.
package com.facebook.ads.internal.g;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<s<?>> subscribers = new ArrayList<s<?>>();

    public void a(s<?> subscriber) {
        subscribers.add(subscriber);
    }

    public void publish(Object event) {
        for (s<?> subscriber : new ArrayList<s<?>>(subscribers))
            deliver(subscriber, event);
    }

    private static <T> void deliver(s<T> subscriber, Object event) {
        Class<T> type = subscriber.a();
        if (type.isInstance(event))
            subscriber.a(type.cast(event));
    }
}

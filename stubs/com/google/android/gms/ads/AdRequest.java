// Stand-in for the mobile ads AdRequest: a request and the test devices it names.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    /**
     * The SDK gives this constant a different value.
     */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = new LinkedHashSet<String>(testDevices);
    }

    @Override
    public String toString() {
        return "ad request for test devices " + testDevices;
    }
}

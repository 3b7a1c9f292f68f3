package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ads SDK's ad request: it keeps the test devices and the adapter extras it was
 * built with. No ad network is reached.
 */
public class e {
    public final List<String> testDevices;
    public final Map<Class<?>, Bundle> networkExtras;

    private e(a_2 builder) {
        this.testDevices = builder.testDevices;
        this.networkExtras = builder.networkExtras;
    }

    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public a_2 c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public a_2 b(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        public e d() {
            return new e(this);
        }
    }
}

package com.google.android.gms.measurement.internal;

/**
 * Stand-in for a measurement flag: its name and default value.
 */
public final class d3<V> {
    public final String a;
    public final V b;

    d3(String name, V defaultValue) {
        this.a = name;
        this.b = defaultValue;
    }
}

package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's flags.
 */
public final class f3 {
    public static final d3<Long> b = new d3<>("measurement.flag", 0L);
}

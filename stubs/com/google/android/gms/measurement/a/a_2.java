package com.google.android.gms.measurement.a;

/**
 * Stand-in for the measurement SDK handle: whether measurement is on.
 */
public class a_2 {
    public boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }

    /**
     * Turns measurement on or off.
     */
    public void u(boolean enabled) {
        this.a = enabled;
    }
}

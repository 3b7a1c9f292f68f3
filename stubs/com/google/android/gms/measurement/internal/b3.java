package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's value supplier.
 */
interface b3 {
    Object a();
}

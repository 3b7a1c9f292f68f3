/*
 * Checks that l1.a.a() returns the same value as f3.b.b.
 */
package com.google.android.gms.measurement.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class l1Test {

    @Test
    public void givesTheMeasurementFlagsValue() {
        assertEquals(f3.b.b, l1.a.a());
    }
}

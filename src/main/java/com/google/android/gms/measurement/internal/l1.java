/*
 * Stateless singleton b3 whose a() returns whatever the static ga.c() yields.
 */
package com.google.android.gms.measurement.internal;

final class l1 implements b3 {
    static final b3 a = new l1();

    private l1() {
    }

    @Override
    public final Object a() {
        return c.a.b.a.c.c.ga.c();
    }
}

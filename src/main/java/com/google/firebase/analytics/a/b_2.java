/*
 * Lazily builds one process-wide a_2 connector that wraps the measurement object returned by
 * h0.t(...).u(). Double-checked locking on b_2.class ensures only one thread constructs it. When
 * app.q() is true, two extra steps happen before construction. It registers a subscriber that
 * forwards each c.a.d.a_2 event's enabled flag to the wrapped object's u(). It also seeds the
 * startup bundle with app.p() under "dataCollectionDefaultEnabled".
 */
package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import c.a.b.a.c.c.h0;
import c.a.d.c_2;
import c.a.d.f.d;

import com.google.android.gms.common.internal.j;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    /**
     * Volatile so the unlocked first null check in a() sees a fully constructed instance once
     * another thread has published it.
     */
    private static volatile a_2 b;
    final com.google.android.gms.measurement.a.a_2 a;

    b_2(com.google.android.gms.measurement.a.a_2 measurement) {
        j.h(measurement);
        this.a = measurement;
        new ConcurrentHashMap();
    }

    @RecentlyNonNull
    public static a_2 a(@RecentlyNonNull c_2 app, @RecentlyNonNull Context context, @RecentlyNonNull d subscriber) {
        j.h(app);
        j.h(context);
        j.h(subscriber);
        j.h(context.getApplicationContext());
        if (b == null) {
            synchronized (b_2.class) {
                // Second check inside the lock: a thread that waited here while another built the
                // instance must not build a second one.
                if (b == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.q()) {
                        // Runnable::run delivers events on the publishing thread. The handler
                        // reads b under the same class lock, so a handler on another thread waits
                        // until this block has assigned b.
                        subscriber.a(c.a.d.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((c.a.d.a_2) event.a()).a;
                            synchronized (b_2.class) {
                                a_2 connector = b_2.b;
                                j.h(connector);
                                ((b_2) connector).a.u(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.p());
                    }
                    b = new b_2(h0.t(context, null, null, null, bundle).u());
                }
            }
        }
        return b;
    }
}

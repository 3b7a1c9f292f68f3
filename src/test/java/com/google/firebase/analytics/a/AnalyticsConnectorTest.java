/*
 * Checks the connector that b_2.a returns for a c_2 app by reading the boolean at its a.a. A fake
 * subscriber wraps and stores each handler the connector registers, and the tests fire
 * data-collection events by calling those stored handlers directly. Before every test the static
 * field b of b_2 is cleared by reflection, so the first b_2.a call in each test builds its
 * connector afresh.
 */
package com.google.firebase.analytics.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import c.a.d.c_2;
import c.a.d.f.a;
import c.a.d.f.b;
import c.a.d.f.d;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class AnalyticsConnectorTest {
    private final List<b> handlers = new ArrayList<>();
    private final d subscriber = new d() {
        @Override
        public <T> void a(Class<T> type, Executor executor, b<? super T> handler) {
            // The event type is ignored, so every registration lands in one list in call order,
            // and delivery goes through the executor the connector supplied.
            handlers.add(event -> executor.execute(() -> handler.a(event)));
        }
    };
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The connector lives once per process; each test starts as a new process would.
     */
    @Before
    public void forgetConnector() throws Exception {
        Field connector = b_2.class.getDeclaredField("b");
        connector.setAccessible(true);
        connector.set(null, null);
    }

    @Test
    public void oneConnectorAndTheDefaultAppsSwitchTurnsMeasurementOnAndOff() {
        a_2 connector = b_2.a(new c_2("[DEFAULT]", false), context, subscriber);
        // The second app has a different data-collection default, yet the same connector comes
        // back, and the first app's false default still holds.
        assertSame(connector, b_2.a(new c_2("[DEFAULT]", true), context, subscriber));
        assertFalse(((b_2) connector).a.a);
        handlers.get(0).a(new a<>(new c.a.d.a_2(true)));
        assertTrue(((b_2) connector).a.a);
        handlers.get(0).a(new a<>(new c.a.d.a_2(false)));
        assertFalse(((b_2) connector).a.a);
    }

    @Test
    public void anotherAppLeavesMeasurementOnAndSubscribesToNothing() {
        // The name "other" is not "[DEFAULT]", so c_2.q() is false for this app.
        a_2 connector = b_2.a(new c_2("other", false), context, subscriber);
        assertTrue(((b_2) connector).a.a);
        assertTrue(handlers.isEmpty());
    }
}

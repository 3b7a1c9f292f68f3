package c.a.b.a.c.c;

import com.google.android.gms.measurement.internal.f3;

/**
 * Stand-in for the measurement flag reader. No flag service runs here, so a flag keeps its
 * default value.
 */
public final class ga {
    public static long c() {
        return f3.b.b;
    }
}

package com.google.android.gms.common.internal;

import java.util.Objects;

/**
 * Stand-in for Play services' Preconditions.
 */
public final class j {
    /**
     * Returns the reference; throws NullPointerException when it is null.
     */
    public static <T> T h(T reference) {
        return Objects.requireNonNull(reference);
    }
}

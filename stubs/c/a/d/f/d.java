package c.a.d.f;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's event subscriber, which the caller hands in.
 */
public interface d {
    /**
     * Registers a handler for events of the given type, run on the executor.
     */
    <T> void a(Class<T> type, Executor executor, b<? super T> handler);
}

package c.a.d.f;

/**
 * Stand-in for a Firebase event: it carries its payload.
 */
public class a<T> {
    private final T payload;

    public a(T payload) {
        this.payload = payload;
    }

    public T a() {
        return payload;
    }
}

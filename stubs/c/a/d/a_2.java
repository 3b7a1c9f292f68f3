package c.a.d;

/**
 * Stand-in for Firebase's data-collection-default change event.
 */
public class a_2 {
    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}

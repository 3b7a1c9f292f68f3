package b.e.d;

import android.content.Context;

/**
 * Stand-in for AndroidX's ContextCompat: hands on to the framework.
 */
public class a_2 {
    /**
     * The colour resource's value, from the context's theme.
     */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}

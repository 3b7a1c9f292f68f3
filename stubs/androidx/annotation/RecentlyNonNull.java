package androidx.annotation;

import java.lang.annotation.Documented;

/**
 * Stand-in for AndroidX's RecentlyNonNull annotation, which no served jar holds: marks a value
 * that is never null.
 */
@Documented
public @interface RecentlyNonNull {
}

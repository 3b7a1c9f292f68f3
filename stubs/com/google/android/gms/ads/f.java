package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad sizes, in dp.
 */
public final class f {
    /**
     * The standard banner.
     */
    public static final f m = new f(320, 50);

    final int width;
    final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

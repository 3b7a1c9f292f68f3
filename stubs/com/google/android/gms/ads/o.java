package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's entry point. No ad network is reached, so there is nothing to set up.
 */
public class o {
    public static void a(Context context, String appId) {
    }
}

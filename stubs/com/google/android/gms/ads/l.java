package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial ad: loading keeps the request, showing opens a plain
 * placeholder dialog. No ad network is reached.
 */
public class l {
    private final Context context;
    private String adUnitId;
    private e request;

    public l(Context context) {
        this.context = context;
    }

    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(e request) {
        this.request = request;
    }

    /**
     * Whether a request has been loaded.
     */
    public boolean b() {
        return request != null;
    }

    public void i() {
        new AlertDialog.Builder(context).setMessage("Advertisement " + adUnitId).setPositiveButton("Close", null).show();
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: a plain grey view of the banner's height that keeps the
 * request it was asked to load. No ad network is reached.
 */
public class h extends View {
    public String adUnitId;
    public e request;

    public h(Context context) {
        super(context);
        setBackgroundColor(0xFFDDDDDD);
    }

    public void setAdSize(f adSize) {
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(e request) {
        this.request = request;
    }
}

/*
 * Settings screen whose only action, goChangePreferences, asks for consent again so the user can
 * change their ad choice through the consent form.
 */
package com.taldeno.a3to9;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class SettingsActivity extends Activity {
    ConsentAdsHelper privacyHelper = null;
    Context context;

    public void goChangePreferences(View view) {
        // A new helper is built on each tap; requestConsent shows the form only when h() is true.
        this.privacyHelper = new ConsentAdsHelper(context);
        this.privacyHelper.requestConsent(this.context);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings);
        this.context = this;
    }
}

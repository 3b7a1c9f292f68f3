/*
 * Main menu screen. Its button handlers start GameActivity with VERSUS_COMPUTER_TAG true for a
 * computer opponent or false for two humans. They also open the developer's store page and open
 * settings. On creation it runs the consent check and hides the settings row, which only
 * showBanner's callback can make visible again.
 */
package com.taldeno.a3to9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
    Context context = null;
    LinearLayout settingsLayout;
    ConsentAdsHelper privacyHelper = null;

    public void goComputer(View view) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("VERSUS_COMPUTER_TAG", true);
        startActivity(intent);
    }

    public void goHumans(View view) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("VERSUS_COMPUTER_TAG", false);
        startActivity(intent);
    }

    public void goMoreGames(View view) {
        try {
            // The catch prevents a crash when no installed app can handle the store URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        } catch (Exception e) {
        }
    }

    public void goSettings(View view) {
        startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.context = this;
        this.settingsLayout = findViewById(R.id.linear_settings);
        this.privacyHelper = new ConsentAdsHelper(this.context);
        // Asynchronous; when the reported status is UNKNOWN, the consent form may appear over this
        // screen.
        this.privacyHelper.checkConsent(this.context);
        // Hidden before showBanner so the row stays invisible unless the consent callback reports
        // h() true.
        this.settingsLayout.setVisibility(View.INVISIBLE);
        this.privacyHelper.showBanner(this.context, this.settingsLayout);
    }
}

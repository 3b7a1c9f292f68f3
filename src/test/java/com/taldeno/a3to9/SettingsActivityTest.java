/*
 * Checks that the settings screen, opened from the menu's intent, offers both consent choices
 * again, and that a new choice replaces the stored one both for the settings screen and for a
 * later menu start.
 */
package com.taldeno.a3to9;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Picks a choice on the consent form that shows last: positive is personalized, negative is
     * non-personalized.
     */
    static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the main-looper work left by the click, so the stored status is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePreferencesOffersBothChoicesAgainAndStoresTheNewOne() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(AlertDialog.BUTTON_POSITIVE);
        // The positive button stores status 1.
        assertEquals(1, menu.privacyHelper.getStatus());

        menu.findViewById(R.id.about_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.changePreferencesTextview).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Both buttons are visible, so the form offers both choices even though a choice is
        // already stored.
        assertEquals(View.VISIBLE, form.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, form.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, settings.privacyHelper.getStatus());

        // The next start keeps the new choice.
        assertEquals(2, Robolectric.buildActivity(MainActivity.class).setup().get().privacyHelper.getStatus());
    }
}

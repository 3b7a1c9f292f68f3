/*
 * Checks the menu screen: what each entry starts, how the first start asks for ad consent through
 * the consent form and keeps the answer across starts, and that a failing store link does not
 * throw.
 */
package com.taldeno.a3to9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuShowsAndEachEntryStartsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleTextview).getVisibility());

        activity.findViewById(R.id.cpuTextview).performClick();
        // getNextStartedActivity hands back each started intent once, so each click is read on its
        // own.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, here and
        // for the humans entry below, so a missing extra fails the check.
        assertTrue(intent.getBooleanExtra("VERSUS_COMPUTER_TAG", false));

        activity.findViewById(R.id.humansTextview).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("VERSUS_COMPUTER_TAG", true));

        activity.findViewById(R.id.moreGamesTextview).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("play.google.com", intent.getData().getHost());

        activity.findViewById(R.id.about_settings).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForConsentAndShowsTheSettingsRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        // Status 0 means no choice is stored; the negative button stores 2, the non-personalized
        // status, and makes the settings row visible.
        assertEquals(0, activity.privacyHelper.getStatus());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.privacyHelper.getStatus());
        assertEquals(View.VISIBLE, activity.settingsLayout.getVisibility());

        // A stored choice is kept at the next start, and the form is not shown again.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shown dialogs are kept for the whole test, so a count of 1 means only the first start's
        // form was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, activity.privacyHelper.getStatus());
    }

    @Test
    public void failureToOpenTheStorePageIsSwallowed() {
        // With checkActivities on, Robolectric makes starting an activity that nothing resolves
        // throw, so no intent is recorded and the click must not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.moreGamesTextview).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Checks when the game screen adds a banner, what request that banner carries, and when an
 * advertisement dialog shows at game end. Banner timing is controlled by rewinding the time kept
 * in BannerTimeStore. Consent is set by pressing a button on the menu's consent form. Games come
 * from GameActivityTest's helpers and are restarted until adsEnabled has the wanted value.
 */
package com.taldeno.a3to9;

import static com.taldeno.a3to9.GameActivityTest.playToEnd;
import static com.taldeno.a3to9.GameActivityTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static void consent(int button) {
        // choose presses a button on the latest alert dialog, so this relies on the new menu
        // showing its consent form, which happens while no choice is stored.
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivityTest.choose(button);
    }

    /**
     * Moves the last banner time back, as if that many seconds had passed.
     */
    static void pass(int seconds) {
        BannerTimeStore store = new BannerTimeStore(RuntimeEnvironment.getApplication());
        store.setLastBannerTime(store.getLastBannerTime() - seconds);
    }

    static h banner(GameActivity game) {
        LinearLayout ads = game.findViewById(R.id.ll_game_ads);
        // No child means this start added no banner, giving null; otherwise the first child is the
        // banner.
        return ads.getChildCount() == 0 ? null : (h) ads.getChildAt(0);
    }

    static GameActivity startGameWithAds(boolean on) {
        GameActivity game;
        // Starts two-player games until one has adsEnabled equal to on; the loop has no limit.
        do {
            game = startGame(false);
        } while (game.adsEnabled != on);
        return game;
    }

    static boolean advertShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", so dialogs without a message are
            // skipped instead of failing.
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Advertisement")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerIsAddedAtMostOnceEvery30Seconds() {
        assertNotNull(banner(startGame(false)));
        pass(25);
        // 25 seconds is under the 30-second gap, so no banner is added; after 31 more seconds one
        // is added again.
        assertNull(banner(startGame(false)));
        pass(31);
        assertNotNull(banner(startGame(false)));
    }

    @Test
    public void bannerRequestFollowsTheStoredConsent() {
        // With no consent stored yet, the banner carries no request.
        assertNull(banner(startGame(false)).request);

        consent(AlertDialog.BUTTON_POSITIVE);
        pass(31);
        e request = banner(startGame(false)).request;
        // Personalized consent gives a request with no adapter extras.
        assertTrue(request.networkExtras.isEmpty());

        // The settings screen's change link shows the form again, and the negative button picks
        // non-personalized ads.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.changePreferencesTextview).performClick();
        SettingsActivityTest.choose(AlertDialog.BUTTON_NEGATIVE);
        pass(31);
        request = banner(startGame(false)).request;
        // Non-personalized consent puts npa set to "1" in the extras keyed by AdMobAdapter; each
        // pass(31) makes sure a banner is added at that start.
        assertEquals("1", request.networkExtras.get(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void interstitialShowsAtGameEndOnlyWhenAdsAreOnAndConsentIsGiven() {
        // Shown dialogs pile up during a test, so the one case that expects an advert comes last.
        playToEnd(startGameWithAds(true));
        assertFalse(advertShown());

        consent(AlertDialog.BUTTON_POSITIVE);
        playToEnd(startGameWithAds(false));
        assertFalse(advertShown());

        playToEnd(startGameWithAds(true));
        assertTrue(advertShown());
    }
}

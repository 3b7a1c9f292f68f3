/*
 * m() calls the listener's c() at once, n() shows the dialog and then calls d(), and a button
 * stores the status before calling a(); h() must set a listener first.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the consent SDK's ConsentForm: a plain dialog offering the choices that its
 * builder turned on. The choice picked is stored in ConsentInformation.
 */
public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /**
     * Loads the form; nothing is fetched here.
     */
    public void m() {
        listener.c();
    }

    /**
     * Shows the form.
     */
    public void n() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setMessage("May ads be chosen for you? Privacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        listener.d();
    }

    private void choose(ConsentStatus consentStatus) {
        ConsentInformation.e(context).setConsentStatus(consentStatus);
        // Always passes false for ad-free, while the public SDK reports the user's ad-free pick.
        listener.a(consentStatus, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder h(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Offers personalized ads.
         */
        public Builder i() {
            this.personalizedOption = true;
            return this;
        }

        /**
         * Offers non-personalized ads.
         */
        public Builder j() {
            this.nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }
}

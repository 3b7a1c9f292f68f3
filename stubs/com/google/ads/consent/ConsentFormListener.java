package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's ConsentFormListener.
 */
public abstract class ConsentFormListener {
    /**
     * The user picked a choice; the Boolean tells whether an ad-free version was asked for.
     */
    public abstract void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    /**
     * The form failed.
     */
    public abstract void b(String reason);

    /**
     * The form was loaded.
     */
    public abstract void c();

    /**
     * The form was opened.
     */
    public abstract void d();
}

package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's ConsentInfoUpdateListener.
 */
public interface ConsentInfoUpdateListener {
    /**
     * The consent information was updated; the status it holds.
     */
    void b(ConsentStatus consentStatus);

    /**
     * The update failed.
     */
    void a(String reason);
}

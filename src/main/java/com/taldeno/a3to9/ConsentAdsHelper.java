/*
 * Keeps the user's ad-consent choice and builds ad requests that respect it. The choice is an int
 * under "PRIVACITY_GOOGLE_STATUS": 0 unknown, 1 personalized, 2 non-personalized, 3 after an
 * error. checkConsent and requestConsent query ConsentInformation asynchronously and map the
 * reported status to that int; they may also load a ConsentForm whose close result is mapped the
 * same way. o.a(context, appId) is called once a status of 1 or 2 is known. createBanner,
 * loadInterstitial and showInterstitial read the stored int through a fresh helper on the same
 * preferences file. They then load personalized ads, non-personalized ads (npa=1), or no ads.
 */
package com.taldeno.a3to9;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.o;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentAdsHelper {
    /**
     * Stays null until loadInterstitial succeeds with consent; showInterstitial relies on its
     * catch block for the null case.
     */
    private l interstitialAd;

    /**
     * Read only in the constructor, to choose the unit IDs, and when building requests, to add the
     * test device id. Setting it after construction does not change the unit IDs.
     */
    public boolean testMode = false;
    /**
     * When false, the constructor leaves preferences null. getStatus then returns 0, and
     * saveStatus writes nothing because both swallow the exception.
     */
    public boolean adsEnabled = true;
    private String testDeviceId = "";

    private String interstitialAdUnitId = "";
    private String bannerAdUnitId = "";
    private String appId = "";
    private SharedPreferences preferences = null;
    private ConsentInformation consentInformation = null;
    private ConsentForm consentForm = null;

    public ConsentAdsHelper(Context context) {
        if (adsEnabled) {
            this.preferences = context.getSharedPreferences("com.taldeno.a3to9.PRIVACITY_HELPER_GOOGLE", Context.MODE_PRIVATE);
            this.appId = "YOUR_ADMOB_APP_ID";
            if (testMode) {
                this.interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
                this.bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
                // Returning here keeps the production unit IDs below from overwriting the test
                // ones.
                return;
            }
            this.interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            this.bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }
    }

    /**
     * Only 0 (unknown) or an earlier 3 becomes 3. A recorded choice of 1 or 2 survives a later
     * error, so ads keep being served on that choice.
     */
    private void handleConsentError() {
        try {
            int status = getStatus();
            if (status == 0 || status == 3) {
                saveStatus(3);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Runs only from the form-loaded callback, because the form must finish loading before n() is
     * called.
     */
    private void showConsentForm() {
        this.consentForm.n();
    }

    /**
     * Builds and loads a form pointing at a fixed legal-page URL. A malformed URL would leave url
     * null and the builder receives null. Display happens later, from the listener's c() once
     * loading completes.
     */
    private void buildConsentForm(final Context context) {
        URL url;
        try {
            url = new URL("https://apps.example/legal-apps/legal-3-to-9.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(context, url);
        builder.h(new ConsentFormListener() {
            @Override
            public void d() {
            }

            @Override
            public void a(ConsentStatus consentStatus, Boolean bool) {
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    ConsentAdsHelper.this.saveStatus(0);
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    ConsentAdsHelper.this.saveStatus(1);
                    // The ads library is initialised only after an explicit choice, never for an
                    // unknown status.
                    o.a(context, ConsentAdsHelper.this.appId);
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    ConsentAdsHelper.this.saveStatus(2);
                    o.a(context, ConsentAdsHelper.this.appId);
                } else {
                    ConsentAdsHelper.this.handleConsentError();
                }
            }

            @Override
            public void b(String str) {
                // Form load or display failure is treated like a consent-info failure.
                ConsentAdsHelper.this.handleConsentError();
            }

            @Override
            public void c() {
                ConsentAdsHelper.this.showConsentForm();
            }
        });
        builder.j();
        builder.i();
        this.consentForm = builder.g();
        // Starts loading; c() then shows it, so load must come before any show.
        this.consentForm.m();
    }

    /**
     * Used from the settings screen to let the user change their choice. Whenever h() is true it
     * maps the current status and then always builds and shows the form, even when a choice is
     * already stored.
     */
    public void requestConsent(final Context context) {
        if (this.adsEnabled) {
            this.consentInformation = ConsentInformation.e(context);
            this.consentInformation.m(new String[]{"YOUR_PUBLISHER_ID"}, new ConsentInfoUpdateListener() {
                @Override
                public void a(String str) {
                    ConsentAdsHelper.this.handleConsentError();
                }

                @Override
                public void b(ConsentStatus consentStatus) {
                    // When h() is false, no form is shown and status 1 (personalized) is saved
                    // directly, without calling o.a.
                    if (ConsentAdsHelper.this.consentInformation.h()) {
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            ConsentAdsHelper.this.saveStatus(0);
                        } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                            ConsentAdsHelper.this.saveStatus(1);
                            o.a(context, ConsentAdsHelper.this.appId);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentAdsHelper.this.saveStatus(2);
                            o.a(context, ConsentAdsHelper.this.appId);
                        } else {
                            ConsentAdsHelper.this.handleConsentError();
                        }
                        ConsentAdsHelper.this.buildConsentForm(context);
                    } else {
                        ConsentAdsHelper.this.saveStatus(1);
                    }
                }
            });
        }
    }

    /**
     * Startup check. The form is shown only when the reported status is UNKNOWN; a known choice is
     * saved and the ads library initialised without prompting.
     */
    public void checkConsent(final Context context) {
        if (adsEnabled) {
            consentInformation = ConsentInformation.e(context);
            consentInformation.m(new String[]{"YOUR_PUBLISHER_ID"}, new ConsentInfoUpdateListener() {
                @Override
                public void a(String str) {
                    ConsentAdsHelper.this.handleConsentError();
                }

                @Override
                public void b(ConsentStatus consentStatus) {
                    if (ConsentAdsHelper.this.consentInformation.h()) {
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            ConsentAdsHelper.this.saveStatus(0);
                            ConsentAdsHelper.this.buildConsentForm(context);
                            // Returns early so o.a is not called until the form reports a real
                            // choice.
                            return;
                        }
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            ConsentAdsHelper.this.saveStatus(1);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentAdsHelper.this.saveStatus(2);
                        } else {
                            ConsentAdsHelper.this.handleConsentError();
                            // Skips initialisation for an unrecognised status.
                            return;
                        }
                        o.a(context, ConsentAdsHelper.this.appId);
                    } else {
                        ConsentAdsHelper.this.saveStatus(1);
                    }
                }
            });
        }
    }

    /**
     * True only for 1 or 2; unknown (0), error (3) or an unreadable preference all mean no ads are
     * requested.
     */
    public boolean hasConsent() {
        try {
            int status = getStatus();
            if (status == 1 || status == 2) {
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    public boolean isPersonalized() {
        try {
            return getStatus() == 1;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Defaults to 0 when the key is absent. The catch also covers a null preferences object when
     * ads are disabled.
     */
    public int getStatus() {
        int storedStatus = 0;
        try {
            storedStatus = this.preferences.getInt("PRIVACITY_GOOGLE_STATUS", 0);
        } catch (Exception unused) {
        }
        return storedStatus;
    }

    /**
     * Always returns the view, with its size and unit ID set. A request is loaded only with
     * consent, so without consent the caller gets an empty AdView.
     */
    public h createBanner(Context context) {
        h adView = new h(context);
        adView.setAdSize(f.m);
        adView.setAdUnitId(this.bannerAdUnitId);
        try {
            // A fresh helper is used only to read the shared preferences file; testMode and
            // testDeviceId still come from this instance.
            ConsentAdsHelper privacyHelper = new ConsentAdsHelper(context);
            if (privacyHelper.hasConsent()) {
                com.google.android.gms.ads.e adRequest;
                if (privacyHelper.isPersonalized()) {
                    if (this.testMode) {
                        com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                        builder.c(this.testDeviceId);
                        adRequest = builder.d();
                    } else {
                        adRequest = new com.google.android.gms.ads.e.a_2().d();
                    }
                } else {
                    // request non-personalized ads
                    Bundle bundle = new Bundle();
                    // AdMobAdapter extras with npa set to "1" ask AdMob for non-personalized ads;
                    // status 2 ends here.
                    bundle.putString("npa", "1");
                    if (this.testMode) {
                        com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                        builder.c(this.testDeviceId);
                        builder.b(AdMobAdapter.class, bundle);
                        adRequest = builder.d();
                    } else {
                        com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                        builder.b(AdMobAdapter.class, bundle);
                        adRequest = builder.d();
                    }
                }
                // Loading starts only on the consent branches; any exception while building the
                // request is swallowed and the unloaded view is still returned.
                adView.b(adRequest);
            }
        } catch (Exception ignored) {
        }
        return adView;
    }

    /**
     * Uses the same consent-to-request mapping as createBanner but for an interstitial. Each call
     * replaces interstitialAd with a new instance.
     */
    public void loadInterstitial(Context context) {
        if (this.adsEnabled) {
            try {
                ConsentAdsHelper privacyHelper = new ConsentAdsHelper(context);
                if (privacyHelper.hasConsent()) {
                    com.google.android.gms.ads.e adRequest;
                    if (privacyHelper.isPersonalized()) {
                        if (this.testMode) {
                            com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                            builder.c(this.testDeviceId);
                            adRequest = builder.d();
                        } else {
                            adRequest = new com.google.android.gms.ads.e.a_2().d();
                        }
                    } else {
                        // request non-personalized ads
                        Bundle bundle = new Bundle();
                        bundle.putString("npa", "1");
                        if (this.testMode) {
                            com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                            builder.c(this.testDeviceId);
                            builder.b(AdMobAdapter.class, bundle);
                            adRequest = builder.d();
                        } else {
                            com.google.android.gms.ads.e.a_2 builder = new com.google.android.gms.ads.e.a_2();
                            builder.b(AdMobAdapter.class, bundle);
                            adRequest = builder.d();
                        }
                    }
                    this.interstitialAd = new l(context);
                    this.interstitialAd.f(this.interstitialAdUnitId);
                    // Starts the load; showInterstitial later checks b() before calling i().
                    this.interstitialAd.c(adRequest);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Makes the container visible only when the consent-info callback reports h() true. On error,
     * or when h() is false, the container keeps whatever visibility the caller gave it.
     */
    public void showBanner(final Context context, final LinearLayout adContainer) {
        if (this.adsEnabled) {
            this.consentInformation = ConsentInformation.e(context);
            this.consentInformation.m(new String[]{"YOUR_PUBLISHER_ID"}, new ConsentInfoUpdateListener() {
                @Override
                public void a(String str) {
                }

                @Override
                public void b(ConsentStatus consentStatus) {
                    if (ConsentAdsHelper.this.consentInformation.h()) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses synchronous commit; with null preferences the write is silently dropped.
     */
    public void saveStatus(int status) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putInt("PRIVACITY_GOOGLE_STATUS", status);
            edit.commit();
        } catch (Exception unused) {
        }
    }

    public void showInterstitial(Context context) {
        if (this.adsEnabled) {
            try {
                // Shows only with a stored choice of 1 or 2 and when interstitialAd.b() is true.
                // If loadInterstitial never ran, the null field throws inside the try and nothing
                // is shown.
                if (new ConsentAdsHelper(context).hasConsent() && this.interstitialAd.b()) {
                    this.interstitialAd.i();
                }
            } catch (Exception unused) {
            }
        }
    }
}

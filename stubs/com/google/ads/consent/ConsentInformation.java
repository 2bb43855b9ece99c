// Stands in for Google's consent SDK (com.google.ads.consent.ConsentInformation), which is not in this
// build. The consent server is not here: the request answers from the device's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Decides whether the device is in the EEA from its country and keeps the last answer in prefs. */
public class ConsentInformation {
    private static final String PREFS = "consent_info";
    private static final String KEY_IN_EEA = "in_eea";

    /** The European Economic Area: the 27 EU members plus Iceland, Liechtenstein and Norway. */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers at once: fails when no publisher id is given, else reports whether the device's
     * country is in the EEA (an unknown country counts as in the EEA) and stores that answer.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        boolean hasId = false;
        if (publisherIds != null) {
            for (String id : publisherIds) {
                hasId |= id != null && !id.trim().isEmpty();
            }
        }
        if (!hasId) {
            listener.onFailedToUpdateConsentInfo("No publisher id given");
            return;
        }
        String country = deviceCountry();
        boolean inEea = country.isEmpty() || EEA.contains(country);
        prefs().edit().putBoolean(KEY_IN_EEA, inEea).apply();
        listener.onConsentInfoUpdated(inEea);
    }

    /** The stored answer: true when in the EEA or when no request has been answered yet. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs().getBoolean(KEY_IN_EEA, true);
    }

    private String deviceCountry() {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        String country = locale != null ? locale.getCountry() : "";
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

// Stands in for the listener of Google's consent SDK (com.google.ads.consent), which is not in this build.
package com.google.ads.consent;

/** Answer of a consent-info request. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(boolean inEea);

    void onFailedToUpdateConsentInfo(String errorDescription);
}

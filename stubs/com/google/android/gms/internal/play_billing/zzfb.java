// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Payload message: a zzfj result plus the cache mode. */
public final class zzfb {
    public final zzfj result;
    public final int cacheMode;

    zzfb(zzfj result, int cacheMode) {
        this.result = result;
        this.cacheMode = cacheMode;
    }

    /** A new builder. */
    public static zzfa zzv() {
        return new zzfa();
    }
}

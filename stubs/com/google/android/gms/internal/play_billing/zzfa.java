// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Builder of zzfb. */
public final class zzfa {
    private zzfh result;
    private int cacheMode;

    zzfa() {
    }

    public zzfa zzi(zzfh result) {
        this.result = result;
        return this;
    }

    public zzfa zzj(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Builds the zzfb; the result is built from the zzfh set (null when none was set). */
    public Object zzc() {
        return new zzfb(result == null ? null : (zzfj) result.zzc(), cacheMode);
    }
}

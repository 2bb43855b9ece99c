// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Builder of zzff. */
public final class zzfe {
    private int flag;

    zzfe() {
    }

    public zzfe zzi(int flag) {
        this.flag = flag;
        return this;
    }

    /** Builds the zzff. */
    public Object zzc() {
        return new zzff(flag);
    }
}

// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Message holding a single flag. */
public final class zzff {
    public final int flag;

    zzff(int flag) {
        this.flag = flag;
    }

    /** A new builder. */
    public static zzfe zzv() {
        return new zzfe();
    }
}

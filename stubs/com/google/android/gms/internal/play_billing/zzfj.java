// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Billing result message: code, detail text and page. */
public final class zzfj {
    public final int code;
    public final String detail;
    public final int page;

    zzfj(int code, String detail, int page) {
        this.code = code;
        this.detail = detail;
        this.page = page;
    }

    /** A new builder. */
    public static zzfh zzv() {
        return new zzfh();
    }
}

// Stand-in for a message class of Google Play Billing's internal protobuf code (not served in this
// build): it only holds the values AdsAnalytics.buildPayload/buildSimpleMessage set.
package com.google.android.gms.internal.play_billing;

/** Builder of zzfj. */
public final class zzfh {
    private int code;
    private String detail;
    private int page;

    zzfh() {
    }

    public zzfh zzj(int code) {
        this.code = code;
        return this;
    }

    public zzfh zzi(String detail) {
        this.detail = detail;
        return this;
    }

    public zzfh zzk(int page) {
        this.page = page;
        return this;
    }

    /** Builds the zzfj. */
    public Object zzc() {
        return new zzfj(code, detail, page);
    }
}

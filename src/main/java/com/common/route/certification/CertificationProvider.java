package com.common.route.certification;

import android.content.Context;

/**
 * Real-name check service, found through the service locator.
 */
public interface CertificationProvider {

    /** Runs the check (enable: whether the check is switched on for this game) and answers callback. */
    void startCheckForResult(Context context, boolean enable, CertificationResultCallback callback);
}

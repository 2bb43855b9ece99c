// Stand-in for the real-name check SDK (a CertificationProvider): there is no real-name service
// here, so nobody can be verified: it answers onResult(false, false) (not verified, not known adult).
package com.common.route.stub;

import android.content.Context;
import android.util.Log;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

public class CertificationProviderStub implements CertificationProvider {

    @Override
    public void startCheckForResult(Context context, boolean enable, CertificationResultCallback callback) {
        Log.d("CertificationStub", "startCheckForResult enable " + enable + ": no real-name service, not verified");
        if (callback != null) {
            callback.onResult(false, false);
        }
    }
}

// Stand-in for the billing SDK's helper (com.common.common.helper.PayManagerHelper): there is no pay
// server to report a test device to, so the answer is given here.
package com.common.common.helper;

import android.util.Log;

import base.core.app.util.TestDeviceCallback;

public class PayManagerHelper {
    private static final PayManagerHelper INSTANCE = new PayManagerHelper();

    public static PayManagerHelper getInstance() {
        return INSTANCE;
    }

    /** No pay server to ask: the device is taken as the test device it was reported as. */
    public void reportTestDevice(TestDeviceCallback cb) {
        Log.d("PayManagerHelper", "reportTestDevice: no pay server, answering locally");
        if (cb != null) {
            cb.onTestDevice();
        }
    }
}

// Stand-in for the bluetooth controller SDK (a BlueToothProvider): not in this build, so nothing
// connects; it logs and keeps whether it was set up.
package com.common.route.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.common.route.bluetooth.BlueToothProvider;

public class BlueToothProviderStub implements BlueToothProvider {
    private static final String TAG = "BlueToothProviderStub";

    public boolean initialised;

    @Override
    public void init(Activity activity) {
        initialised = true;
        Log.d(TAG, "init " + activity + ": no bluetooth controller support");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    @Override
    public void disconnect() {
        initialised = false;
        Log.d(TAG, "disconnect");
    }
}

// Stand-in for Google Play Games services (a GoogleGameServiceProvider): not in this build; it
// only logs the calls.
package com.common.route.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.common.route.google.GoogleGameServiceProvider;

public class GoogleGameServiceProviderStub implements GoogleGameServiceProvider {
    private static final String TAG = "GoogleGameServiceStub";

    public boolean initialised;

    @Override
    public void init(Activity activity) {
        initialised = true;
        Log.d(TAG, "init " + activity + ": no game services");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume, initialised " + initialised);
    }
}

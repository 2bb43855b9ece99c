package com.common.route.bluetooth;

import android.app.Activity;
import android.content.Intent;

/**
 * Bluetooth controller service for games that use one, found through the service locator.
 */
public interface BlueToothProvider {
    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void disconnect();
}

package com.common.route.google;

import android.app.Activity;
import android.content.Intent;

/**
 * Google game services (sign-in, achievements), found through the service locator.
 */
public interface GoogleGameServiceProvider {
    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();
}

package com.common.route.age;

import android.app.Activity;

/**
 * Age gate service, found through the service locator.
 */
public interface AgeProvider {

    /** Asks the player's age; reason (may be empty) says why. The answer goes to callBack. */
    void showAge(Activity activity, String reason, ShowAgeCallBack callBack);
}

package base.core.app.permission;

import android.app.Activity;

/** One runtime-permission request in flight: the activity that asked and the listener for its result. */
public class PermissionSession {

    public Activity activity;
    /** Receives the outcome; for the game's start-up request a PermissionGrantCallback. */
    public Object listener;

    public PermissionSession(Activity activity, Object listener) {
        this.activity = activity;
        this.listener = listener;
    }
}

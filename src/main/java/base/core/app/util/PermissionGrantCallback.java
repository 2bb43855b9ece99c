package base.core.app.util;

import java.util.HashMap;

import base.core.app.event.EventReporter;

/** Listener of a PermissionSession: told when every asked permission was granted. */
public class PermissionGrantCallback {

    /** Told about a denial; for the game's start-up request a GameActHelper.PermissionResultListener. */
    public Object resultListener;

    public PermissionGrantCallback(Object resultListener) {
        this.resultListener = resultListener;
    }

    public void onAllGranted() {
        EventReporter.report("app_permission_all_granted", new HashMap<>(), 1);
        PermissionTracker.getInstance().session = null;
    }
}

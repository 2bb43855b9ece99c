package base.core.app.util;

import base.core.app.permission.PermissionSession;

/** Holds the permission request in flight (request code 2333), null when none. */
public final class PermissionTracker {

    private static final PermissionTracker INSTANCE = new PermissionTracker();

    public PermissionSession session;

    private PermissionTracker() {
    }

    public static PermissionTracker getInstance() {
        return INSTANCE;
    }
}

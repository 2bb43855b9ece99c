package com.common.route.permission;

/**
 * Receives the game screen's permission results, found through the service locator.
 */
public interface PermissionRequestProvider {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

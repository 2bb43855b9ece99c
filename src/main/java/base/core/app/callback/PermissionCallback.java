package base.core.app.callback;

/** Result of a single permission check or request. */
public interface PermissionCallback {
    void onResult(boolean granted);
}

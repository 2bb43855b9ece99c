package base.core.app.callback;

/** Receives the path of a picked (or captured) image; "" when none could be made. */
public interface PickCallback {
    void onPicked(String path);
}

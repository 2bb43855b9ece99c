package base.core.app.util;

/** Receives the notch height (px, 0 without a notch) once it is known. */
public interface NotchCallback {
    void onNotchHeight(int notchHeight);
}

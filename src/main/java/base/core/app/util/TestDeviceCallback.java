package base.core.app.util;

/** Answered by the pay side when this device is a test device. */
public class TestDeviceCallback {

    public void onTestDevice() {
        AppPrefs.getInstance().putBoolean("DBT_TEST_DEVICE", true);
    }
}

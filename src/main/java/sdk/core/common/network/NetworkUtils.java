/*
 * Reports whether the device has a usable network through ConnectivityManager. From API 23 it
 * first checks the active network's capabilities, then falls back to the older active-network
 * connection state.
 */
package sdk.core.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/** Network checks. */
public class NetworkUtils {

    /** True when the active network offers internet, or (older devices) the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetwork needs API 23. A null capability set, or one without internet, does not
        // return false here; it still falls through to the legacy check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true;
            }
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

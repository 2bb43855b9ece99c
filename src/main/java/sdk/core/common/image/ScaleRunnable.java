package sdk.core.common.image;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.renralin.core.AdsAnalytics;

import base.core.app.callback.PickCallback;

/**
 * Compresses/copies a picked image off the UI thread and hands the resulting path ("" on failure)
 * to the callback on the UI thread.
 */
public class ScaleRunnable implements Runnable {
    private final Uri uri;
    private final Activity activity;
    private final PickCallback callback;

    public ScaleRunnable(Uri uri, Activity activity, PickCallback callback) {
        this.uri = uri;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path;
        try {
            path = AdsAnalytics.compressAndCopyImage(uri, activity);
        } catch (Exception e) {
            Log.w("ScaleRunnable", "image could not be scaled: " + uri, e);
            path = "";
        }
        final String result = path == null ? "" : path;
        if (callback != null) {
            activity.runOnUiThread(() -> callback.onPicked(result));
        }
    }
}

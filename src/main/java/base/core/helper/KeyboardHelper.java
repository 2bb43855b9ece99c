package base.core.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import base.core.app.DeviceHelper;

/**
 * Watches the activity's visible frame to tell when the soft keyboard shows or hides. Each change
 * re-hides the navigation bar (the keyboard brings it back) and is passed to the listener.
 */
public class KeyboardHelper {

    private static final String TAG = "KeyboardHelper";

    /** Called when the soft keyboard shows or hides. */
    public interface OnStatusChangeListener {
        default void onStatusChange(boolean shown) {
            Log.d(TAG, "soft keyboard " + (shown ? "shown" : "hidden"));
        }
    }

    public final Activity activity;
    private OnStatusChangeListener listener;
    private boolean keyboardShown;

    /** Add to the content view's ViewTreeObserver; remove it again when the activity is destroyed. */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View decor = activity.getWindow().getDecorView();
            int rootHeight = decor.getRootView().getHeight();
            if (rootHeight <= 0) {
                return;
            }
            Rect frame = new Rect();
            decor.getWindowVisibleDisplayFrame(frame);
            // The keyboard covers more than a quarter of the root; smaller losses are bars.
            boolean shown = rootHeight - frame.height() > rootHeight / 4;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                DeviceHelper.hideVirtualNavigation(activity);
                if (listener != null) {
                    listener.onStatusChange(shown);
                }
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnKeyboardStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }
}

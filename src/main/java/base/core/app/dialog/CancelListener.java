package base.core.app.dialog;

import android.util.Log;

/** Told when the exit dialog is cancelled (the player keeps playing). */
public interface CancelListener {
    /** The player stays: by default the game simply goes on. */
    default void onCancel() {
        Log.d("PolicyDialog", "exit cancelled, the game goes on");
    }
}

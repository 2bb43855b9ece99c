// Stand-in for the billing SDK's pay manager (com.common.ad.PayManagerTemplate): no store or pay
// channel is in this build, so nothing is ever bought; it logs the calls and offers no channel exit.
package com.common.ad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

public class PayManagerTemplate {
    private static final String TAG = "PayManagerTemplate";
    private static final PayManagerTemplate INSTANCE = new PayManagerTemplate();

    private boolean initialised;

    public static PayManagerTemplate getInstance() {
        return INSTANCE;
    }

    public void initInStartAct(Activity act) {
        Log.d(TAG, "initInStartAct " + act);
    }

    public void launcherOnCreate(Intent intent) {
        Log.d(TAG, "launcherOnCreate " + intent);
    }

    public void init(Activity act) {
        initialised = true;
        Log.d(TAG, "init " + act + ": no pay channel, unpaid");
    }

    /** Never consumes a touch (no pay UI). */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (initialised) {
            Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (initialised) {
            Log.d(TAG, "onRequestPermissionsResult " + requestCode);
        }
    }

    /** No pay channel with its own exit screen. */
    public boolean supportExit() {
        return false;
    }

    public void exit(Activity act) {
        Log.d(TAG, "exit " + act + ": no channel exit screen");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        initialised = false;
        Log.d(TAG, "onDestroy");
    }
}

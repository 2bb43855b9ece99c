package com.common.route.age;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.interior.R;

/**
 * The program's own age gate: a plain dialog with two answers. "Of age" answers
 * ageFinish(true, true), "under age" ageFinish(false, true); when no dialog can be shown (no live
 * activity) the answer is ageFinish(false, false).
 */
public class AgeDialogProvider implements AgeProvider {
    private static final String TAG = "AgeDialogProvider";

    @Override
    public void showAge(Activity activity, String reason, final ShowAgeCallBack callBack) {
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "no activity to show the age gate on");
            if (callBack != null) {
                callBack.ageFinish(false, false);
            }
            return;
        }
        String message = TextUtils.isEmpty(reason)
                ? activity.getString(R.string.age_gate_message)
                : activity.getString(R.string.age_gate_message_reason, reason);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.age_gate_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.age_gate_adult, (dialog, which) -> answer(callBack, true))
                .setNegativeButton(R.string.age_gate_minor, (dialog, which) -> answer(callBack, false))
                .show();
    }

    private static void answer(ShowAgeCallBack callBack, boolean ofAge) {
        Log.d(TAG, "age gate answered, of age: " + ofAge);
        if (callBack != null) {
            callBack.ageFinish(ofAge, true);
        }
    }
}

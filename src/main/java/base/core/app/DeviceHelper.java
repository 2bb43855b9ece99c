/*
 * Static helpers that screens call: they adjust the window (cutout mode, the fullscreen flag,
 * immersive system bars), send events through EventReporter, read online params, open the mail and
 * store apps, report a once-a-day event, and build version and file values. The only shared state
 * is the appLoadingComplate flag, which getAppLoadingComplate returns as it stands.
 * getOnlineConfigParams and onEventNextDayStart read SharedPreferences through StartupGuard's app
 * context, so StartupGuard.setAppContext must run before either is called.
 */
package base.core.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.common.common.interior.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import base.core.app.event.EventReporter;
import base.core.app.util.AppPrefs;

/** Window, event, online-param, store and file helpers the screens call. */
public class DeviceHelper {
    private static final String TAG = "DeviceHelper";

    /** Set by the game when its first scene is loaded. */
    public static boolean appLoadingComplate;

    public static void setDisplayCutoutMode(Activity act, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28 (P). On older versions, or without an
        // activity or window, the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || act == null || act.getWindow() == null) {
            return;
        }
        Window window = act.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The attributes object is changed and then passed back through setAttributes, which is
        // what makes the window apply the new mode.
        lp.layoutInDisplayCutoutMode = mode;
        window.setAttributes(lp);
    }

    public static void quitFullScreen(Activity act) {
        if (act != null && act.getWindow() != null) {
            // Only FLAG_FULLSCREEN is cleared; system UI flags set by hideVirtualNavigation stay
            // as they are.
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the navigation and status bars in immersive-sticky mode. */
    public static void hideVirtualNavigation(Activity act) {
        if (act == null || act.getWindow() == null) {
            return;
        }
        // The LAYOUT_* flags lay the content out as if the bars were absent, so it does not jump
        // when they hide. IMMERSIVE_STICKY lets a swipe show the bars for a moment before they
        // hide again.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void onNewEvent(String name) {
        // Passes null params, which the two-argument overload turns into an empty map.
        onNewEvent(name, null);
    }

    public static void onNewEvent(String name, HashMap<String, Object> params) {
        // Every event goes out at level 1, and the reporter always receives a map, never null.
        EventReporter.report(name, params != null ? params : new HashMap<>(), 1);
    }

    public static boolean getAppLoadingComplate() {
        return appLoadingComplate;
    }

    public static boolean isPortrait(Activity act) {
        // Only ORIENTATION_PORTRAIT counts; landscape and undefined orientations both give false.
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Opens a mail app addressed to the feedback address in strings. */
    public static void showFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, the failure is only logged and the call returns
            // normally.
            Log.w(TAG, "no mail app for feedback", e);
        }
    }

    /** The online param stored under key (SharedPreferences "online_config"), null when absent. */
    public static String getOnlineConfigParams(String key) {
        // This is a separate prefs file from AppPrefs' "app_prefs". Params stored through AppPrefs
        // are not seen here.
        SharedPreferences sp = StartupGuard.getAppContext()
                .getSharedPreferences("online_config", Context.MODE_PRIVATE);
        // getAll lets a value of any stored type come back as text: an int 5 becomes "5" and a
        // boolean true becomes "true", where getString would throw.
        Object v = sp.getAll().get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** Opens this app's store page; true when some activity could open it. */
    public static boolean showComment(Activity act) {
        String pkg = act.getPackageName();
        // The market: scheme is tried first. If no app resolves it, the https store page is tried
        // next, and the method gives false only when neither resolves.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(act.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            if (intent.resolveActivity(act.getPackageManager()) == null) {
                return false;
            }
        }
        try {
            act.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Even a resolved intent can fail to start; that case also gives false.
            return false;
        }
    }

    /** Reports "next_day_start" once per calendar day. */
    public static void onEventNextDayStart(Activity act) {
        // A Locale.US pattern keeps the digits ASCII whatever the device locale, and the day
        // follows the default time zone. The first call ever also reports, since the stored value
        // is null then.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        AppPrefs prefs = AppPrefs.getInstance();
        if (!today.equals(prefs.getString("next_day_start_date", null))) {
            // The date is stored before the event is sent, so a second call on the same day finds
            // it equal and reports nothing.
            prefs.putString("next_day_start_date", today);
            onNewEvent("next_day_start");
        }
    }

    /** This app's versionName, "" when it has none. */
    public static String getVersionName(Context context) {
        try {
            // versionName is null when the manifest sets none; that case maps to "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
            return "";
        }
    }

    /** A content uri for file through the app's FileProvider (API 24+), else a file uri. */
    public static Uri getFileUri(Activity act, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}

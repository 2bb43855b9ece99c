/*
 * Builds an in-app browser dialog entirely in code: a title bar with a close button sits above a
 * WebView. The dialog is stretched to the full window, and the WebView is destroyed when the
 * dialog goes away.
 */
package sdk.core.common.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.interior.R;

/** Shows a web page inside the app. */
public class WebViewHelper {

    /** A full-window dialog with the title, a close button and a WebView loading url. */
    public static void openUrl(Activity act, String url, String title) {
        if (act == null || act.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(act);
        TextView titleView = new TextView(act);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(24, 0, 24, 0);
        // Width 0 with weight 1 lets the title take all the width the close button leaves free.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(act);
        close.setText(R.string.gdpr_close);
        close.setOnClickListener(v -> dialog.dismiss());
        bar.addView(close);

        WebView web = new WebView(act);
        web.setWebViewClient(new WebViewClient());   // links stay in the dialog
        web.loadUrl(url);

        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(bar);
        // Height 0 with weight 1 makes the WebView fill the rest of the column below the bar.
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        // Destroying on dismiss frees the WebView whichever way the dialog closes, whether by the
        // close button or any other dismiss.
        dialog.setOnDismissListener(d -> web.destroy());
        dialog.show();
        // setLayout runs after show(), so the match-parent size is applied to the window the
        // dialog is already using.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

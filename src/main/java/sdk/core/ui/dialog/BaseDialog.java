package sdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A consent page: a scrolling column built in code. Clicks go to the listener as (page type, id);
 * the page closes when the listener returns true. Any dismiss tells the listener viewDismiss().
 * The back key does not close a page: the user has to answer it.
 */
public class BaseDialog extends Dialog {

    public interface OnItemClickListener {
        /** @return true when the page should close */
        boolean itemClick(int type, int clickViewId);

        void viewDismiss();
    }

    protected final int type;
    protected final OnItemClickListener listener;
    /** The column the pages add their views to. */
    protected final LinearLayout body;

    public BaseDialog(Context context, int type, OnItemClickListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(20), dp(16), dp(20), dp(16));
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(body);
        setContentView(scroll);
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.viewDismiss();
            }
        });
    }

    /** Sends the id to the listener and closes the page when it returns true (or there is no listener). */
    protected void send(int clickViewId) {
        if (listener == null || listener.itemClick(type, clickViewId)) {
            dismiss();
        }
    }

    protected TextView addTitle(int textRes) {
        TextView t = addText(getContext().getText(textRes));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setTextColor(Color.BLACK);
        return t;
    }

    protected TextView addText(CharSequence text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        t.setTextColor(Color.DKGRAY);
        addRow(t);
        return t;
    }

    /** Underlined text in the theme colour. */
    protected TextView addLink(CharSequence text, View.OnClickListener onClick) {
        TextView t = addText(text);
        t.setTextColor(themeColor());
        t.setPaintFlags(t.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        t.setPadding(0, dp(4), 0, dp(4));
        t.setOnClickListener(onClick);
        return t;
    }

    /** A full-width button in the theme colour: filled when primary, outlined otherwise. */
    protected Button addButton(int textRes, boolean primary, View.OnClickListener onClick) {
        Button b = new Button(getContext());
        b.setText(textRes);
        b.setAllCaps(false);
        int color = themeColor();
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(6));
        bg.setColor(primary ? color : Color.TRANSPARENT);
        bg.setStroke(dp(1), color);
        b.setBackground(bg);
        b.setTextColor(primary ? Color.WHITE : color);
        b.setOnClickListener(onClick);
        addRow(b);
        return b;
    }

    protected void addRow(View v) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        body.addView(v, lp);
    }

    protected int themeColor() {
        try {
            return Color.parseColor(DialogTheme.themeColor);
        } catch (RuntimeException e) {   // null or malformed colour
            return Color.parseColor("#4159EB");
        }
    }

    protected int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}

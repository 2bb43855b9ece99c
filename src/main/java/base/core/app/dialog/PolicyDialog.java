package base.core.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.common.common.interior.R;

/** Asks the player whether to leave the game: an exit button and a keep-playing button. */
public class PolicyDialog extends Dialog {

    /** Told when the dialog is cancelled, by its button or by Back. */
    public CancelListener cancelListener;
    private View.OnClickListener positiveListener;

    public PolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.policy_dialog);
        findViewById(R.id.policy_dialog_exit).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                dismiss();
            }
        });
        findViewById(R.id.policy_dialog_continue).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    /** The exit button's action; without one the button only closes the dialog. */
    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }
}

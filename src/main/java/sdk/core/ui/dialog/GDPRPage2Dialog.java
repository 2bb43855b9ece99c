package sdk.core.ui.dialog;

import android.content.Context;

import com.common.common.interior.R;

/** Second consent page: how the data is shared; agree to all (id 1) or manage options (id 2). */
public class GDPRPage2Dialog extends BaseDialog {

    public GDPRPage2Dialog(Context context, OnItemClickListener listener) {
        super(context, 2, listener);
        addTitle(R.string.gdpr_page2_title);
        addText(context.getText(R.string.gdpr_page2_message));
        addButton(R.string.gdpr_agree, true, v -> send(1));
        addButton(R.string.gdpr_manage_options, false, v -> send(2));
    }
}

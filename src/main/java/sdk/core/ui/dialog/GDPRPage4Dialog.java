package sdk.core.ui.dialog;

import android.content.Context;

import com.common.common.interior.R;

/** One-page consent notice (the "page 2" variant of the online config): agree (id 1). */
public class GDPRPage4Dialog extends BaseDialog {

    public GDPRPage4Dialog(Context context, OnItemClickListener listener) {
        super(context, 4, listener);
        addTitle(R.string.gdpr_page4_title);
        addText(context.getText(R.string.gdpr_page4_message));
        addButton(R.string.gdpr_agree, true, v -> send(1));
    }
}

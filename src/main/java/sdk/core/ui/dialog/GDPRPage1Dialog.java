package sdk.core.ui.dialog;

import android.content.Context;

import com.common.common.interior.R;

/** First consent page: what the data is used for; agree to all (id 1) or learn more (id 2). */
public class GDPRPage1Dialog extends BaseDialog {

    /** A consent state changed: type is STATE_ADS or STATE_COLLECT. */
    public interface OnStateChangeListener {
        void stateChange(int type, boolean state);
    }

    public static final int STATE_ADS = 1;
    public static final int STATE_COLLECT = 2;

    /**
     * @param showAds     list personalised ads among the purposes
     * @param showCollect list data collection among the purposes
     * @param stateListener told that the listed purposes become allowed when the user agrees
     */
    public GDPRPage1Dialog(Context context, boolean showAds, boolean showCollect,
                           OnItemClickListener listener, OnStateChangeListener stateListener) {
        super(context, 1, listener);
        addTitle(R.string.gdpr_page1_title);
        addText(context.getText(R.string.gdpr_page1_message));
        if (showAds) {
            addText(context.getText(R.string.gdpr_purpose_ads));
        }
        if (showCollect) {
            addText(context.getText(R.string.gdpr_purpose_collect));
        }
        addButton(R.string.gdpr_agree, true, v -> {
            if (stateListener != null) {
                if (showAds) {
                    stateListener.stateChange(STATE_ADS, true);
                }
                if (showCollect) {
                    stateListener.stateChange(STATE_COLLECT, true);
                }
            }
            send(1);
        });
        addButton(R.string.gdpr_learn_more, false, v -> send(2));
    }
}

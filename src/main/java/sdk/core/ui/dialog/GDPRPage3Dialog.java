/*
 * Builds the consent settings page on BaseDialog's column and reports through two channels. Each
 * switch flip goes straight to the state listener. Save, back and the policy link go to the item
 * listener as page type 3 with an id. Partner rows call only the company listener, so tapping one
 * never closes the page.
 */
package sdk.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Switch;

import com.common.common.interior.R;

import java.util.ArrayList;

import sdk.core.GDPRData;

/**
 * Consent settings: a switch for personalised ads and one for data collection, the partner list
 * and the privacy policy. Save sends 100 * ads + 10 * collection (110, 100, 10 or 0); back sends 2;
 * the policy link sends 1000.
 */
public class GDPRPage3Dialog extends BaseDialog {

    /** A partner row was tapped. */
    public interface OnCompanyClickListener {
        void itemClick(GDPRData.Company bean, int position);
    }

    public GDPRPage3Dialog(Context context, boolean allowAds, boolean allowCollect, String content,
                           ArrayList<GDPRData.Company> companies, OnItemClickListener listener,
                           GDPRPage1Dialog.OnStateChangeListener stateListener,
                           OnCompanyClickListener companyListener) {
        super(context, 3, listener);
        addTitle(R.string.gdpr_page3_title);
        // A null or empty content falls back to the built-in message.
        addText(TextUtils.isEmpty(content) ? context.getText(R.string.gdpr_page3_message) : content);

        Switch ads = addSwitch(R.string.gdpr_switch_ads, allowAds, GDPRPage1Dialog.STATE_ADS, stateListener);
        Switch collect = addSwitch(R.string.gdpr_switch_collect, allowCollect, GDPRPage1Dialog.STATE_COLLECT, stateListener);

        if (companies != null && !companies.isEmpty()) {
            addText(context.getText(R.string.gdpr_partners));
            for (int i = 0; i < companies.size(); i++) {
                GDPRData.Company company = companies.get(i);
                // Copying i into an effectively final local gives each lambda its own row index.
                int position = i;
                addLink(company.name, v -> {
                    if (companyListener != null) {
                        companyListener.itemClick(company, position);
                    }
                });
            }
        }
        // 1000 lies outside the save codes 0 to 110 and back's 2, so the listener can tell the
        // policy link apart.
        addLink(context.getText(R.string.gdpr_privacy_policy), v -> send(1000));

        // The code is read from the switches at click time. For example, ads on and collection off
        // gives 100 + 0 = 100.
        addButton(R.string.gdpr_save, true,
                v -> send((ads.isChecked() ? 100 : 0) + (collect.isChecked() ? 10 : 0)));
        addButton(R.string.gdpr_back, false, v -> send(2));
    }

    private Switch addSwitch(int textRes, boolean checked, int stateType,
                             GDPRPage1Dialog.OnStateChangeListener stateListener) {
        Switch s = new Switch(getContext());
        s.setText(textRes);
        // setChecked runs before the listener is attached, so the starting state is not reported
        // as a change.
        s.setChecked(checked);
        s.setOnCheckedChangeListener((button, isChecked) -> {
            if (stateListener != null) {
                stateListener.stateChange(stateType, isChecked);
            }
        });
        addRow(s);
        return s;
    }
}

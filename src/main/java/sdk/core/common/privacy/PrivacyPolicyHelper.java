package sdk.core.common.privacy;

import android.app.Activity;

import com.common.common.interior.R;
import com.google.ads.consent.component.GDPRProviderImpl;

/** Opens the app's privacy policy (address in R.string.privacy_policy_url). */
public class PrivacyPolicyHelper {

    /** In a browser when one is there, else in the in-app web view. */
    public static void gotoPrivacyPolicyStatic(Activity act) {
        if (act == null) {
            return;
        }
        String url = act.getString(R.string.privacy_policy_url);
        GDPRProviderImpl.showWebView(act, act.getString(R.string.gdpr_privacy_policy), url, url);
    }
}

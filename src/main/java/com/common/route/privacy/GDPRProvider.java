package com.common.route.privacy;

import android.content.Context;

/**
 * GDPR consent service. State codes: 0 no choice yet, 12 both allowed, 13 data collection only,
 * 2 personalised ads only, 3 neither.
 */
public interface GDPRProvider {
    void init(Context context);

    int getGDPRStateCode(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    boolean locationInEeaOrUnknown();

    boolean isAllowShowPersonalAds(Context context);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int ecpmLevel, String content, NewGDPRDelegate delegate);

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean isAlreadyAgreedGDPR();
}

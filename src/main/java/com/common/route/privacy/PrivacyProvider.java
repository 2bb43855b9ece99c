package com.common.route.privacy;

/** The privacy service of the service locator; the welcome screen releases it when it is destroyed. */
public interface PrivacyProvider {
    void onDestroy();
}

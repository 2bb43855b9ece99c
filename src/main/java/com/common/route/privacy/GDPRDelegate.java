package com.common.route.privacy;

/** Result of one consent-region request: type 0 failed, 1 outside the EEA, 2 inside the EEA. */
public interface GDPRDelegate {
    void onComplete(int type, String content);
}

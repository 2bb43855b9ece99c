package com.common.route.privacy;

/** Result of a GDPR dialog flow: the request type (0 launcher, else the ecpm level), the state code and a note. */
public interface NewGDPRDelegate {
    void onComplete(int requestType, int code, String content);
}

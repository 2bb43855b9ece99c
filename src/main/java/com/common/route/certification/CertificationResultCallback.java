package com.common.route.certification;

/**
 * Answer of the real-name check.
 */
public interface CertificationResultCallback {

    /**
     * @param verified the player's real name was verified
     * @param adult    the verified player is an adult
     */
    void onResult(boolean verified, boolean adult);
}

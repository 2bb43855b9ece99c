package com.common.route.share;

/**
 * Share service, found through the service locator.
 */
public interface ShareProvider {
    void init();
}

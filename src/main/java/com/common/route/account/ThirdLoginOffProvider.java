package com.common.route.account;

/**
 * Sign-out of a third-party login, used when no AccountLoginProvider is registered.
 */
public interface ThirdLoginOffProvider {
    void doLogOff();
}

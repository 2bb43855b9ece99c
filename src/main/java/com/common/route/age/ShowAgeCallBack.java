package com.common.route.age;

/**
 * Answer of the age gate.
 */
public interface ShowAgeCallBack {

    /**
     * @param passed the player may go on (declared old enough, or there is no gate)
     * @param shown  the gate was actually shown to the player and answered
     */
    void ageFinish(boolean passed, boolean shown);
}

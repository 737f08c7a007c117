package com.yy.sdk.linkd;

/**
 * Called on the manager's handler while the manager is locked, only when the sleep mode actually
 * flips.
 */
public interface LinkdManager$ISleepStateChangeListener {
    void onEnterNormalMode();

    void onEnterPushMode();
}

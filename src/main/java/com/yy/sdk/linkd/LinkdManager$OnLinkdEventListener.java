package com.yy.sdk.linkd;

/**
 * Called from onDisconnected for reason 18 while the manager lock is held.
 */
public interface LinkdManager$OnLinkdEventListener {
    void onLinkdKickOff();
}

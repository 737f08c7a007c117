package com.yy.sdk.linkd;

/** Told of each change of the linkd connection state (LinkdManager.LINKD_STATE_*). */
public interface ILinkdConnStatListener {
    void onLinkdConnStat(int state);
}

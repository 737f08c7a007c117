package com.yy.sdk.module.group;

/**
 * Pending entry keyed by seq; infoObj's type selects the timeout report.
 */
class GroupManager$OptionRequest {
    Object infoObj;
    int seq;    // uint
}

package com.yy.sdk.module.group;

import java.util.Vector;

/**
 * Saved per create request; its timeout reports groupNo back.
 */
class GroupManager$CreateGroupObjInfo {
    String groupName;
    int groupNo;
    Vector members = new Vector();
}

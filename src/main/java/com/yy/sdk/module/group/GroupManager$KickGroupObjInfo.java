package com.yy.sdk.module.group;

import java.util.Vector;

/**
 * 内部保存任务的相应数据，为任务回调服务的
 */
class GroupManager$KickGroupObjInfo {
    /**
     * Its timeout reports only gid and sid back.
     */
    long gid;
    Vector kickMembers;
    int sid;
}

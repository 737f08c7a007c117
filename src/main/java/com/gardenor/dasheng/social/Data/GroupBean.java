package com.gardenor.dasheng.social.Data;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.NoAutoIncrement;
import com.rtmap.dbutil.db.annotation.Table;

/**
 * One stored member row of a class group (GroupDao).
 */
@Table(name = "GroupBean")
public class GroupBean {
    @Id
    @NoAutoIncrement
    public String id;
    @Column(column = "groupId")
    public long groupId;
    @Column(column = "groupName")
    public String groupName;
    @Column(column = "userId")
    public long userId;
}

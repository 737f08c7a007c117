package com.gardenor.dasheng.social.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One class group of the class chat, as SocialManager holds it.
 */
public class GroupState {
    public long id;
    public String name;
    public List<GroupMember> members = new ArrayList<GroupMember>();
    public Map<Long, GroupMember> memberMap;
    /**
     * Unread messages of this group.
     */
    public int pendingCount;
    /**
     * The class welcome page is still to be shown.
     */
    public boolean dirty;
    /**
     * Chosen as a forward target.
     */
    public boolean enabled;
    /**
     * A message mentions the user: endTime holds its server id and startTime its sender; both
     * stay negative until one is found.
     */
    public boolean selected;
    public long startTime = -1;
    public long endTime = -1;

    /**
     * Clearing the mention also forgets which message it was.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            startTime = -1;
            endTime = -1;
        }
    }
}

/*
 * Lets the user pick a group member to mention and returns the choice to the calling activity.
 * initData finds the group for the "classId" extra through SocialManager, copies its members,
 * removes the current user and sorts the rest by role, then by letter. When the manager's state is
 * 1, it puts a whole-class entry with id -1 at the front. A tap returns RESULT_OK with the chosen
 * "id" and "name" and finishes. If the group or its member list is missing, no adapter or click
 * listener is set.
 */
package com.gardenor.dasheng.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 群聊@人列表
 */
public class AtListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

    private SocialManager groupData = SocialManager.getInstance();
    /**
     * Replaced in initData by the "classId" extra, which defaults to 0.
     */
    private long classId = -1;
    private ListView mAtlist = null;
    private List<GroupMember> gmList = null;
    private GroupMemberAdapter adapter;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_atlist));
    }

    @Override
    public void init() {
        super.init();
        initTitle("取消", "选择提醒的人", "");
        mAtlist = (ListView) findViewById(R.id.at_list);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        // Logs the cancel; the base class handles the rest of the top-left click.
        MobclickAgent.onEvent(getApplicationContext(), "atuse", "取消本次@");
    }

    @Override
    public void initData() {
        super.initData();
        classId = getIntent().getLongExtra("classId", 0);
        GroupState gs = groupData.findGroup(classId);

        if (gs != null && gs.members != null) {
            // A copy of the group's list, so removing self, sorting and adding the "all" item leave
            // gs.members as it is.
            gmList = new ArrayList<GroupMember>(gs.members);
            removeSelf(gmList);
            sortMemberList(gmList);

            /** 添加“全班同学选项” */
            if (groupData.getState() == 1) {
                // Only the first position is checked for an existing id -1 entry, so the entry is
                // not inserted twice at the front.
                if (gmList.size() == 0 || gmList.get(0).id != -1) {
                    // It is inserted after sorting, so it stays first whatever its role and
                    // letter.
                    addAllItem();
                }
            }

            adapter = new GroupMemberAdapter(this, gmList);
            mAtlist.setAdapter(adapter);
            mAtlist.setOnItemClickListener(this);
        }
    }

    /**
     * Removes the current user from the given list in place. The iterator's remove keeps the loop
     * valid while it walks the list.
     */
    private void removeSelf(List<GroupMember> list) {
        Iterator<GroupMember> iterator = list.iterator();
        while (iterator.hasNext()) {
            GroupMember idx = iterator.next();
            // A member matches when its id, written as a decimal string, equals
            // AppState.userId; only the first match is removed.
            if (TextUtils.equals("" + idx.id, AppState.userId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 添加全班@选项
     */
    private void addAllItem() {
        GroupMember gm = new GroupMember();
        gm.id = -1;
        gm.name = "全班同学";
        gm.letter = "a";
        gm.roleType = "T";
        gmList.add(0, gm);
    }

    /**
     * Sorts in place and ignores a null list. roleType is compared descending, because p2 is
     * compared to p1, and letter ascending. For example, roleType "T" comes before "S", and two
     * "S" members with letters "b" and "a" end up as "a", "b". A null roleType or letter throws
     * NullPointerException.
     */
    public void sortMemberList(List<GroupMember> members) {
        if (members == null) {
            return;
        }

        Collections.sort(members, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                GroupMember p1 = (GroupMember) lhs;
                GroupMember p2 = (GroupMember) rhs;
                return compareMembers(p1, p2);
            }

            public int compareMembers(GroupMember p1, GroupMember p2) {
                // 按照role排
                int result = p2.roleType.compareTo(p1.roleType);
                if (result == 0) {
                    // 再按照letter排
                    result = p1.letter.compareTo(p2.letter);
                }
                return result;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes gmList, the list given to the adapter, so the whole-class row at index
        // 0 returns id -1.
        long atId = gmList.get(position).id;

        if (atId == -1) {
            MobclickAgent.onEvent(getApplicationContext(), "atuse", "@all");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "atuse", "@单个人");
        }

        // The caller reads "id" as a long and "name" as a String from the result Intent.
        data.putExtra("id", atId);
        data.putExtra("name", gmList.get(position).name);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

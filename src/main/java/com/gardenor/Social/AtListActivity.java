/*
 * Lets the user pick a class member to mention and returns the choice to the caller. initData
 * copies the members of the Group that GroupManager holds for the "classId" extra, drops the
 * current user and sorts the rest. When getIdentity returns 1, it also puts an entry with id -1 at
 * the top. A tap sends back that member's id and name with RESULT_OK and closes the page. If the
 * group or its member list is null, no adapter is set and the list stays empty.
 */
package com.gardenor.Social;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.Social.Data.Group;
import com.gardenor.Social.Data.GroupMember;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AtListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

    private GroupManager groupManager = GroupManager.getInstance();
    private GroupMemberAdapter adapter;

    /**
     * Starts at -1; initData replaces it with the extra, or with 0 when the extra is missing.
     */
    private long classId = -1;
    private ListView mAtlist = null;
    private List<GroupMember> gmList = null;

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
        // Logs the cancel after the base class has handled the top-left button.
        MobclickAgent.onEvent(getApplicationContext(), "atuse", "取消本次@");
    }
    
    
    @Override
    public void initData() {
        super.initData();
        classId = getIntent().getLongExtra("classId", 0);
        Group g = groupManager.getGroup(classId);
        if (null != g && null != g.members) {
            // gmList is a copy of the Group's member list, so the removal, sort and insert below
            // leave the Group's own list as it is.
            gmList = new ArrayList<>(g.members);
            removeSelf(gmList);
            sortMemberList(gmList);
            if (groupManager.getIdentity() == 1) {
                // 判断添加"@全部","@全部"永远在gmList首位
                if (gmList.size() == 0 || gmList.get(0).id != -1) {
                    addAllItem();
                }
            }
            adapter = new GroupMemberAdapter(this, gmList);
            mAtlist.setAdapter(adapter);
            mAtlist.setOnItemClickListener(this);
        }
    }

    /**
     * Matches by turning each id into a string (id 42 becomes "42") and comparing it with
     * AppConfig.userId; only the first match is removed.
     */
    private void removeSelf(List<GroupMember> gmlist) {
        Iterator<GroupMember> iterator = gmlist.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals("" + iterator.next().id, AppConfig.userId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 添加“@全部”
     */
    private void addAllItem() {
        GroupMember gm = new GroupMember();
        gm.id = -1;
        gm.name = "全班同学";
        gm.letter = "a";
        gm.roleType = "T";
        // It is inserted after sorting, so this entry stays at index 0 whatever its roleType and
        // letter.
        gmList.add(0, gm);
    }

    public void sortMemberList(List<GroupMember> memberList) {
        if (memberList == null)
            return;
        Collections.sort(memberList, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                return compareMembers(lhs, rhs);
            }

            public int compareMembers(GroupMember lhs, GroupMember rhs) {
                // The arguments are swapped for roleType, so roles sort descending ("T" before
                // "S") while letters sort ascending. Both fields must be non-null for every
                // member.
                int comRoleType = rhs.roleType.compareTo(lhs.roleType);
                if (comRoleType == 0) {
                    // 角色类型(roleType)相同，比较名字。
                    return lhs.letter.compareTo(rhs.letter);
                }
                return comRoleType;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        // The position indexes gmList directly, so position 0 is the id -1 entry when that entry
        // was added.
        long uid = gmList.get(position).id;
        if (uid == -1) {
            MobclickAgent.onEvent(getApplicationContext(), "atuse", "@all");
        }
        else{
            MobclickAgent.onEvent(getApplicationContext(), "atuse", "@单个人");
        }
        i.putExtra("id", uid);
        i.putExtra("name", gmList.get(position).name);
        this.setResult(RESULT_OK, i);
        finish();
    }

}

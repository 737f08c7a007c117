/*
 * Shows all members of one class in a grid, using the list already stored on SocialManager's
 * group, such as the sorted list CManagerActivity stores there, instead of loading it. A tap opens
 * the member's detail screen with the class id and SocialManager's state as the role. A
 * SocialManager listener, added in onResume and removed in onDestroy, redraws the grid when a
 * connection is reported.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GMemberListActivity extends AbsBaseActivity implements OnItemClickListener {
    private static final String TAG = "GMemberListActivity";
    private Context mContext = this;
    private SocialManager socialManager = SocialManager.getInstance();
    private GridView gmember_gridview;
    private ClassMemberGridAdapter adapter;
    private GroupState group;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.gmember_list_activity));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "班级成员", "");
        gmember_gridview = (GridView) findViewById(R.id.gmember_gridview);
        gmember_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ClassMemberGridAdapter(mContext, 0xFF333333);
        gmember_gridview.setAdapter(adapter);
        gmember_gridview.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        long classId = intent.getLongExtra("classId", 0);
        // A missing or zero classId closes the screen at once.
        if (classId == 0) {
            finish();
            return;
        }
        group = socialManager.findGroup(classId);
        // If the group or its member list is not cached yet, the grid stays empty; nothing is
        // loaded here.
        if (group == null || group.members == null) {
            return;
        }

        List<GroupMember> members = group.members;
        adapter.addMembers(members);
    }

    @Override
    public void onResume() {
        super.onResume();
        socialManager.addListener(socialListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        MobclickAgent.onEvent(this, "ClickPhotoinClassmateList");
        Intent intent = new Intent(this, UserDetailActivity.class);
        // The grid position indexes group.members directly, which lines up because that same list
        // was given to the adapter.
        intent.putExtra("userId", "" + group.members.get(arg2).id);
        intent.putExtra("classId", "" + group.id);
        intent.putExtra("role", SocialManager.getInstance().getState());
        startActivity(intent);
    }

    /**
     * On a reported connection the grid is redrawn from the adapter's current data unless the
     * activity is finishing.
     */
    private SocialManager.SocialListener socialListener = new SocialManager.SocialListener() {

        @Override
        public void onConnected() {
            if (isFinishing()) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socialManager.removeListener(socialListener);
    }
}

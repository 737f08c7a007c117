/*
 * Shows a class's ranking list. It reads the class id and the viewer's rank from the launching
 * intent, loads the records in a background task (id 1001), and hands them to a RankAdapter that
 * also gets the viewer's rank. Tapping a row opens that member's detail screen, using the
 * GroupRecord the adapter stores as the clicked view's tag.
 */
package com.gardenor.dasheng.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.GroupRecord;
import com.gardenor.dasheng.social.classchat.ClassInformationDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;

import java.util.List;

import org.json.JSONException;

/**
 * 班级排名列表
 * 
 */
public class ClassRankActivity extends AbsBaseActivity implements TaskCallback {

    private static final String TAG = "ClassRankActivity";

    private Context mContext = this;
    private ListView mRankListView;
    /** list适配器 */
    private RankAdapter mRankAdapter = null;
    /**
     * classId and userRank both default to 0 when the intent extras are missing.
     */
    private long classId;
    private long userRank;
    /** 校验码 默认为空 */
    private String hashCode = "";

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.class_rank_list_activity));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "班级排名", "");
        mRankListView = (ListView) findViewById(R.id.class_lv_rank);
    }

    @Override
    public void initData() {
        super.initData();
        // With no network no spinner starts, and the list stays empty.
        if (!NetUtil.checkNet(mContext)) {
            return;
        }
        startLoadingAnim();
        Intent intent = getIntent();
        classId = intent.getLongExtra("classId", 0);
        userRank = intent.getLongExtra("userRank", 0);
        // 加载班级排名列表任务
        new RankLoadTask(this, this, 1001, classId, hashCode).execute(new Void[0]);
    }

    /**
     * Fetches the rank records for one class and passes extraParam through to fetchMemberRank; a
     * JSONException gives null.
     */
    public static class RankLoadTask extends BaseAsyncTask {
        private long classId;
        private String extraParam;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRank((Void[]) params);
        }

        public RankLoadTask(Activity activity, TaskCallback callback, int taskId, long classId, String param) {
            super(activity, callback, taskId);
            this.classId = classId;
            this.extraParam = param;
        }

        protected List<GroupRecord> loadRank(Void... params) {
            List<GroupRecord> list = null;
            try {
                list = ClassInformationDao.fetchMemberRank(mAppContext, AppState.userId, classId, this.extraParam);
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }
    }

    @Override
    public void onPostExecute(Object result, int from) {
        if (isFinishing()) {
            return;
        }
        // The spinner stops for any finished task, but the list is filled only when task 1001
        // returns data; a null result leaves the list empty.
        stopLoadingAnim();
        if (from == 1001 && result != null) {
            List<GroupRecord> list = (List<GroupRecord>) result;
            mRankAdapter = new RankAdapter(this, list, userRank);
            mRankAdapter.setClickListener(this);
            mRankListView.setAdapter(mRankAdapter);
        }
    }

    /**
     * The adapter's click listener is this activity. After the base handler runs, a view with no
     * GroupRecord tag does nothing. Both ids are sent as strings by prefixing an empty string.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 查看用户详情
        GroupRecord mUserInfo = (GroupRecord) v.getTag();
        if (mUserInfo != null) {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", "" + mUserInfo.id);
            intent.putExtra("classId", "" + classId);
            startActivity(intent);
        }
    }

}

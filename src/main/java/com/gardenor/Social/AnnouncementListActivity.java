/*
 * Lists the announcements of one class and opens a tapped one in AnnounceDetailActivity. When
 * NetUtil.checkNet passes, initData starts AnnouncementListTask for the "classId" extra.
 * onPostExecute receives its result under request id 1001, keeps it in list and hands it to the
 * adapter. onItemClick indexes that same list by row position, so it relies on the adapter showing
 * rows in list order.
 */
package com.gardenor.Social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.Social.Data.AnnounceBean;
import com.gardenor.Social.task.AnnouncementListTask;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AnnouncementListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {
    private static final String TAG = "AnnouncementListActivity";
    
    private Context mContext = AnnouncementListActivity.this;
    private ListView mListview;
    private AnnounceAdapter adapter;
    /**
     * Holds the last result, which is null until a load returns data.
     */
    private List<AnnounceBean> list;
    
    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.announce_list_activity));
    }
    
    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "公告列表", "");
        mListview = (ListView) findViewById(R.id.announce_listview);
        adapter = new AnnounceAdapter(mContext);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Offline, no task starts, the list stays empty and no message is shown.
        if (NetUtil.checkNet(mContext)) {
            // A missing extra falls back to 0, which is still sent with the task.
            long classId = getIntent().getLongExtra("classId", 0);
            startLoadingAnim();
            getAnnouncementList(classId);
        }
    }
    
    private void getAnnouncementList(long classId) {
        AnnouncementListTask task = new AnnouncementListTask(this, this, 1001);
        task.classId = classId;
        task.execute();
    }

    @Override
    public void onPostExecute(Object result, int requestId) {
        if (isFinishing()) return;
        // Any callback stops the animation, whatever its request id.
        stopLoadingAnim();
        if (requestId == 1001) {
            list = (List<AnnounceBean>)result;
            // A null result means the load failed; the adapter keeps whatever it showed before.
            if (list == null) {
                ToastUtil.showError(mContext);
            }
            else {
                adapter.setData(list);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(AnnouncementListActivity.this, "ViewNotice");
        Intent intent = new Intent(mContext, AnnounceDetailActivity.class);
        // The detail page reads this bean back with getSerializableExtra under the same "bean"
        // key.
        intent.putExtra("bean", list.get(position));
        startActivity(intent);
    }
    
}

/*
 * Lists a class's announcements and opens the detail screen for a tapped row. When the network
 * check passes, initData reads the "classId" extra (0 if absent), starts the loading animation and
 * runs LoadNoticeListTask under case id 1001. onPostExecute keeps the returned list in the list
 * field and adds it to the adapter. onItemClick sends the entry at the tapped position of that
 * field to AnnounceDetailActivity as the "bean" extra, where that activity reads it.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.classchat.LoadNoticeListTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 公告列表界面
 */
@SuppressWarnings("unchecked")
public class AnnouncementListActivity extends AbsBaseActivity implements
        AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {
    private static final String TAG = "AnnouncementListActivity";
    private AnnounceAdapter adapter;
    private ListView mListview;
    /**
     * The initializer runs at construction, so mContext is this activity itself.
     */
    private Context mContext = this;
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

        // With no network, no task runs and the loading animation is never started.
        if (NetUtil.checkNet(mContext)) {
            long classId = getIntent().getLongExtra("classId", 0);
            startLoadingAnim();
            getAnnouncementList(classId);
        }
    }

    /**
     * 获取公告列表
     */
    private void getAnnouncementList(long classId) {
        LoadNoticeListTask task = new LoadNoticeListTask(this, this, 1001);
        task.groupId = classId;
        task.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object result, int caseId) {
        if (this.isFinishing())
            return;

        // The animation is stopped before the switch, so it stops for every case id.
        stopLoadingAnim();

        switch (caseId) {
            case 1001:
                list = (List<AnnounceBean>) result;
                // A null result calls UiUtil.clearMessage and leaves the adapter as it was.
                if (list == null) {
                    UiUtil.clearMessage(mContext);
                } else {
                    adapter.addAnnounces(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MobclickAgent.onEvent(this, "ViewNotice");
        Intent intent = new Intent(mContext, AnnounceDetailActivity.class);
        // position is used as an index into the list field, the same list handed to the adapter in
        // onPostExecute; it is sent as a Serializable extra.
        intent.putExtra("bean", list.get(position));
        this.startActivity(intent);
    }

}

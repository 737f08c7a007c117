/*
 * Shows the current user's leave records as a list. initData, when a network is present, creates
 * the list and starts FetchLeaveNoteTask under task id 1001, which reads the records off the UI
 * thread. onPostExecute stores the returned bean, splits its note into list entries through
 * setNeedDate, then posts an empty message. handleMsg answers that message by building a
 * LeaveTimeAdapter on the filled list and setting it on the ListView, so the adapter is only built
 * after setNeedDate has run.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.LeaveTimeAdapter;
import com.gardenor.dasheng.bean.AskLeaveBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.WeakHandler.MessageListener;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 请假记录 */
public class AskLeaveNoteActivity extends AbsBaseActivity implements View.OnClickListener, TaskCallback, MessageListener {
    protected static final String TAG = "AskLeaveNoteActivity";
    private List<String> list;
    private LeaveTimeAdapter adapter;

    private ListView lv_askforlea_note;

    private AskLeaveBean vacaNote;
    private final Context mContext = this;
    /**
     * Messages sent here arrive in handleMsg, which this activity implements as the WeakHandler
     * listener.
     */
    private final Handler mHandler = new WeakHandler(this);

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_askforleavenote));
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "请假记录", "");
        // The ListView is only looked up when a network is present; handleMsg uses it, and
        // handleMsg is only reached after a fetch that also needs a network.
        if (NetUtil.checkNet(mContext)) {
            lv_askforlea_note = (ListView) findViewById(R.id.lv_askforlea_note);
        }
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
        if (NetUtil.checkNet(mContext)) {
            // handleMsg reads list.size(), so the list is created here before the fetch that leads
            // there.
            list = new ArrayList<String>();
            getLeaveTimes();
        }
    }

    /**
     * 获得请假信息
     */
    private void getLeaveTimes() {
        if (!NetUtil.checkNet(this)) {
            UiUtil.showNoNetwork(this);
            return;
        }
        UiUtil.showLoading(this);
        // 1001 is matched in onPostExecute to pick out this task's result.
        FetchLeaveNoteTask asyncTask = new FetchLeaveNoteTask(this, this, 1001);
        asyncTask.execute(new Void[0]);
    }

    /** 设置请假信息 */
    public void setNeedDate() {
        // Clears entries from an earlier load so a repeated fetch does not append the same records
        // again.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        if (vacaNote != null) {
            // Only code 1 fills the list; any other code leaves it empty and the adapter shows no
            // rows. Example: a note "a,b,c" splits into three entries, while String.split drops
            // trailing empty strings, so "a,b," gives two.
            if (1 == vacaNote.getCode()) {
                String[] note = vacaNote.getNote().split(",");
                for (int i = 0; i < note.length; i++) {
                    list.add(note[i]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_change_leave");
        MobclickAgent.onPageStart(AskLeaveNoteActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AskLeaveNoteActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void handleMsg(Message msg) {
        // Skips UI work once the activity is closing, since the message can arrive after finish.
        if (isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();
        LevelLogger.info("AskLeaveNoteActivity", ("list的大小是:" + list.size()));
        adapter = new LeaveTimeAdapter(mContext, list);
        lv_askforlea_note.setAdapter(adapter);
    }

    @Override
    public void onPostExecute(Object data, int taskId) {
        if (isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();
        switch (taskId) {
        case 1001:
            // A null result only dismisses the loading indicator; no message is sent and no
            // adapter is set on the ListView.
            if (data != null) {
                vacaNote = (AskLeaveBean) data;
                setNeedDate();
                mHandler.sendEmptyMessage(0);
            }
            break;
        }

    }

    private static class FetchLeaveNoteTask extends BaseAsyncTask {

        public FetchLeaveNoteTask(Activity activity, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast relies on the task being executed with a Void array, as getLeaveTimes does
            // with new Void[0].
            return fetchLeaveNote((Void[]) params);
        }

        protected AskLeaveBean fetchLeaveNote(Void... params) {
            AskLeaveBean askLeaveBean = null;
            // Any exception is logged and becomes a null result, which onPostExecute ignores.
            try {
                askLeaveBean = UserDao.getVacationNote(AppState.userId, mAppContext);
            } catch (Exception e) {
                LevelLogger.error(TAG, "获取请假信息出错的原因..." + e.toString());
            }
            return askLeaveBean;
        }

    }
}

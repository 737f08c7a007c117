/*
 * Shows the user's weekly study goal and lets them submit a new weekly lesson count. On data init,
 * a background task fetches the goal info under request code 1001, and a non-null result fills
 * three text views through the mTotalCourse, mTotalTIme and mMyGoal fields. Pressing the OK button
 * sends the trimmed input in a second task under request code 1002. onPostExecute tells the two
 * results apart by request code, and a reply to a submission shows a dialog whose first button
 * closes the page.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.MyGoalInfo;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONException;

public class MyGoalChangeActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {

    private static final String TAG = "MyGoalChangeActivity";
    private final Context mContext = MyGoalChangeActivity.this;
    private EditText tv_myaddressSetting_num;
    private TextView tv_mygoal_classnum;
    private TextView tv_mygoal_time;
    private TextView tv_mygoal;
    private Button bt_mygoal_ok;
    /**
     * Filled only by a non-null 1001 result in onPostExecute and then copied into the views by
     * fillData, so they stay null until a load succeeds.
     */
    private String mTotalCourse, mTotalTIme, mMyGoal;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activitymygoalchange));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "我的学习目标", "");

        tv_myaddressSetting_num = (EditText) findViewById(R.id.tv_myaddressSetting_num);
        tv_mygoal_classnum = (TextView) findViewById(R.id.tv_mygoal_classnum);
        tv_mygoal_time = (TextView) findViewById(R.id.tv_mygoal_time);
        tv_mygoal = (TextView) findViewById(R.id.tv_mygoal);
        bt_mygoal_ok = (Button) findViewById(R.id.bt_mygoal_ok);
    }

    @Override
    public void initData() {
        super.initData();
        getGoalInfo();
    }

    private void getGoalInfo() {
        // With no network the method shows the offline hint and returns before the loading
        // animation starts, so no request is made and nothing is left to stop.
        if (!NetUtil.checkNet(this)) {
            UiUtil.showNoNetwork(MyGoalChangeActivity.this);
            return;
        }

        startLoadingAnim();
        // Request code 1001 is the value onPostExecute checks before casting the result to
        // MyGoalInfo.
        new LoadGoalTask(this, this, 1001).execute(new Void[0]);
    }

    public void fillData() {
        tv_mygoal_classnum.setText(mTotalCourse);
        tv_mygoal_time.setText(mTotalTIme);
        tv_mygoal.setText(mMyGoal);
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        bt_mygoal_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_mygoal_ok:
                // The input is trimmed, so an entry of only spaces becomes empty and is rejected
                // below with a toast, sending no request.
                String newmygoal = tv_myaddressSetting_num.getText().toString().trim();
                if ("".equals(newmygoal) || newmygoal == null) {
                    UiUtil.showToast(MyGoalChangeActivity.this, "输入的周目标课时数不能为空");
                    return;
                }

                ChangeMyGoal(newmygoal);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    public void ChangeMyGoal(String goalCount) {
        UiUtil.showLoading(this);
        // Request code 1002 marks the submission; the loading dialog opened above is dismissed in
        // onPostExecute.
        new SetGoalTask(this, goalCount, this, 1002).execute(new Void[0]);
    }

    /**
     * Being static, the task holds no implicit reference to the enclosing activity; the activity
     * is handed in explicitly as the constructor's context and listener.
     */
    private static class LoadGoalTask extends BaseAsyncTask {

        public LoadGoalTask(Activity ctx, BaseAsyncTask.TaskCallback listener, int requestCode) {
            super(ctx, listener, requestCode);
        }

        protected MyGoalInfo loadGoalInfo(Void... params) {
            MyGoalInfo result = null;
            try {
                // A JSONException from this call is logged and turned into null, which
                // onPostExecute ignores without any feedback to the user.
                result = UserDao.getWeekGoal(AppState.userId, mAppContext);
            } catch (JSONException e) {
                LevelLogger.error(TAG, "获取用户数据失败的原因为" + e.toString());
                result = null;
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because the task is started with an empty Void array.
            return loadGoalInfo((Void[]) params);
        }
    }

    private static class SetGoalTask extends BaseAsyncTask {

        private String goalCount;

        public SetGoalTask(Activity ctx, String goalCount, BaseAsyncTask.TaskCallback listener, int requestCode) {
            super(ctx, listener, requestCode);
            this.goalCount = goalCount;
        }

        protected ResBean sendGoal(Void... params) {
            ResBean result = null;
            try {
                // A JSONException is printed and yields null; onPostExecute then returns with no
                // dialog, leaving the page open.
                result = UserDao.setWeekGoal(AppState.userId, goalCount, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendGoal((Void[]) params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(MyGoalChangeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(MyGoalChangeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        // Results that arrive after the page has begun finishing are dropped, so no view or dialog
        // is touched then.
        if (isFinishing()) {
            return;
        }
        // Both indicators are stopped for either request code, since the load starts the animation
        // and the submission shows the loading dialog.
        stopLoadingAnim();
        UiUtil.dismissLoading();
        if (requestCode == 1001) {
            MyGoalInfo goalInfo = (MyGoalInfo) result;
            if (goalInfo == null) {
                return;
            }

            mTotalCourse = goalInfo.getTotalCourse();
            mTotalTIme = goalInfo.getTotalCourseTime();
            mMyGoal = goalInfo.getGoal();

            fillData();
        } else if (requestCode == 1002) {
            ResBean goalInfo = (ResBean) result;
            if (goalInfo == null) {
                return;
            }

            // Code 1 shows the fixed success message; any other code shows the server's remindMsg
            // in the same kind of dialog.
            if (1 == goalInfo.code) {
                showOptionDialog("周目标设置成功，将于下周正式生效", "我知道了", "");
            } else {
                showOptionDialog(goalInfo.remindMsg, "我知道了", "");
            }
        }
    }

    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        // Runs for the dialogs opened in onPostExecute, so acknowledging either a success or a
        // server rejection closes this page.
        finish();
    }
}

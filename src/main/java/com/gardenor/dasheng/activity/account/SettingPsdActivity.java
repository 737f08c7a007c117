/*
 * Sets a new password from two entries that must match, using the user id, mobile number and code
 * passed in the launching intent. On confirm, changePsdTask fills a ChangePsdTask and runs it in
 * the background. The result returns to onPostExecute, which hands it to handleResult and then
 * finishes the screen whatever the outcome. handleResult is static and takes a Context: on code 1
 * it clears the login state in memory and in preferences, clears the cache and cancels
 * notifications.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * desc 设密码页面
 */
public class SettingPsdActivity extends AbsBaseActivity implements OnClickListener, TaskCallback {

    public static final String CODE = "code";
    public static final String KEY_PASSWORD = "key_password";
    public static final String MOBILE = "mobile";
    public static final String USER_ID = "userId";

    private EditText mEtChangepsNewps;
    private EditText mEtCchangepsNewps2;
    private Button mBtChangepsSure;
    private String mUserId;
    private String mMobile;
    private String mCode;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_setting_password));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "修改密码");
        mEtChangepsNewps = (EditText) findViewById(R.id.et_settingPsd_newps);
        mEtCchangepsNewps2 = (EditText) findViewById(R.id.et_settingPsd_newps2);
        mBtChangepsSure = (Button) findViewById(R.id.bt_setPsd_sure);
        mBtChangepsSure.setOnClickListener(this);

    }

    /**
     * Without an intent the three fields stay null, and they are passed to the request as they
     * are.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mUserId = intent.getStringExtra(USER_ID);
        mMobile = intent.getStringExtra(MOBILE);
        mCode = intent.getStringExtra(CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setPsd_sure:
                // Both entries are trimmed, so leading or trailing spaces are not part of the
                // password and an all-space entry counts as empty.
                String newps1 = mEtChangepsNewps.getEditableText().toString().trim();
                String newps2 = mEtCchangepsNewps2.getEditableText().toString().trim();

                if (TextUtils.isEmpty(newps1) || TextUtils.isEmpty(newps2)) {
                    UiUtil.showToast(this, "输入的密码不能为空");
                    return;
                }

                // The two trimmed entries must be equal; for example, "abc " and "abc" match.
                if (TextUtils.equals(newps1, newps2)) {
                    changePsdTask(this, this, 1001, mUserId, mMobile, mCode, newps2);
                } else {
                    UiUtil.showToast(this, "两次输入的新密码不一致");
                    return;
                }
                break;
            default:
                super.onClick(v);
        }
    }


    /**
     * The fields are set before execute because doInBackground reads them from the task, and the
     * parameter array passed is empty.
     */
    public static void changePsdTask(Activity ctx, TaskCallback cb, int taskId, String userId,
            String mobile, String code, String password) {
        ChangePsdTask asyncTask = new ChangePsdTask(ctx, cb, taskId);
        asyncTask.userId = userId;
        asyncTask.mobile = mobile;
        asyncTask.code = code;
        asyncTask.password = password;

        asyncTask.execute(new Void[0]);
    }

    private static class ChangePsdTask extends BaseAsyncTask {
        public String userId;
        public String mobile;
        public String code;
        public String password;

        public ChangePsdTask(Activity ctx, TaskCallback cb, int taskId) {
            super(ctx, cb, taskId);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestChangePsd((Void[]) params);
        }

        protected ResBean requestChangePsd(Void... params) {
            ResBean resBean = null;
            // A JSONException produces a null result after clearMessage; handleResult treats null
            // as a failure.
            try {
                resBean = UserDao.setNewPassword(userId, password, mobile, code, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
                UiUtil.clearMessage(mAppContext);
            }

            return resBean;
        }
    }

    /**
     * The analytics page is reported under ChangePsdActivity's simple name, and onPause ends it
     * under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ChangePsdActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        DataCollect.onPvEvent(this, "PG_change_Password");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChangePsdActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Returns true only when the response code is 1. A null result calls clearMessage, and any
     * other code shows the response's remindMsg, both returning false.
     */
    public static boolean handleResult(Object result, Context context) {
        ResBean resBean = (ResBean) result;
        if (resBean == null) {
            UiUtil.clearMessage(context);
            return false;
        }

        // On success the toast appears before the login state, user id, source, preference entries
        // and talk token are reset.
        if (1 == resBean.code) {
            AppState.needReloadLessons = true; // 标记课程页需重新加载
            // 响应密码修改成功
            UiUtil.showToast2(context, resBean.remindMsg);

            // ------- 清除用户的登录信息----------------
            // 课程页需重新加载
            AppState.needReloadLessons = true;
            // 标记不是第一次运行
            AppState.isLoggedIn = false;
            // 清除内存中的userId
            AppState.userId = "";
            // 清除登录后跟踪推广来源
            AppState.userSource = "";
            AppState.needReloadLessons = true;
            // 设置为未登录
            SharedPreferenceUtil.setBooleanDataIntoSP("login",
                    "isLogin", false);
            // 设置用户登录ID为空
            SharedPreferenceUtil.setStringDataIntoSP("login",
                    "user_id", "");
            SharedPreferenceUtil.setStringDataIntoSP("userstage", "userIsBuy",
                    "");
            SharedPreferenceUtil.setStringDataIntoSP("userstage", "userIsCheck",
                    "");
            SharedPreferenceUtil.setStringDataIntoSP("userstage", "isTrail", "");
            // 清除talk token
            SharedPreferenceUtil.setStringDataIntoSP("token",
                    "talk_token", "");

            // 清除缓存
            FileUtil.clearCache();
            // 清除notification
            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            notificationManager.cancelAll();

            return true;
        } else {
            // 修改失败
            UiUtil.showToast(context, resBean.remindMsg);
        }

        return false;
    }

    /**
     * Results are ignored once the activity is finishing. Task 1001 always closes the screen after
     * handleResult, even when the change failed.
     */
    @Override
    public void onPostExecute(Object result, int taskId) {
        if (isFinishing()) {
            return;
        }
        if (taskId == 1001) {
            handleResult(result, this);
            finish();
        }

    }
}

/*
 * A password change screen: the sure button checks the two new-password fields, shows a loading
 * indicator and runs ChangePasswordTask with the old and new password for AppState.userId. The
 * task's ResBean returns to onPostExecute under id 1001. Code 1 means the change went through,
 * after which the login session is torn down and the guide screen started; any other code shows
 * the server's message. showGotoLoginDialog and dismissDialog share the dialogBuilder field, so at
 * most one dialog is held at a time.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/** 修改密码 */
public class ChangePsdActivity extends AbsBaseActivity implements View.OnClickListener, TaskCallback {
    private static final String TAG = ChangePsdActivity.class.getName();

    /** 旧密码 */
    private EditText mEtChangepsOldps;

    /** 新密码 */
    private EditText mEtChangepsNewps;

    /** 再一次输入新密码 */
    private EditText mEtCchangepsNewps2;

    /** 确定 */
    private Button mBtChangepsSure;

    private final Context mContext = ChangePsdActivity.this;

    private CustomDialog dialogBuilder;

    private Effectstype effect;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_changepassword));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "设置新密码", "");
        mEtChangepsOldps = (EditText) findViewById(R.id.et_changeps_oldps);
        mEtChangepsNewps = (EditText) findViewById(R.id.et_changeps_newps);
        mEtCchangepsNewps2 = (EditText) findViewById(R.id.et_changeps_newps2);
        mBtChangepsSure = (Button) findViewById(R.id.bt_changeps_sure);
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        // mBtChangepsSure is only looked up in init, so this has to run after init.
        mBtChangepsSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_changeps_sure:
            String oldPsd = mEtChangepsOldps.getEditableText().toString().trim();
            String newPsd = mEtChangepsNewps.getEditableText().toString().trim();
            String newPsd2 = mEtCchangepsNewps2.getEditableText().toString().trim();

            if (com.e.a.b.a.i.a(newPsd) || com.e.a.b.a.i.a(newPsd2)) {
                UiUtil.showToast(this, "输入的密码不能为空");
                return;
            }

            // The comparison is exact and case-sensitive on the trimmed texts; on a mismatch
            // nothing is sent.
            if (!newPsd.equals(newPsd2)) {
                UiUtil.showToast(this, "两次输入的新密码不一致");
                return;
            }

            UiUtil.showLoading(this);
            // newPsd2 equals newPsd at this point, so either one could be sent.
            ChangePasswordTask asyncTask = new ChangePasswordTask(this, oldPsd, newPsd2, this, 1001);
            asyncTask.execute(new Void[0]);
            break;

        default:
            // Every other id goes to the base class handler.
            super.onClick(v);
            break;
        }
    }

    public void showGotoLoginDialog(String message) {
        // Any open dialog is closed before a new one replaces dialogBuilder, so an earlier dialog
        // is not left showing without a reference.
        dismissDialog();
        dialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        effect = Effectstype.FadeIn;
        // The dialog can't be closed with the back key; its positive button only calls
        // dismissDialog.
        dialogBuilder.setTitleText((CharSequence) "温馨提示").setTitleColor("#020202")
                .setMessage((CharSequence) message).setMessageColor("#000000").setEffectType(effect)
                .setBackCancelable(false).setPositiveButton((CharSequence) "去登录")
                .setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                }).show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists yet or it is already hidden.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ChangePsdActivity.class.getSimpleName());
        MobclickAgent.onResume(ChangePsdActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChangePsdActivity.class.getSimpleName());
        MobclickAgent.onPause(ChangePsdActivity.this);
    }

    @Override
    public void onPostExecute(Object data, int taskId) {
        if (isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();
        switch (taskId) {
        case 1001: {
            ResBean res = (ResBean) data;
            // A null result, from the task's JSONException path or a null reply, clears the
            // message and stops here.
            if (res == null) {
                UiUtil.clearMessage(mContext);
                return;
            }
            // On success the session is ended. In-memory state, stored login, user stage and
            // talk_token are all cleared, and the class socket logged out, before the guide screen opens.
            if (1 == res.code) {
                UiUtil.showToast2(mContext, res.remindMsg);
                // 退出登录
                SharedPreferenceUtil.setBooleanDataIntoSP("SPChangePsd", "isSuccess", true);
                AppState.isLoggedIn = false;

                AppState.userId = "";
                AppState.userSource = "";
                AppState.needReloadLessons = true;

                // commit writes synchronously, so the cleared login flag and user id are stored
                // before the guide screen starts.
                SharedPreferences ps = getSharedPreferences("login", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor_login = ps.edit();
                editor_login.putBoolean("isLogin", false); // 保存登陆状态
                editor_login.putString("user_id", "");
                editor_login.commit();

                SharedPreferences preferences2 = getSharedPreferences("userstage", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.putString("userIsBuy", "");
                editor2.putString("userIsCheck", "");
                editor2.putString("isTrail", "");
                editor2.commit();

                // 清空存储的talk_token
                SharedPreferences preferences = getSharedPreferences("token", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("talk_token", "");
                editor.commit();
                DensityUtil.clearUserSession(this); // as 设置's 退出登录: the class socket logs out too

                // FileUtil.clear runs, then every notification this app has posted is cancelled.
                FileUtil.clear();
                NotificationManager mNoticeManager = (NotificationManager) this
                        .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                mNoticeManager.cancelAll();

                // The guide screen starts before SocialManager2 is told of the logout, and finish
                // then removes this screen so back does not return to it.
                Intent i = new Intent(ChangePsdActivity.this, GuideActivity.class);
                startActivity(i);

                SocialManager2.getInstance().notifyLogout(4097);

                finish();
            } else {
                // On any other code the server's message is shown and nothing is cleared.
                UiUtil.showToast(mContext, res.remindMsg);
            }
            break;
        }
        }
    }

    /**
     * Copies the two passwords at construction; the request reads the user id from AppState when
     * it runs.
     */
    private static class ChangePasswordTask extends BaseAsyncTask {

        private String oldPassword;
        private String newPassword;

        public ChangePasswordTask(Activity activity, String oldPassword, String newPassword, TaskCallback callback,
                int taskId) {
            super(activity, callback, taskId);
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return changePassword((Void[]) params);
        }

        protected ResBean changePassword(Void... params) {
            ResBean res;
            // On JSONException the stack trace is printed, the message cleared and null returned,
            // which onPostExecute treats as a failure.
            try {
                res = UserDao.editPassword(AppState.userId, oldPassword, newPassword, mAppContext);
            }
            catch (JSONException e1) {
                e1.printStackTrace();
                UiUtil.clearMessage(mAppContext);
                return null;
            }

            return res;
        }

    }
}

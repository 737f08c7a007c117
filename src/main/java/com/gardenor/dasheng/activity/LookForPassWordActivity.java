/*
 * Runs the forgot-password flow by SMS code. A send-code request (1001) starts a 60-second
 * countdown driven by delayed handler messages. A verify request (1002) checks the typed code.
 * Without a "key_password" extra, a verified code opens SettingPsdActivity to choose a new
 * password. With one, SettingPsdActivity.changePsdTask sets it directly (1003), and
 * LoginActivity.LoginTask then logs in (1004). All task results go through onPostExecute keyed on
 * the callback type.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.thirdparty.common.base.util.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.SettingPsdActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.CheckMobileNumBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.userevent.DataCollect;

import org.json.JSONException;

/**
 * 忘记密码接口
 */
public class LookForPassWordActivity extends AbsBaseActivity implements
        View.OnClickListener, BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
    private EditText mEtLookforMobielNum;// 手机号码
    private EditText mEtLookfornNum;// 验证码
    private TextView mTvlookforWaitTime;// 点击获取验证码
    private Button mBtLookforStartCheck;// 开始验证

    private String mMobileNum;// 手机号码
    /**
     * Taken from the "key_password" extra; when present, a verified code resets the password and
     * logs in without showing SettingPsdActivity.
     */
    private String mPassword;// 第一次设置的密码
    private String mCheckCode;// 验证码

    /**
     * True from a successful send until the countdown reaches zero; while true, further send
     * clicks are ignored.
     */
    private boolean mIsSendCheckCode = false;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * NUM_COUNT restores mCountTimer when a countdown ends; DELAY is the tick length in
     * milliseconds.
     */
    private static final int NUM_COUNT = 60;
    private static final int DELAY = 1000;
    /**
     * Handler message code; it travels on the handler, separate from the task callback type of the
     * same value.
     */
    private static final int MSG_COUNT = 1001;
    private int mCountTimer = 60;// 60s倒计时

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_password_for_look));
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_find_password");
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "忘记密码", "");
        mEtLookforMobielNum = (EditText) findViewById(R.id.et_lookfor_mobielnum);
        mEtLookfornNum = (EditText) findViewById(R.id.et_lookfor_num);
        mTvlookforWaitTime = (TextView) findViewById(R.id.tv_lookfor_waittime);
        mBtLookforStartCheck = (Button) findViewById(R.id.bt_lookfor_startcheck);
        mTvlookforWaitTime.setOnClickListener(this);
        mBtLookforStartCheck.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // 如果有密码，用户点击登陆时可以自动登陆
            mPassword = intent.getStringExtra("key_password");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch adds this screen's two actions.
        super.onClick(v);
        switch (v.getId()) {
        // 发送验证码
        case R.id.tv_lookfor_waittime:
            // 防止用户多次点击
            String mobileNum = mEtLookforMobielNum.getEditableText().toString().trim();
            if (mIsSendCheckCode) {
                return;
            }
            // An invalid number stops before any loading indicator or request.
            if (!ValidateUtil.isValidPhone(mobileNum)) {
                UiUtil.showToast(getApplicationContext(), "手机号不合法");
                return;
            }
            UiUtil.showLoading(this);
            new SendCodeTask(LookForPassWordActivity.this, mobileNum, LookForPassWordActivity.this,
                    1001).execute(new Void[0]);
            break;
        // 开始验证
        case R.id.bt_lookfor_startcheck:
            mMobileNum = mEtLookforMobielNum.getEditableText().toString().trim();
            mCheckCode = mEtLookfornNum.getEditableText().toString().trim();

            // Only the code is checked here. An empty number still reaches VerifyCodeTask, which
            // returns null without a request, so it ends in the network-error branch.
            if (StringUtil.isEmpty(mCheckCode)) {
                UiUtil.showToast2(getApplicationContext(), "验证码不能为空");
                return;
            }

            UiUtil.showLoading(this);
            new VerifyCodeTask(LookForPassWordActivity.this, mMobileNum, mCheckCode,
                    LookForPassWordActivity.this, 1002).execute(new Void[0]);
            break;
        default:
            break;
        }
    }

    /**
     * Each tick cancels any queued tick, then decrements. Starting from 60, the first tick after
     * one second shows "59s". After 60 ticks the count reaches 0, the button look and text are
     * restored, sending is unblocked, and the counter is reset to 60.
     */
    @Override
    public void handleMsg(Message msg) {
        mHandler.removeMessages(MSG_COUNT);
        mCountTimer--;
        if (mCountTimer <= 0) {
            mCountTimer = NUM_COUNT;
            mTvlookforWaitTime.setBackgroundResource(R.drawable.bg_openclass_status_yuyue);
            mTvlookforWaitTime.setTextColor(getResources().getColor(R.color.color_1E1E1E));
            mTvlookforWaitTime.setText(getResources().getString(R.string.HuoQuYanZhengMa));
            mIsSendCheckCode = false;
        } else {
            mTvlookforWaitTime.setText(mCountTimer + "s");
            mHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY);
        }
    }

    @Override
    public void onPostExecute(Object object, int CallbackType) {
        // 判断当前页面是否还存在
        if (isFinishing()) {
            // A result arriving after finish is dropped for every callback type, including the
            // password change and login steps.
            return;
        }
        switch (CallbackType) {
        case 1001:
            UiUtil.dismissLoading();
            ResBean resBean = (ResBean) object;
            if (resBean == null) {
                UiUtil.clearMessage(getApplicationContext());
                return;
            }
            if (1 == resBean.code) {
                UiUtil.showToast2(getApplicationContext(), resBean.remindMsg);
                // Verification becomes possible once a code has actually been sent.
                mBtLookforStartCheck.setEnabled(true);
                // 防止用户多次点击
                mIsSendCheckCode = true;
                // 倒计时
                mHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY);
            } else {
                UiUtil.showToast2(getApplicationContext(), resBean.remindMsg);
            }
            break;
        case 1002:
            UiUtil.dismissLoading();
            CheckMobileNumBean checkResBean = (CheckMobileNumBean) object;
            if (checkResBean == null) {
                UiUtil.clearMessage(getApplicationContext());
                UiUtil.showToast2(getApplicationContext(), "网络异常，验证失败");
                return;
            }
            // Code 1 means the code matched; checkResBean.userId is then used by both branches.
            if (checkResBean.code == 1) {
                UiUtil.showToast2(getApplicationContext(), checkResBean.remindMsg);
                // 这里处理两种逻辑，一种是忘记密码界面，一种是登陆界面的快捷登陆
                if (TextUtils.isEmpty(mPassword)) {
                    Intent intent = new Intent(getApplicationContext(),
                            SettingPsdActivity.class);
                    intent.putExtra("userId", checkResBean.userId);
                    intent.putExtra("mobile", mMobileNum);
                    intent.putExtra("code", mCheckCode);
                    startActivity(intent);
                    this.finish();
                    return;
                }
                // 如果是登陆界面，直接将设置密码和登陆合二为一
                SettingPsdActivity.changePsdTask(this, this, 1003, checkResBean.userId, mMobileNum, mCheckCode, mPassword);
            } else {
                UiUtil.showToast2(getApplicationContext(), checkResBean.remindMsg);
            }
            break;
        case 1003:
            // LookForPassWordActivity 和 SettingPsdActivity拿到userid 之后共享同一段代码
            if (object == null) {
                dismiss(mDialog);
                showDefaultErrorHint();
                return;
            }
            // Continues only when handleResult reports success.
            if (SettingPsdActivity.handleResult(object, this) == false) {
                return;
            }
            // 登陆界面
            startLogin(mMobileNum, mPassword);
            break;
        case 1004:
            dismiss(mDialog);
            // The screen closes only when handleResult reports success; otherwise it stays for
            // another attempt.
            if (CheckMobieNumActivity.handleResult(object, this) == true) {
                this.finish();
            }
            break;
        }
    }

    /** 登陆接口 */
    public void startLogin(String user_name, String user_password) {
        // Reuses LoginActivity.LoginTask with this activity as callback, so the LoginBean arrives
        // here as 1004 and never in LoginActivity.
        LoginActivity.LoginTask task = new LoginActivity.LoginTask(LookForPassWordActivity.this,
                LookForPassWordActivity.this, 1004);
        task.userName = user_name;
        task.password = user_password;
        /** 获取设备号 */
        task.deviceId = DensityUtil.getDeviceId(this);
        task.execute(new Void[0]);
    }

    /**
     * 发送验证码
     **/
    private static class SendCodeTask extends BaseAsyncTask {
        String mobileNum;

        public SendCodeTask(Activity ctx, String mobile, TaskCallback callback,
                int callbackType) {
            super(ctx, callback, callbackType);
            mobileNum = mobile;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSmsCode((Void[]) params);
        }

        protected ResBean requestSmsCode(Void... params) {
            try {
                // A JSONException yields null, which onPostExecute treats as a failed send.
                return UserDao.sendVerificationCode(mobileNum, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
                UiUtil.clearMessage(mAppContext);
            }
            return null;
        }
    }

    /** 验证码验证 */
    private static class VerifyCodeTask extends BaseAsyncTask {
        String mobile;
        String checkCode;

        public VerifyCodeTask(Activity ctx, String mobile, String checkCode,
                TaskCallback callback, int callbackType) {
            super(ctx, callback, callbackType);
            this.mobile = mobile;
            this.checkCode = checkCode;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return verifyCode((Void[]) params);
        }

        protected CheckMobileNumBean verifyCode(Void... params) {
            CheckMobileNumBean checkResBean = null;
            // If the number or code is empty, no request is made and null is returned.
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(checkCode)) {
                try {
                    checkResBean = UserDao.checkVerificationCode(mobile,
                            checkCode, mAppContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtil.clearMessage(mAppContext);
                }
            }
            return checkResBean;
        }
    }
}

/*
 * Verifies a phone number by SMS code and then logs the user in. The user requests a code
 * (SendCodeTask, request code 1001), which on success starts a one-second countdown driven by
 * mHandler and handleMsg; mIsSendCheckCode blocks repeat requests until it ends. Submitting the
 * code runs VerifyCodeTask (1002); on success startLogin runs LoginActivity.LoginTask (1003) with
 * the number and password from the Intent. All three results return through onPostExecute,
 * switched on request code, and the static handleResult stores the login state in AppState, shared
 * preferences and a file before the course screen opens.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vendor.core.text.util.StringChecks;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.LoginBean;
import com.gardenor.dasheng.bean.RegistBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class CheckMobieNumActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {

    private final static String TAG = "CheckMobieNumActivity";
    /**
     * Holds this activity as a Context for toasts, network checks and file access.
     */
    private final Context mContext = this;

    private EditText mEtUserNum;    // 用户输入的手机号
    private EditText mEtCheckNum;   // 用户输入的验证码
    private EditText mEtRecommendNum;
    private Button mBtStartCheck;   // 开启验证

    /* 是否需要重置密码 */
    private boolean mNeedPwReset = false;
    private RegistBean mRegistBean;
    private String mUserMobileNum;
    private String mPassWord;
    private String mUserId;
    //应用版本
    private String mVersion;
    //个推CliendId
    private String mClientID = "";
    /* 是否体验课程 */
    private boolean mExperienceTag = false;

    /* 开启倒计时时间 */
    private static final int DELAY = 1000;

    /* 间隔时间总数 */
    private static final int NUM_COUNT = 60; // 60s

    /* 倒计时消息类型 */
    private static final int MSG_COUNT = 1001;

    /* 是否正在发送验证码 */
    private boolean mIsSendCheckCode = false;

    /* 获取验证码及倒计时显示 */
    private TextView tv_check_waittime;

    /**
     * Delivers messages back to handleMsg, which runs the countdown.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    /* 推荐人框 */
    private View mRecommendView;
    /* 倒计时,初始60s */
    private int mCountTimer = NUM_COUNT;

    @Override
    public void setLayout() {
        super.setLayout();
        MobclickAgent.onEvent(getApplicationContext(), "Phonenumver", "验证页面展示");
        View view = initLayout(R.layout.activity_checkmobielnum);
        setContentView(view);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "验证手机号");
        mEtUserNum = (EditText) findViewById(R.id.et_lookfor_mobielnum);
        mEtCheckNum = (EditText) findViewById(R.id.et_lookfor_num);
        mBtStartCheck = (Button) findViewById(R.id.bt_lookfor_startcheck);
        tv_check_waittime = (TextView) findViewById(R.id.tv_lookfor_waittime);

        tv_check_waittime.setOnClickListener(this);
        mBtStartCheck.setOnClickListener(this);
        TextView tvExplain = (TextView) findViewById(R.id.tv_explain);
        tvExplain.setText("手机号仅用于向你发送上课通知，保证您按时上课");
        mRecommendView = findViewById(R.id.rl_recommend_layout);
        mEtRecommendNum = (EditText) mRecommendView.findViewById(R.id.et_lookfor_recommend);
        // The recommender field is always shown; its text is sent with the code, even when empty.
        mRecommendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        mRegistBean = (RegistBean) intent.getSerializableExtra("registInfo");
        mUserMobileNum = intent.getStringExtra("mobile_num");
        mPassWord = intent.getStringExtra("user_password");
        mUserId = intent.getStringExtra("user_id");
        mVersion = DensityUtil.getAppVersion(this);
        // The stored push client id is read from a local file; it is not used elsewhere in the
        // shown code.
        mClientID = FileUtil.readFile(mContext, "GeTuiCliendId.txt");
        mExperienceTag = intent.getBooleanExtra("AC_ORIGIN", false);
        // The number from the Intent is pre-filled only when it passes phone validation.
        if (ValidateUtil.isValidPhone(mUserMobileNum)) {
            mEtUserNum.setText(mUserMobileNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including those passed to the superclass, is refused while offline.
        if (!NetUtil.checkNet(mContext)) {
            UiUtil.showNoNetwork(mContext);
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_lookfor_waittime) {
            MobclickAgent.onEvent(getApplicationContext(), "Phonenumver", "获取验证码");
            // While a code is pending or the countdown runs, further taps are ignored; the flag is
            // cleared in onPostExecute on failure or in handleMsg when the countdown ends.
            if (!mIsSendCheckCode) {
                // 发送验证码
                String mobile = mEtUserNum.getText().toString().trim();

                if (ValidateUtil.isValidPhone(mobile)) {
                    mIsSendCheckCode = true;

                    // 可以加载loading框
                    UiUtil.showLoading(this);
                    // MSG_COUNT doubles as the request code, so the result arrives in the
                    // MSG_COUNT case of onPostExecute.
                    new SendCodeTask(this, mobile, this, MSG_COUNT).execute(new Void[0]);
                } else {
                    UiUtil.showToast(mContext, "手机号不合法");
                }
            }

        } else if (id == R.id.bt_lookfor_startcheck) {
            // 发送输入的验证码和推荐人手机号到服务器
            String checkCode = mEtCheckNum.getEditableText().toString().trim();

            String recommendNum = mEtRecommendNum.getText().toString().trim();
            // 检测用户输入的验证码是否合法
            if (StringUtil.isEmpty(checkCode)) {
                UiUtil.showToast(mContext, "验证码不能为空");
                return;
            }

            // 请求服务器验证
            new VerifyCodeTask(this, checkCode, recommendNum, this, 1002).execute(new Void[0]);
        } else if (id == R.id.bt_register_haveID) {
            // Opens the login screen only for experience-course entry; the screen closes in both
            // cases.
            if (mExperienceTag) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            this.finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void handleMsg(Message msg) {

        // Any pending tick is removed before scheduling the next, so at most one countdown message
        // is queued.
        mHandler.removeMessages(MSG_COUNT);
        mCountTimer--;
        // The first tick arrives with no delay and shows 59s; one tick per second reaches 1s, and
        // the next one, about 59 seconds after the start, resets the label, style and send flag.
        if (mCountTimer <= 0) {
            mCountTimer = 60;
            tv_check_waittime.setBackgroundResource(R.drawable.bg_openclass_status_yuyue);
            tv_check_waittime.setTextColor(getResources().getColor(R.color.color_1E1E1E));
            tv_check_waittime.setText("获取验证码");
            mIsSendCheckCode = false;
        } else {
            tv_check_waittime.setText(mCountTimer + "s");
            mHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY);
        }

    }

    /**
     * 请求服务器获取验证码
     *
     */
    private static class SendCodeTask extends BaseAsyncTask {
        String mobileNum; // 手机号

        public SendCodeTask(Activity activity, String mobile, TaskCallback callback, int reqCode) {
            super(activity, callback, reqCode);
            this.mobileNum = mobile;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestCode((Void[])params);
        }

        /**
         * Returns null if the response cannot be parsed as JSON, which onPostExecute treats as a
         * failed send.
         */
        protected ResBean requestCode(Void... args) {
            ResBean bean = null;
            try {
                bean = UserDao.getCheckCode(mobileNum, AppState.userId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * 验证输入的验证码
     *
     */
    private static class VerifyCodeTask extends BaseAsyncTask {
        String checkCode; // 验证码
        String recommendNum;

        public VerifyCodeTask(Activity activity, String checkCode,
                TaskCallback callback, int reqCode) {
            super(activity, callback, reqCode);
            this.checkCode = checkCode;
        }

        public VerifyCodeTask(Activity activity, String checkCode,String recommendNum,
                TaskCallback callback, int reqCode) {
            super(activity, callback, reqCode);
            this.checkCode = checkCode;
            this.recommendNum = recommendNum;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return verifyCode((Void[])params);
        }

        protected ResBean verifyCode(Void... args) {
            ResBean bean = null;
            try {
                // A JSON error yields null, which the 1002 case reports as a network failure.
                bean = UserDao.setCheckCode(AppState.userId, checkCode, recommendNum,mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * 手机号登录
     */
    public void startLogin(String userMobileNum, String password) {
        // Reuses the login task from LoginActivity; its result comes back as request code 1003.
        LoginActivity.LoginTask task = new LoginActivity.LoginTask(this, this, 1003);
        task.userName = userMobileNum;
        task.password = password;
        task.deviceId = DensityUtil.getAppVersion(this);
        task.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        // Results that arrive after the screen starts closing are ignored, so no view is touched.
        if (CheckMobieNumActivity.this.isFinishing()) //页面需要finsh, 则直接返回
            return;

        switch (requestCode) {
            case MSG_COUNT: {
                ResBean resBean = (ResBean) result;
                UiUtil.dismissLoading();
                // A null result means the request failed, so the send flag is cleared to let the
                // user try again.
                if (resBean == null) {
                    UiUtil.clearMessage(mContext);
                    mIsSendCheckCode = false;
                    return;
                }
                // 判断返回码
                if (1 == resBean.code) {
                    showShortToast(resBean.remindMsg);
                    mBtStartCheck.setEnabled(true);

                    LevelLogger.info(TAG, "倒计时开启");
                    // The countdown starts only after the server accepts the send, with an
                    // immediate first tick.
                    mHandler.sendEmptyMessageDelayed(MSG_COUNT, 0);
                } else {
                    UiUtil.showToast(mContext, resBean.remindMsg);
                    mIsSendCheckCode = false;
                }
            }

            break;

            case 1002:
                ResBean bean = (ResBean) result;
                // A null result means no usable response; the user can submit again.
                if (bean == null) {
                    UiUtil.showToast(mContext, "网络异常，验证失败");
                    return;
                }
                // 判断返回码
                if (1 == bean.code) {
                    AppState.userSource = "y";
                    MobclickAgent.onEvent(getApplicationContext(), "Phonenumver", "验证成功");
                    UiUtil.showToast2(mContext, "验证成功");
                    // Login uses the number and password from the launching Intent, not the number
                    // typed on screen.
                    if (!mNeedPwReset) {
                        startLogin(mUserMobileNum, mPassWord);
                    }
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Phonenumver", "验证失败");
                    UiUtil.showToast(mContext, bean.remindMsg);
                }
                break;
            case 1003:
                // Navigation and finish happen only when handleResult reports a successful login.
                if (CheckMobieNumActivity.handleResult(result, this)) {
                    CourseLauncher.launch(this, 0);
                    SocialManager2.getInstance().notifyLogout(4099);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a non-null LoginBean whose code is 1; any other result shows a toast
     * and returns false. Shared by callers outside this activity, so it takes the Context as an
     * argument.
     */
    public static boolean handleResult(Object result, Context context) {
        LoginBean loginBean = (LoginBean) result;

        // 判断返回码
        if (loginBean != null && 1 == loginBean.code) {

            // Saves the user name and hashed password as one comma-separated line.
            FileUtil.writeFile(context, "UserName.txt", loginBean.username + "," + loginBean.md5Password);

            AppState.userId = loginBean.userId;
            // 是否第一次登录 登录
            AppState.isLoggedIn = true;
            // 是否购买
            AppState.userBuyState = loginBean.userIsBy;
            // 设置启动页广告被展示过
            AppState.needReloadLessons = true;

            // The talk token is kept out of the log, and an empty token never overwrites a stored
            // one.
            String tk = loginBean.talk_token;
            // 不在日志中输出令牌内容
            LevelLogger.info("CheckMobieNumActivity", "验证成功后登陆的mtoken:-->" + (StringChecks.isEmpty(tk) ? "" : "***"));
            if (!StringChecks.isEmpty(tk)) {
                SharedPreferenceUtil.setStringDataIntoSP("token", "talk_token", tk);
            }
            // The logged-in flag and user id are persisted so the state outlives the in-memory
            // AppState.
            SharedPreferenceUtil.setBooleanDataIntoSP("login", "isLogin", true);
            // 存储登陆用户的userId
            SharedPreferenceUtil.setStringDataIntoSP("login", "user_id",
                    AppState.userId);

            SharedPreferenceUtil.setStringDataIntoSP("userstage",
                    "userIsBuy", loginBean.userIsBy);
            SharedPreferenceUtil.setStringDataIntoSP("userstage", "userIsCheck",
                    loginBean.userIsCheck);
            SharedPreferenceUtil.setStringDataIntoSP("userstage",
                    "isTrail", loginBean.isTrail);
            // SDKs are initialized only after the login state is stored.
            MainApplication.getInstance().initSDK();
            return true;
        } else {
            // 显示登录失败
            UiUtil.showToast(context, "网络异常，登录失败");
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visit records a page view and starts the analytics page timer, which onPause ends.
        DataCollect.onPvEvent(this, "PG_Verify_Phone_Number");
        MobclickAgent.onPageStart(CheckMobieNumActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd(CheckMobieNumActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
        // The keyboard is hidden whenever the screen leaves the foreground.
        DensityUtil.hideSoftInput(this);
    }
}

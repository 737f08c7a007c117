/*
 * Runs a username/password login screen. handleLogin validates the input, and LoginTask then runs
 * in the background. Its result returns to onPostExecute with callback type 1001. On success a
 * UserInfoTask follows, and its callback type 1002 stores the nickname. A failed login sets
 * mAutoError and posts MSG_RESET_FLAG through the WeakHandler, so the same credentials are refused
 * locally until handleMsg clears the flag. The activity registers as a SocialManager2 logout
 * listener in init and unregisters in onDestroy. In between, onLogout can finish the screen.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardenor.ac.classroom.view.SlideToast;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.LoginBean;
import com.gardenor.dasheng.bean.UserBean;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.EditTextIconUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class LoginActivity extends BaseLoginActivity implements SocialManager2.LogoutListener,
        BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
    protected static final String TAG = "LoginActivity";
    /**
     * Cool-off in milliseconds: 10 * 1000 = 10000 ms, the time during which an identical retry
     * after a failed login is blocked without contacting the server.
     */
    private static final int DEFAULT_COOL_OFF_TIME = 10 * 1000;
    /**
     * The what value of the delayed message that clears mAutoError; handleMsg and handleLogin both
     * match on it.
     */
    private static final int MSG_RESET_FLAG = 123456;
    /**
     * Intent extra read in initData to prefill the username field.
     */
    public static final String KEY_PHONE_NUM = "key_phone_num";

    private SlideToast myToastView;

    private EditText mEtUserName;
    private EditText mEtPassword;

    private ImageView mIvUserNameFlag;
    private ImageView mIvPasswordFlag;

    private ViewGroup mRoot;

    /**
     * Non-empty when the screen was opened with a "notiInfo" extra. Back navigation then goes to
     * HomeActivity instead of only finishing, and handleCheckAccount forwards the value on
     * success.
     */
    private String mNotiInfo = "";

    /**
     * WeakHandler passes its messages to handleMsg through the MessageListener interface.
     */
    private Handler mHandler = new WeakHandler(this);

    /**
     * Shared by both fields. The username icon is hidden while that field has focus and recomputed
     * when it loses focus. The password field gets the normal color back, undoing the red that
     * showFlagViews sets after a failure.
     */
    protected final View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
            case R.id.et_email:
                if (hasFocus) {
                    mIvUserNameFlag.setVisibility(View.GONE);
                } else {
                    EditTextIconUtil.updateLoginInputIcon(mEtUserName, mIvUserNameFlag);
                }
                break;
            case R.id.et_password:
                mEtPassword.setTextColor(0xff1e1e1e);
                break;
            }
        }
    };

    /**
     * Recomputes the username icon after each edit.
     */
    protected final TextWatcher mTextWatcherEmail = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            EditTextIconUtil.updateLoginInputIcon(mEtUserName, mIvUserNameFlag);
        }
    };

    /**
     * Any password edit restores the normal text color, clearing the error red.
     */
    protected final TextWatcher mTextWatcherPwd = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            mEtPassword.setTextColor(0xff1e1e1e);
        }
    };

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_login));
    }

    @Override
    public void init() {
        super.init();
        // All validation and result messages on this screen go through this SlideToast, shown
        // inside mRoot.
        myToastView = new SlideToast(getApplicationContext());
        myToastView.setBackgroundColorValue(0xffffe4dc);
        mRoot = (ViewGroup) findViewById(R.id.rl_login_root);
        setAutoRefreshNetState(false);
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "登录账号");
        initDebugViews();
        // Paired with removeLogoutListener in onDestroy; while registered, onLogout may finish
        // this screen.
        SocialManager2.getInstance().addLogoutListener(this);
        // initData writes into mEtUserName, so it relies on these lookups having run first.
        initUserInputs();
    }

    private void initUserInputs() {
        mEtUserName = (EditText) findViewById(R.id.et_email);
        mEtUserName.setOnFocusChangeListener(mFocusChangeListener);

        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPassword.addTextChangedListener(mTextWatcherPwd);
        mEtPassword.setOnFocusChangeListener(mFocusChangeListener);

        mIvUserNameFlag = (ImageView) findViewById(R.id.iv_email_del);
        // Clicks on both icons reach onClick, where their cases do nothing beyond the network
        // check.
        mIvUserNameFlag.setOnClickListener(this);
        mIvPasswordFlag = (ImageView) findViewById(R.id.iv_password_del);
        mIvPasswordFlag.setOnClickListener(this);
    }

    /**
     * isValid false paints the password red and switches the username icon to the error drawable.
     * userFlag only sets visibility; INVISIBLE keeps the icon's space, unlike the GONE used on
     * focus.
     */
    private void showFlagViews(boolean userFlag, boolean isValid) {
        mEtPassword.setTextColor(isValid ? 0xff1e1e1e
                : 0xffff3900);
        mIvUserNameFlag.setVisibility(userFlag ? View.VISIBLE : View.INVISIBLE);
        mIvUserNameFlag.setImageResource(isValid ? R.drawable.register_rectangle
                : R.drawable.login_error_default);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getStringExtra returns null when the extra is absent, replacing the "" default;
        // TextUtils.isEmpty treats both alike.
        mNotiInfo = intent.getStringExtra("notiInfo");

        String phoneNum = intent.getStringExtra(KEY_PHONE_NUM);
        mEtUserName.setText(phoneNum);
    }

    @Override
    protected void onTopLeftClicked() {
        if (!TextUtils.isEmpty(mNotiInfo)) {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        /**
         * 当检测到没网络时，弹出当前无网络 点击左上角可返回
         */
        boolean checkNet = true;
        // Clicks on R.id.left skip the network check so back stays usable offline. Any other click
        // while offline only shows the no-network hint.
        if (v.getId() == R.id.left || NetUtil.checkNet(getApplicationContext())) {
            checkNet = false;
        }

        if (checkNet) {
            UiUtil.showNoNetwork(getApplicationContext());
            return;
        }

        int id = v.getId();
        switch (id) {
        case R.id.iv_email_del:
        case R.id.iv_password_del:
            break;
        case R.id.txtView_login_forgetpassword:
            startActivity(new Intent(getApplicationContext(),
                    LookForPassWordActivity.class));
            break;
        case R.id.txtView_login_register:
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.putExtra("whichFrag", 0);
            startActivity(intent);
            break;
        case R.id.btn_login:
            handleLogin();
            break;
        default:
            // Unmatched ids, including R.id.left, are handled by the base class.
            super.onClick(v);
            break;
        }
    }

    /**
     * Credentials of the last submitted attempt, compared in handleLogin while mAutoError is set.
     */
    private String mLastTriedPassWord;
    private String mLastTriedUserName;
    private boolean mAutoError = false;

    /**
     * Checks run in order: empty username, empty password, network, then the local block. Example:
     * "a"/"b" fails, so mAutoError becomes true. Retrying "a"/"b" within 10 s is refused with no
     * request. Changing either value proceeds and clears the flag.
     */
    private void handleLogin() {
        String username = mEtUserName.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            myToastView.show(mRoot, "请输入手机号或邮箱");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            myToastView.show(mRoot, "请输入密码");
            return;
        }
        if (!NetUtil.checkNet(getApplicationContext())) {
            myToastView.show(mRoot, "当前无网络哦...");
            return;
        }
        if (mAutoError && TextUtils.equals(password, mLastTriedPassWord)
                && TextUtils.equals(username, mLastTriedUserName)) {
            myToastView.show(mRoot, "账号或密码输入错误，请修改后重试");
            return;
        }
        mAutoError = false;
        // Cancels a pending reset from an earlier failure. Otherwise, if this attempt also fails,
        // the old message would clear the new block before its full cool-off.
        mHandler.removeMessages(MSG_RESET_FLAG);

        mLastTriedPassWord = password;
        mLastTriedUserName = username;
        startLogin(username, password);
    }

    public void startLogin(String userName, String password) {
        // Drops any previous dialog before showing the progress one; the 1001 branch of
        // onPostExecute dismisses it.
        dismiss(mDialog);
        showProgressDialog("登录中,请等候……");
        // Callback type 1001 routes the LoginBean to the login branch of onPostExecute.
        LoginTask task = new LoginTask(this, this, 1001);
        task.userName = userName;
        task.password = password;
        task.deviceId = DensityUtil.getDeviceId(this);
        task.execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
        MobclickAgent.onResume(getApplicationContext());
        DataCollect.onPvEvent(this, "PG_login");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-showing progress dialog before the window is destroyed.
        dismiss(mDialog);
        mDialog = null;
        SocialManager2.getInstance().removeLogoutListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mNotiInfo)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        this.finish();
    }

    @Override
    public void onLogout(int from) {
        // Only these two source values close the screen; isFinishing prevents a second finish
        // call.
        if (from == 4098 || from == 4099) {
            if (!isFinishing()) {
                this.finish();
            }
        }
    }

    @Override
    protected void onDebugListItemClick(String name) {
        super.onDebugListItemClick(name);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // 调试账号格式：用户名 + "&c@34~" + 密码
        int index = name.indexOf("&c@34~");
        if (index == -1) {
            mEtUserName.setText(name);
            mEtPassword.setText("");
        } else {
            mEtUserName.setText(name.subSequence(0, index));
            // Example: "u1&c@34~pw" gives index 2. The username is "u1", and the password starts
            // at 2 + 6 = 8, giving "pw".
            mEtPassword.setText(name.subSequence(index + 6, name.length()));
        }
    }

    @Override
    public void onPostExecute(Object object, int CallbackType) {
        // Once finishing, only 1002 is still processed, so the nickname fetched after a successful
        // login is stored even though handleCheckAccount may already have closed the screen.
        if (isFinishing() && CallbackType != 1002) {
            return;
        }
        switch (CallbackType) {
        case 1001:
            DensityUtil.dismissDialog(this, mDialog);
            // One event 2001 per attempt. A null result is reported with code "500"; otherwise the
            // server code and username are sent.
            Map<String, Object> eventMap = new TreeMap<String, Object>();
            // Null means LoginTask caught an exception.
            if (object == null) {
                myToastView.show(mRoot, "网络可能异常，登录失败");
                // A transport failure does not mark the inputs as wrong, so the valid style is
                // kept.
                showFlagViews(true, true);
                eventMap.put("code", "500");
                HuiTaiLogCollect.sendRecordData(2001, eventMap);
            } else {
                LoginBean bean = (LoginBean) object;
                handleLoginResult(bean);
                eventMap.put("name", bean.username);
                eventMap.put("code", "" + bean.code);
                HuiTaiLogCollect.sendRecordData(2001, eventMap);
            }
            break;
        case 1002:
            UserBean userBean = (UserBean) object;
            if (userBean == null) {
                return;
            }
            // The nickname is kept both in AppState and in the "login" preferences under
            // "user_name".
            AppState.userNickName = userBean.nickName;
            SharedPreferenceUtil.setStringDataIntoSP("login",
                    "user_name", userBean.nickName);
            break;
        default:
            break;
        }
    }

    private void handleLoginResult(LoginBean loginInfo) {
        // Code 1 is success; any other code shows remindMsg and arms the retry block.
        if (loginInfo != null && 1 == loginInfo.code) {
            showFlagViews(true, true);
            // Stores "username,md5Password" in UserName.txt before the bean is saved.
            FileUtil.writeFile(getApplicationContext(), "UserName.txt", loginInfo.username
                    + "," + loginInfo.md5Password);
            // 登录成功存用户信息
            loginInfo.save();
            handleCheckAccount(loginInfo);
            addAccountToAdapter(loginInfo);
            // The profile request reads AppState.userId in the background; its result returns as
            // 1002.
            new UserInfoTask(this, this, 1002).execute(new Void[0]);
        } else {
            showFlagViews(true, false);
            myToastView.show(mRoot, loginInfo.remindMsg);
            mAutoError = true;
            // Arms the block and schedules its reset after DEFAULT_COOL_OFF_TIME.
            mHandler.sendEmptyMessageDelayed(MSG_RESET_FLAG, DEFAULT_COOL_OFF_TIME);
        }
    }

    /**
     * When userIsCheck is "y", it notifies listeners, flags the book tab for reload, opens
     * HomeActivity and finishes. Otherwise the screen stays open and phone verification starts
     * with the username, user id and password.
     */
    private void handleCheckAccount(LoginBean loginInfo) {
        if (loginInfo == null) {
            return;
        }

        if (TextUtils.equals(loginInfo.userIsCheck, "y")) {
            // onLogout here only reacts to 4098 or 4099, so this notification does not close this
            // screen; the explicit finish below does.
            SocialManager2.getInstance().notifyLogout(4096);
            AppState.needReloadBookTab = true;
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.putExtra("whichFrag", 0);
            intent.putExtra("registerFrom", loginInfo.accountHintText);
            if (!TextUtils.isEmpty(mNotiInfo))
                intent.putExtra("notiInfo", mNotiInfo);
            startActivity(intent);
            this.finish();
        } else {
            // 验证手机号码
            UiUtil.showToast2(getApplicationContext(), "登录成功,去验证手机号");
            Intent cehckPhone = new Intent(getApplicationContext(),
                    CheckMobieNumActivity.class);
            cehckPhone.putExtra("mobile_num", loginInfo.username);
            cehckPhone.putExtra("user_id", loginInfo.userId);
            cehckPhone.putExtra("user_password", loginInfo.password);
            startActivity(cehckPhone);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Only MSG_RESET_FLAG is handled; other what values are ignored.
        switch (msg.what) {
        case MSG_RESET_FLAG:
            mHandler.removeMessages(MSG_RESET_FLAG);
            mAutoError = false;
            break;
        }
    }

    /**
     * 登录接口
     */
    public static class LoginTask extends BaseAsyncTask {
        /**
         * Public fields the caller sets before execute, as both activities' startLogin methods do.
         */
        public String userName;
        public String password;
        public String deviceId;

        public LoginTask(Activity ctx, TaskCallback callback, int callbackType) {
            super(ctx, callback, callbackType);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return login((Void[]) params);
        }

        /**
         * Reads the push client id from a file and calls UserDao. Any exception yields null, which
         * the caller reports as a network failure.
         */
        protected LoginBean login(Void... params) {
            String clientId = FileUtil.readFile(mAppContext, "GeTuiCliendId.txt");
            try {
                return UserDao.userLogin(userName, password, deviceId, clientId,
                        "andr");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /* 获取用户信息 user_info */
    private static class UserInfoTask extends BaseAsyncTask {
        public UserInfoTask(Activity ctx, TaskCallback callback, int callbackType) {
            super(ctx, callback, callbackType);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUserInfo((Void[]) params);
        }

        /** The nickname is saved even when the login screen has finished meanwhile. */
        @Override
        protected void onPostExecute(Object result, Activity activity, boolean isActive) {
            super.onPostExecute(result, activity, true);
        }

        protected UserBean loadUserInfo(Void... params) {
            try {
                // Exceptions are swallowed; a null result makes the 1002 branch return without
                // changes.
                return UserDao.getUserInfo(AppState.userId, mAppContext);
            } catch (Exception e) {
            }
            return null;
        }
    }
}

/*
 * Registers a new account with a phone number and password, then sends the user onward based on
 * the server's reply. The register button trims both fields, and handleRegister checks only the
 * phone format before RegisterTask sends the request off the main thread. onPostExecute closes the
 * progress dialog, lets handleRegisterResult choose the next screen, then logs the outcome. A text
 * watcher on both fields shows a marker while the phone field holds a valid number.
 * mExperienceTag, read from the launching intent, changes where the have-an-account link leads.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.RegistBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseLoginActivity implements BaseAsyncTask.TaskCallback {
    /**
     * Extra key sent to HomeActivity with value 0 after a registration whose isCheck is "y".
     */
    public static final String WITCH_FLAG = "whichFrag";
    protected static final String TAG = "RegisterActivity";
    /**
     * The activity itself, used as the Context for analytics calls, file saving and intents.
     */
    private final Context mContext = this;
    private EditText editTxt_register_email;
    private EditText editTxt_register_password;
    private View mHaveID;// 已有账号
    private TextView txtView_register_tiaokuan;
    private Button btn_register;//注册按钮.
    private TextView mTvTongyi;

    /**
     * Marker shown only while the phone field holds a valid number; mTextWatcher toggles it.
     */
    private View mIvUserNameFlag;

    @Override
    public void setLayout() {
        super.setLayout();
        MobclickAgent.onEvent(getApplicationContext(), "Regtab", "\u6ce8\u518c\u9875\u5c55\u793a");

        View view = initLayout(R.layout.activity_register);
        setContentView(view);
    }

    /**
     * 初始化界面控件
     */
    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u7acb\u5373\u6ce8\u518c");
        mIvUserNameFlag = findViewById(R.id.iv_email_del);
        editTxt_register_email = (EditText) findViewById(R.id.et_email);
        // mTextWatcher is set by a field initialiser, so it already exists when init runs, even
        // though it is declared lower in the class.
        editTxt_register_email.addTextChangedListener(mTextWatcher);
        editTxt_register_password = (EditText) findViewById(R.id.et_password);
        // Both fields share one watcher, which re-checks the phone field whichever field was
        // edited.
        editTxt_register_password.addTextChangedListener(mTextWatcher);
        /*已有账号*/
        mHaveID = findViewById(R.id.bt_register_haveID);
        mHaveID.setOnClickListener(this);
        mTvTongyi = (TextView) findViewById(R.id.txtView_register_tongyi);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    /**
     * True when the intent's "experience" extra is set. It changes the have-an-account path and is
     * passed on as AC_ORIGIN.
     */
    private boolean mExperienceTag = false;

    @Override
    public void initData() {
        super.initData();
        mExperienceTag = getIntent().getBooleanExtra("experience", false);
        SpannableString spanString10 = new SpannableString(getString(R.string.register_xieyi));
        // Only the text from index 10 to the end is clickable, so the string must have at least 10
        // characters or setSpan throws. Tapping it opens XieYiPdfActivity.
        spanString10.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                MobclickAgent.onEvent(getApplicationContext(), "Regtab", "\u7528\u6237\u534f\u8bae");

                Intent intent = new Intent(getApplicationContext(), XieYiPdfActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colour 0xFFFFA300 with no underline replaces the default link style.
                ds.setColor(0xFFFFA300);
                ds.setUnderlineText(false);
            }

        }, 10, spanString10.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTongyi.setText(spanString10);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        mTvTongyi.setMovementMethod(LinkMovementMethod.getInstance());
        txtView_register_tiaokuan = (TextView) findViewById(R.id.txtView_register_tiaokuan);
        SpannableString spanString = new SpannableString(getString(R.string.register_tiaokuan));
        // Underlines characters 0 to 17, so this string needs at least 17 characters.
        spanString.setSpan(new UnderlineSpan(), 0, 17,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView_register_tiaokuan.setText(spanString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register_haveID: {
                if (mExperienceTag) {//如果是从试听过来的，则先打开登录页
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                // Runs in both cases. Without the trial flag this only returns to the previous
                // screen; with it, the login page just started stays on top.
                finish();
            }
            break;

            case R.id.btn_register: {
                // Both values are trimmed, so spaces around the password are not sent.
                String userEmail = editTxt_register_email.getText().toString().trim();
                String password = editTxt_register_password.getText().toString().trim();
                handleRegister(userEmail, password);
            }
            break;


            default:
                super.onClick(v);
                break;
        }
    }

    public void handleRegister(String emailLocal, String emailPassword) {

        // Only the phone number is validated here. The trimmed password goes to the server as it
        // is, even when empty.
        boolean registered = ValidateUtil.isValidPhone(emailLocal);
        if (!registered) {
            UiUtil.showToast2(getApplicationContext(), "\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u5408\u6cd5");
            return;
        }
        showProgressDialog("\u6ce8\u518c\u4e2d,\u8bf7\u7a0d\u540e..");
        // 请求注册
        RegisterTask task = new RegisterTask(this, this, 1001);
        // onPostExecute matches task id 1001 to pick up this task's result.
        task.username = emailLocal;
        task.password = emailPassword;
        task.execute(new Void[0]);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        MobclickAgent.onEvent(getApplicationContext(), "Regtab", "\u8fd4\u56de");
    }

    @Override
    public void onResume() {
        super.onResume();
        // These page-start and resume analytics calls pair with the page-end and pause calls in
        // onPause.
        MobclickAgent.onPageStart(RegisterActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
        DataCollect.onPvEvent(this, "PG-registered");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object obj, int taskId) {
        if (isFinishing()) {
            return;
        }

        if (taskId == 1001) {
            // The dialog shown by handleRegister is closed before any navigation or toast.
            dismiss(mDialog);
            RegistBean bean = (RegistBean) obj;
            handleRegisterResult(bean);
            // Logging runs after handleRegisterResult, even if that has already started another
            // screen and finished. A null bean is recorded with an empty name and code "500".
            Map exKeyVals = new TreeMap<>();
            exKeyVals.put("name", bean != null ? bean.username : "");
            exKeyVals.put("code", bean != null ? "" + bean.code : "500");
            HuiTaiLogCollect.sendRecordData(2000, exKeyVals);
        }
    }

    /**
     * 处理服务器返回注册的结果
     */
    private void handleRegisterResult(RegistBean bean) {
        // Default message, used for a null reply and for failures that carry no remindMsg.
        String tip = "\u6ce8\u518c\u5931\u8d25,\u8bf7\u7a0d\u540e...";

        if (bean == null) {
            UiUtil.showToast(getApplicationContext(), tip);
            return;
        }

        int code = bean.code;

        MobclickAgent.onEvent(getApplicationContext(), "Regtab", "\u7acb\u5373\u6ce8\u518c" + (1 == code ? "\u6210\u529f" : "\u5931\u8d25"));
        String username = bean.username;
        String password = bean.password;
        // 注册成功
        if (1 == code) {
            // Code 1 is success; the user id is stored globally before isCheck decides the next
            // screen.
            AppState.userId = bean.userId;
            String user = bean.isCheck;
            // With isCheck "y", the bean is saved, the phone and MD5 password are stored as
            // "phone,md5" in UserName.txt, and the user goes straight to HomeActivity.
            if (TextUtils.equals(user, "y")) {
                bean.save();
                FileUtil.saveToFile(mContext, "UserName.txt", username + "," + bean.md5Password);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("registerFrom", bean.registerFrom);
                intent.putExtra(WITCH_FLAG, 0);
                intent.putExtra("mobile_num", username);
                intent.putExtra("user_id", bean.userId);
                startActivity(intent);
                finish();
                SocialManager2.getInstance().notifyLogout(4096);
                SocialManager2.getInstance().notifyLogout(4098);

            } else {
                // Any other isCheck value sends the bean, phone, password, user id and trial flag
                // in a Bundle to CheckMobieNumActivity.
                Intent intent = new Intent(this, CheckMobieNumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("registInfo", bean);
                bundle.putString("mobile_num", username);
                bundle.putString("user_password", password);
                bundle.putString("user_id", bean.userId);
                bundle.putBoolean("AC_ORIGIN", mExperienceTag);// 传递体验课来源
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            return;
        }

        // Code 106 opens LookForPassWordActivity with the typed password instead of showing a
        // toast.
        if (code == 106) {
            // 打开找回密码页
            Intent intent = new Intent(mContext, LookForPassWordActivity.class);
            intent.putExtra("key_password", password);
            startActivity(intent);
            finish();
            return;
        }

        // Other codes show the server's remindMsg if it is present. For example, code 0 with an
        // empty remindMsg shows the default tip.
        if (!TextUtils.isEmpty(bean.remindMsg))
            tip = bean.remindMsg;

        UiUtil.showToast(getApplicationContext(), tip);
    }

    /*--文本输入监听----*/
    private final TextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            String string = editTxt_register_email.getText().toString().trim();
            // The marker shows only when ValidateUtil.isValidPhone accepts the trimmed text;
            // anything else hides it.
            if (ValidateUtil.isValidPhone(string)) {
                mIvUserNameFlag.setVisibility(View.VISIBLE);
            } else {
                mIvUserNameFlag.setVisibility(View.GONE);
            }
        }

    };

    /**
     * 注册任务
     */
    private static class RegisterTask extends BaseAsyncTask {

        /**
         * 手机号
         */
        public String username;

        /**
         * 登录密码
         */
        public String password;


        @Override
        protected Object doInBackground(Object[] params) {
            return requestRegister((Void[]) params);
        }

        public RegisterTask(Activity a, TaskCallback c, int taskId) {
            super(a, c, taskId);
        }

        /**
         * 注册请求
         */
        protected RegistBean requestRegister(Void... params) {
            RegistBean result = null;
            try {
                // A JSONException is swallowed and null is returned, which the activity treats as
                // a failed registration with log code "500".
                result = UserDao.userRegister(username, password, mAppContext);
            } catch (JSONException e) {
            }
            return result;
        }
    }
}

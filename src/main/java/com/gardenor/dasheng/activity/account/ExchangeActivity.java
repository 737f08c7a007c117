/*
 * Lets the user redeem an experience-card code. A confirm dialog gates a background ExchangeTask,
 * and its answer switches the page from the input panel to the success panel. The status extra on
 * the launching intent picks the starting panel. A status of "1" leaves the OK button without a
 * click listener, so an already-redeemed page cannot send again. The code typed at the first click
 * is kept in mExchangeCode until the dialog's OK starts the task with id 1001, and the task passes
 * the server's reminder text to the toast through the static mExchangeResultMsg.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONObject;

/**
 * @ClassName: ExchangeActivity
 * 兑换页面
 */
public class ExchangeActivity extends AbsBaseActivity implements TaskCallback {
    private static final String TAG = ExchangeActivity.class.getSimpleName();
    public static final String KEY_EXCHANGE_STATUS = "status";
    public static final String KEY_EXCHANGE_TITLE = "title";
    /**
     * Filled from the intent in init. Only "1" counts as already redeemed; any other value, null
     * included, shows the input panel.
     */
    private String mExchangeStatus = "";
    private String mExchangeTitle = "兑换体验卡";
    /**
     * Holds the trimmed code from the last OK click on the input panel. The dialog's OK sends this
     * value, not whatever the field holds by then.
     */
    private String mExchangeCode = "";
    private Button mBtnExchangeOk;
    private EditText mEditExchangeCode;
    private Dialog mDialog;
    private LinearLayout mLlExchangeSuccess;
    /**
     * Static so the nested static ExchangeTask can set it from its worker thread; onPostExecute
     * reads it on the UI thread. Each request resets it to the default before it is overwritten
     * when the server answers with code 1.
     */
    private static String mExchangeResultMsg = "兑换失败，请稍后再试!";
    private LinearLayout mLlNoExchange;

    @Override
    public void setLayout() {
        super.setLayout();
        this.setContentView(initLayout(R.layout.activity_account_exchange));
    }

    @Override
    public void init() {
        super.init();
        mEditExchangeCode = (EditText) findViewById(R.id.edit_exchange_code);
        mBtnExchangeOk = (Button) findViewById(R.id.btn_exchange_ok);
        mLlExchangeSuccess = (LinearLayout) findViewById(R.id.ll_exchage_success);
        mLlNoExchange = (LinearLayout) findViewById(R.id.ll_exchage);

        Intent intent = getIntent();
        if (intent != null) {
            mExchangeStatus = intent.getStringExtra(KEY_EXCHANGE_STATUS);
            mExchangeTitle = intent.getStringExtra(KEY_EXCHANGE_TITLE);
        }
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), mExchangeTitle);

        // Putting the constant first also handles a missing extra, where getStringExtra gives
        // null.
        if ("1".equals(mExchangeStatus)) {
            mLlExchangeSuccess.setVisibility(View.VISIBLE);
            mLlNoExchange.setVisibility(View.GONE);
        } else {
            mLlExchangeSuccess.setVisibility(View.GONE);
            mLlNoExchange.setVisibility(View.VISIBLE);
            mBtnExchangeOk.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the switch below reacts only to this screen's
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exchange_ok:
                mExchangeCode = mEditExchangeCode.getText().toString().trim();
                // Input made only of spaces trims to length 0, so it is refused here and no dialog
                // opens.
                if (mExchangeCode.length() == 0) {
                    UiUtil.showToast2(getApplicationContext(), "请输入兑换码!");
                    return;
                }
                showExchangeClass();
                break;
            // These two ids belong to the dialog's buttons. showExchangeClass assigns mDialog
            // before it wires them to this listener.
            case R.id.btn_cancel:
                mDialog.dismiss();
                break;
            case R.id.btn_ok:
                mDialog.dismiss();
                // The loading animation is stopped in onPostExecute when the task reports back
                // under id 1001.
                startLoadingAnim();
                new ExchangeTask(this, mExchangeCode, this, 1001).execute(new Void[0]);
                break;
        }
    }

    /**
     * 兑换确认对话框
     */
    private void showExchangeClass() {
        // 创建自定义样式dialog
        mDialog = new Dialog(this, R.style.MyDialog);
        mDialog.setContentView(R.layout.mydialog_closeac);
        TextView contentTextView = (TextView) mDialog.findViewById(R.id.dialog_ac_cont);
        Button mBtnCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button mBtnOk = (Button) mDialog.findViewById(R.id.btn_ok);
        // Outside taps do not close the dialog, so the user has to choose cancel or OK.
        mDialog.setCanceledOnTouchOutside(false);
        contentTextView.setText("您确定要兑换吗？兑换后体验卡将充值到当前账户中。");
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // A result that arrives after the activity has started finishing is dropped without
        // touching any views.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        switch (taskId) {
            case 1001:
                String exchangeResult = (String) result;
                // The result is the task's status string. It is "" on any failure and "0" when the
                // server's res has no status, so only an explicit "1" counts as success.
                if ("1".equals(exchangeResult)) {// 兑换成功
                    // Sets the shared AppState.needReloadUserInfo flag after a successful
                    // redemption.
                    AppState.needReloadUserInfo = true;
                    mLlExchangeSuccess.setVisibility(View.VISIBLE);
                    mLlNoExchange.setVisibility(View.GONE);
                } else {// 不能兑换，弹提示
                    // Shows the server's remindMsg when the reply had code 1, otherwise the
                    // default failure text the task set. remindMsg becomes "" when res lacks it.
                    UiUtil.showToast2(getApplicationContext(), mExchangeResultMsg);
                }
                break;
        }
    }

    /**
     * Runs one redemption request in the background. The code is fixed when the task is built, and
     * the outcome goes back through the callback with the given task id.
     */
    public static class ExchangeTask extends BaseAsyncTask {
        String exchangeCode = "";

        public ExchangeTask(Activity context, String exchangeCode, TaskCallback callback, int taskId) {
            super(context, callback, taskId);
            this.exchangeCode = exchangeCode;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestExchange((Void[]) params);
        }

        /**
         * 根据兑换码,兑换体验卡
         */
        protected String requestExchange(Void... params) {
            String exchangeStr = "";
            String exchangeResult = "";
            // Reset for each request so that a message from an earlier exchange never shows up in
            // this one's toast.
            mExchangeResultMsg = "兑换失败，请稍后再试!";
            try {
                exchangeStr = UserDao.useCoupon(AppState.userId, exchangeCode, mAppContext);
                JSONObject jsonObject = new JSONObject(exchangeStr);
                // getInt throws when code is missing or not a number, which leads to the catch.
                // Any code other than 1 leaves exchangeResult empty.
                if (1 == jsonObject.getInt("code")) {
                    JSONObject exchangeJsonObject = jsonObject.getJSONObject("res");
                    mExchangeResultMsg = exchangeJsonObject.optString("remindMsg", "");
                    exchangeResult = exchangeJsonObject.optString("status", "0");
                }
            } catch (Exception e) {
                // Network, parsing and missing-field errors all end here, giving the default
                // message and an empty result.
                mExchangeResultMsg = "兑换失败，请稍后再试!";
                LevelLogger.error(TAG, "兑换体验卡时信息错误的原因为..." + e.toString());
            }
            return exchangeResult;
        }
    }

}

/*
 * Lets the user pay part or all of an order's remaining balance with Alipay or, when it is
 * installed, WeChat Pay. The order id, total and remaining amount arrive as string extras in
 * initData, and the remaining amount is parsed to an int. That int caps what the amount field
 * accepts and gates the pay button. Pressing OK registers this activity as PayController's static
 * callback and starts payment with a type code; onPayStart, onSdkPayStart and onPayResult then
 * drive the loading indicator and the outcome. A success dialog flags cached user, school, lesson
 * and order data for reload before closing the screen.
 */
package com.gardenor.dasheng.purchase;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;

/**
 * 支付
 */
public class PayOrderActivity extends AbsBaseActivity implements TextWatcher, PayController.PayCallback {

    public static final String KEY_ALL_AMOUNT = "all_number";

    public static final String KEY_LEFT_AMOUNT = "left_number";

    public static final String KEY_ORDER_ID = "order_id";

    private ImageView mIvWxPay;

    private ImageView mIvAliPay;

    private Button mBtnOk;

    private String mOrderId;

    private String mAllAmount;

    private TextView mTvRestAmount;

    private String mLeftAmountStr;

    /**
     * Remaining balance as an int; 0 means the extras were missing or gave 0, and both the pay
     * button and the pay-all shortcut refuse to go on in that case.
     */
    private int mLeftAmount = 0;

    private EditText mEditPayAmount;

    private View mRlAliPAy;

    private View mRlWxPAy;

    private TextView mTvSelectedAllAmount;

    private TextView mTvAllAmount;

    /**
     * Kept so showDialog can dismiss an earlier dialog and the button handler can check that it is
     * still showing.
     */
    private CustomDialog mDialogBuilder;

    @Override
    public void setLayout() {
        super.setLayout();

        View root = initLayout(R.layout.activity_pay_order);
        setContentView(root);
    }

    @Override
    public void init() {
        super.init();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "订单支付 ");

        mIvAliPay = (ImageView) findViewById(R.id.iv_alipay);

        mIvWxPay = (ImageView) findViewById(R.id.iv_wx_pay);

        mEditPayAmount = (EditText) findViewById(R.id.editTxt_pay_amount);

        mIvAliPay = (ImageView) findViewById(R.id.iv_alipay);

        mTvRestAmount = (TextView) findViewById(R.id.tv_rest_amount);

        mRlAliPAy = findViewById(R.id.rl_ali_pay);

        mRlWxPAy = findViewById(R.id.rl_wx_pay);

        mTvSelectedAllAmount = (TextView) findViewById(R.id.tv_payall_amount);

        mTvAllAmount = (TextView) findViewById(R.id.tv_order_amount);

        mBtnOk = (Button) findViewById(R.id.btn_ok);

        // 是否显示微信支付方式
        PayController.initWxApi(this);
        // The WeChat API is initialised before isWxInstalled is asked; without WeChat the row is
        // removed, so Alipay is the only row left to pick.
        if (PayController.isWxInstalled()) {
            mRlWxPAy.setVisibility(View.VISIBLE);
        } else {
            mRlWxPAy.setVisibility(View.GONE);
        }

        // Alipay starts selected, so pressing OK without touching either row pays by Alipay (type
        // code 2).
        mIvAliPay.setSelected(true);

        mBtnOk.setOnClickListener(this);

        mRlWxPAy.setOnClickListener(this);

        mRlAliPAy.setOnClickListener(this);

        mEditPayAmount.addTextChangedListener(this);

        mTvSelectedAllAmount.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // With no extras the order fields stay null and mLeftAmount stays 0, which later blocks
        // payment.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showErrorHint("数据加载失败，请重试");
            return;
        }

        mOrderId = bundle.getString(KEY_ORDER_ID);

        mAllAmount = bundle.getString(KEY_ALL_AMOUNT);

        mLeftAmountStr = bundle.getString(KEY_LEFT_AMOUNT);

        mLeftAmount = DensityUtil.parseIntOrDefault(mLeftAmountStr, 0);

        mTvAllAmount.setText("￥" + mAllAmount);

        mTvRestAmount.setText("￥" + mLeftAmountStr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The two payment rows act as a radio pair: each click selects one icon and clears the
        // other.
        switch (v.getId()) {
            case R.id.rl_wx_pay:
                mIvAliPay.setSelected(false);
                mIvWxPay.setSelected(true);
                break;

            case R.id.rl_ali_pay:
                mIvAliPay.setSelected(true);
                mIvWxPay.setSelected(false);
                break;

            case R.id.btn_ok:
                // A zero balance is treated as a load failure and stops before the entered amount
                // is checked.
                if (mLeftAmount == 0) {
                    UiUtil.showToast2(getApplicationContext(), "数据加载失败，请重试");
                    return;
                } else {
                    boolean alipay = mIvAliPay.isSelected();
                    boolean wxpay = mIvWxPay.isSelected();
                    String amount = mEditPayAmount.getText().toString().trim();
                    // Only a positive amount passes, so empty input or "0" shows the prompt; the
                    // cap to the remaining balance was already applied while typing in
                    // afterTextChanged.
                    if (TextUtils.isEmpty(amount) || (DensityUtil.parseIntOrDefault(amount, 0) <= 0)) {
                        UiUtil.showToast2(getApplicationContext(), "请输入本次支付金额");
                        return;
                    }

                    LogUtil.logPay("everything is fine, pay start");

                    // The callback is a static slot, so it is set just before startPay and cleared
                    // again in onPayResult and onDestroy. Alipay uses type code 2 and WeChat 1,
                    // and each branch first logs an analytics event.
                    PayController.initWxApi(this);
                    PayController.setPayCallback(this);

                    if (alipay) {
                        com.umeng.analytics.MobclickAgent.onEvent(this, "Spinpay", "支付宝支付");
                        PayController.getInstance().startPay(mOrderId, amount, 2, this);
                    } else if (wxpay) {
                        com.umeng.analytics.MobclickAgent.onEvent(this, "Spinpay", "微信支付");
                        PayController.getInstance().startPay(mOrderId, amount, 1, this);
                    } else {
                        UiUtil.showToast2(getApplicationContext(), "请选择支付方式");
                    }
                }
                break;

            case R.id.tv_payall_amount:
                if (mLeftAmount > 0) {
                    // Fills in the whole remaining balance; this equals the cap, so
                    // afterTextChanged leaves it as is.
                    mEditPayAmount.setText("" + mLeftAmount);
                } else {
                    UiUtil.showToast2(getApplicationContext(), "数据加载失败，请重试");
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static callback so PayController keeps no reference to this activity once it
        // is destroyed.
        PayController.setPayCallback(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = s.toString().trim();
        // Clamps typed input to the remaining balance: with a balance of 300, typing 500 becomes
        // 300 and the cursor moves to the end. Text that does not parse maps to -1, which never
        // exceeds a balance of 0 or more, so it is left alone. The setText call runs this method
        // again, but the new value equals the balance, which ends the repeat.
        int lastAmount = DensityUtil.parseIntOrDefault(amount, -1);
        if (lastAmount > mLeftAmount) {
            mEditPayAmount.setText("" + mLeftAmount);
            mEditPayAmount.setSelection(mEditPayAmount.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    } @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)  {
    }

    @Override
    public void onPayResult(int result, int paytype, String error) {
        // Unregisters first, then hides any loading indicator left from onPayStart. Result 0 opens
        // the success dialog, -2 shows the cancel toast, and any other code shows the returned
        // error or a generic message.
        PayController.setPayCallback(null);
        LogUtil.logPay("PurchaseDetailActivity, onPayResult: " + result + "," + paytype + "," + error);
        UiUtil.dismissLoading();
        if (result == 0) {
            showDialog();
        } else if (result == -2) {
            UiUtil.showToast2(getApplicationContext(), "取消支付");
        } else {
            // 优先显示返回的错误信息
            String message = TextUtils.isEmpty(error) ? "操作失败，请重试" : error;

            UiUtil.showToast2(getApplicationContext(), message);
        }
    }

    private void showDialog() {
        if (mDialogBuilder != null) {
            mDialogBuilder.dismiss();
            mDialogBuilder = null;
        }
        // Checked after the old dialog is dismissed, so no new window is shown for an activity
        // that is already finishing.
        if (isFinishing()) {
            return;
        }
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        mDialogBuilder.setTitleText("温馨提示").setTitleColor("#020202").setMessage("支付成功").setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("知道了")
                .setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reload flags on AppState and MyOrderActivity, the user-info preload
                        // and finish run only while the dialog is still showing, so other screens
                        // refresh after a successful payment.
                        if (mDialogBuilder != null) {
                            if (mDialogBuilder.isShowing()) {
                                mDialogBuilder.dismiss();
                                AppState.needReloadUserInfo = true;
                                AppState.needReloadSchoolTab = true;
                                AppState.needReloadLessons = true;
                                UserDao.preloadUserInfo();
                                MyOrderActivity.NEED_REFRESH = true;
                                finish();
                            }
                        }
                    }
                }).show();
    }

    @Override
    public void onPayStart(int type) {
        // 发出支付请求，未跳转sdk支付，展示loading
        LogUtil.logPay("onPayStart callback, type:" + type);
        // Dismissed again either in onSdkPayStart, once the payment SDK takes over, or in
        // onPayResult.
        UiUtil.showLoading(this);
    }

    @Override
    public void onSdkPayStart(int type) {
        // 已经跳出sdk支付，清除loading
        LogUtil.logPay("onSdkPayStart callback, type:" + type);
        UiUtil.dismissLoading();
    }
}

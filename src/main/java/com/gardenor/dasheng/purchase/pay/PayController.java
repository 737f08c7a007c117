package com.gardenor.dasheng.purchase.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through WeChat or Alipay. The server (/Pay/confirmOrder) gives the parameters of
 * the order; the payment SDK takes the payment and its answer goes to the registered PayCallback
 * (for WeChat by way of WXPayEntryActivity). An order counts as paid only when the SDK says so.
 */
public class PayController {

    /** Same app id as WXPayEntryActivity, which receives WeChat's answer. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** Told when a payment starts, when the SDK takes over, and of the result. */
    public interface PayCallback {
        void onPayStart(int type);

        void onSdkPayStart(int type);

        /** result: 0 paid, -2 cancelled, -1 failed; error is the server's message or null. */
        void onPayResult(int result, int paytype, String error);
    }

    private static PayController instance;
    private static IWXAPI wxApi;
    private static PayCallback payCallback;
    private static String orderNo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    public static void initWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID);
            wxApi.registerApp(WX_APP_ID);
        }
    }

    public static boolean isWxInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    /** The order of the payment started last, which the order check sends back to the server. */
    public static String getOrderNo() {
        return orderNo;
    }

    /**
     * Pays orderId. payType 1 is WeChat, 2 Alipay, -1 lets the server pick; amount is sent only
     * with a pay type.
     */
    public void startPay(final String orderId, final String amount, final int payType, final Activity activity) {
        orderNo = orderId;
        initWxApi(activity);
        PayCallback callback = payCallback;
        if (callback != null) {
            callback.onPayStart(payType);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayOrder order = UserDao.queryPayParams(activity, orderId, AppState.userId, amount,
                        payType < 0 ? "" : String.valueOf(payType));
                pay(order, activity);
            }
        }).start();
    }

    /** Hands order to its payment SDK; runs off the main thread. */
    void pay(PayOrder order, Activity activity) {
        if (!TextUtils.isEmpty(order.errorMessage)) {
            postResult(PayOrder.RESULT_FAILED, order.payType, order.errorMessage);
            return;
        }
        if (order.payType == PayOrder.PAY_TYPE_WECHAT) {
            PayReq req = new PayReq();
            req.appId = order.appId;
            req.partnerId = order.partnerId;
            req.prepayId = order.prepayId;
            req.nonceStr = order.nonceStr;
            req.timeStamp = order.timeStamp;
            req.packageValue = order.packageValue;
            req.sign = order.sign;
            postSdkStart(order.payType);
            // WeChat answers through WXPayEntryActivity; only a request it refuses ends here.
            if (!wxApi.sendReq(req)) {
                postResult(PayOrder.RESULT_FAILED, order.payType, "请先安装微信");
            }
        } else if (order.payType == PayOrder.PAY_TYPE_ALIPAY) {
            postSdkStart(order.payType);
            String result = new PayTask(activity).pay(order.orderInfo, true);
            LogUtil.logPay("alipay result: " + result);
            postResult(PayOrder.alipayResult(result), order.payType, null);
        } else {
            postResult(PayOrder.RESULT_FAILED, order.payType, "支付失败，请重试！");
        }
    }

    private void postSdkStart(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.onSdkPayStart(type);
                }
            }
        });
    }

    private void postResult(final int result, final int type, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.onPayResult(result, type, error);
                }
            }
        });
    }
}

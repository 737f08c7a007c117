package com.gardenor.dasheng.purchase.pay;

import org.json.JSONObject;

/**
 * What the server gives for paying one order (/Pay/confirmOrder): the parameters the payment SDK
 * of payType needs, or errorMessage when the order can't be paid.
 */
public class PayOrder {

    /** Pay types as the server and the pay pages number them. */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /** Results handed to PayController.PayCallback.onPayResult. */
    public static final int RESULT_PAID = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELLED = -2;

    public int payType = -1;
    /** Set when the order can't be paid; null on an order ready for the SDK. */
    public String errorMessage = "支付失败，请重试！";

    // WeChat pay
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    // Alipay
    public String orderInfo;

    /** Reads the "res" object of a successful reply for pay type payType. */
    public static PayOrder parse(JSONObject res, int payType) {
        PayOrder order = new PayOrder();
        order.payType = payType;
        order.errorMessage = null;
        order.appId = res.optString("appid");
        order.partnerId = res.optString("partnerid");
        order.prepayId = res.optString("prepayid");
        order.nonceStr = res.optString("noncestr");
        order.timeStamp = res.optString("timestamp");
        order.packageValue = res.optString("package");
        order.sign = res.optString("sign");
        order.orderInfo = res.optString("orderInfo");
        return order;
    }

    /**
     * The pay result for the text that the Alipay SDK returns, e.g. "resultStatus={9000};memo={};
     * result={...}": 9000 is paid, 6001 cancelled by the user, anything else failed.
     */
    public static int alipayResult(String sdkResult) {
        String status = null;
        if (sdkResult != null) {
            for (String part : sdkResult.split(";")) {
                part = part.trim();
                if (part.startsWith("resultStatus=")) {
                    status = part.substring("resultStatus=".length()).replace("{", "").replace("}", "").trim();
                }
            }
        }
        if ("9000".equals(status)) {
            return RESULT_PAID;
        }
        if ("6001".equals(status)) {
            return RESULT_CANCELLED;
        }
        return RESULT_FAILED;
    }
}

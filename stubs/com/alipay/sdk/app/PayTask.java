/*
 * Stand-in for the Alipay SDK's payment task (the SDK is not served by any registry). No payment
 * service is reached here, so every order comes back unpaid, with the failure status 4000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={no payment service here};result={}";
    }
}

/*
 * Receives the WeChat SDK's response after a payment, passes the result to the callback registered
 * on PayController, and then closes itself. onCreate and onNewIntent both hand the incoming intent
 * to the IWXAPI, which calls back into onResp. onReq ignores requests.
 */
package com.gardenor.dasheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付完成时, 此回调在APP内部. 因此可通过回调及时的通知学生是否已购买成功
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	String TAG = "wxPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the same api instance
		// handles it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.logPay("wxPayEntry-onPayFinish, errCode = "+resp.errCode);
		PayController.PayCallback callback = PayController.getPayCallback();
		// With no registered callback, the response is dropped after logging and the activity
		// closes.
		if(callback == null){
			finish();
			return;
		}
		// Only responses of type 5, which the inline note marks as the payment callback, reach the
		// callback. Any other type closes the activity and leaves the registered callback in
		// place.
		if (resp.getType() == 5) {//支付回调
			// Codes 0, -1 and -2 pass through unchanged and any other code is reported as -1. For
			// example, errCode -3 becomes onPayResult(-1, 1, null). The second argument is always
			// 1.
			if (resp.errCode == 0) {
				callback.onPayResult(0, 1, null);
			} else if (resp.errCode == -1) {
				callback.onPayResult(-1, 1, null);
			} else if (resp.errCode == -2) {
				callback.onPayResult(-2, 1, null);
			} else {
				callback.onPayResult(-1, 1, null);
			}
			// Clears the registered callback once a payment result has been delivered.
			PayController.setPayCallback(null);
		}
		
		finish();
	}
}

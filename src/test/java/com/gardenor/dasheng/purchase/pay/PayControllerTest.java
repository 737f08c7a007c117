package com.gardenor.dasheng.purchase.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

	@After
	public void tearDown() {
		PayController.setPayCallback(null);
	}

	/** The payment SDKs' stand-ins take no payment, so an order handed to either ends unpaid. */
	@Test
	public void anOrderThatTheSdkDidNotPayIsReportedFailed() throws Exception {
		final List<String> told = new ArrayList<String>();
		PayController.setPayCallback(new PayController.PayCallback() {
			public void onPayStart(int type) {
			}

			public void onSdkPayStart(int type) {
				told.add("sdk " + type);
			}

			public void onPayResult(int result, int paytype, String error) {
				told.add(result + " " + paytype + " " + error);
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayController.initWxApi(activity);
		PayController controller = PayController.getInstance();

		controller.pay(PayOrder.parse(new JSONObject("{\"orderInfo\":\"out_trade_no=7\"}"), PayOrder.PAY_TYPE_ALIPAY),
				activity);
		controller.pay(PayOrder.parse(new JSONObject("{\"prepayid\":\"wx7\"}"), PayOrder.PAY_TYPE_WECHAT), activity);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("sdk 2", PayOrder.RESULT_FAILED + " 2 null", "sdk 1",
				PayOrder.RESULT_FAILED + " 1 请先安装微信"), told);
	}
}

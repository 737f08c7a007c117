package com.gardenor.dasheng.purchase.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	@Test
	public void onlyTheSdkStatus9000CountsAsPaid() {
		assertEquals(PayOrder.RESULT_PAID, PayOrder.alipayResult("resultStatus={9000};memo={};result={ok}"));
		assertEquals(PayOrder.RESULT_CANCELLED, PayOrder.alipayResult("resultStatus={6001};memo={用户取消};result={}"));
		assertEquals(PayOrder.RESULT_FAILED, PayOrder.alipayResult("resultStatus={4000};memo={};result={}"));
		assertEquals(PayOrder.RESULT_FAILED, PayOrder.alipayResult("memo={9000}"));
		assertEquals(PayOrder.RESULT_FAILED, PayOrder.alipayResult(null));
	}

	@Test
	public void anOrderIsPayableOnlyOnceTheServerGaveItsParameters() throws Exception {
		assertNotNull(new PayOrder().errorMessage);
		PayOrder order = PayOrder.parse(new JSONObject("{\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\"}"),
				PayOrder.PAY_TYPE_WECHAT);
		assertNull(order.errorMessage);
		assertEquals("wx1", order.prepayId);
		assertEquals("Sign=WXPay", order.packageValue);
	}
}

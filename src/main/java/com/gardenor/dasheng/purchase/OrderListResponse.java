/*
 * Parses an order list reply into a response code, a message and a list of orders. Each order
 * carries its amounts, status, time and a list of notices. The top-level parse reads the "res"
 * object and passes each entry of its "list" array to OrderInfo.parse. That method in turn passes
 * each "extend_list" entry to OrderNotice.parse.
 */
package com.gardenor.dasheng.purchase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListResponse {
	
	public static class OrderNotice {
		public int type;
		public String content;
		public String validEnd;
		
		public static OrderNotice parse(JSONObject elem) {
			if (elem == null) {
				return null;
			}
			
			OrderNotice info = new OrderNotice();
			
			// A missing type gives -1. validEnd uses optString with no fallback, so a missing key
			// gives an empty string.
			info.type = elem.optInt("type", -1);
			info.content = elem.optString("content", "");
			info.validEnd = elem.optString("valid_end");
			
			return info;
		}
	}
	
	public static class OrderInfo {
		public String orderId;
		public String title;
		public String orderMoney;
		public String leftMoney;
		public String payMoney;
		public String refundStatus;
		public String agreementUrl;
		public String time;
		public int status;
		public List<OrderNotice> extendList;
		
		public static OrderInfo parse(JSONObject elem) {
			OrderInfo info = new OrderInfo();
			
			info.orderId = elem.optString("order_id", "");
			info.title = elem.optString("title", "");
			info.orderMoney = elem.optString("order_money", "");
			info.leftMoney = elem.optString("left_money", "");
			info.payMoney = elem.optString("pay_money", "");
			info.refundStatus = elem.optString("refund_status", "");
			info.agreementUrl = elem.optString("agreement_url", "");
			// An empty or missing refund status is replaced by a fixed default text, so after
			// parsing the field is never empty.
			if (TextUtils.isEmpty(info.refundStatus)) {
				info.refundStatus = "已支付";
			}
			info.time = elem.optString("time", "");
			info.status = elem.optInt("status", -1);
			
			// extendList stays null when the key is missing. Entries that are not objects come
			// back null from optJSONObject and are skipped.
			JSONArray array = elem.optJSONArray("extend_list");
			if (array != null) {
				int size = array.length();
				info.extendList = new ArrayList<OrderNotice>(size);
				
				for (int i = 0; i < size; ++i) {
					OrderNotice t = OrderNotice.parse(array.optJSONObject(i));
					if (t != null) {
						info.extendList.add(t);
					}
				}
			}
			
			return info;
		}
	}
	
	public int code;
	public List<OrderInfo> orders;
	public String message;
	
	public static OrderListResponse parse(JSONObject rlt) throws JSONException {
		OrderListResponse response = new OrderListResponse();
		
		response.code = rlt.optInt("code", -1);
		JSONObject res = rlt.optJSONObject("res");
		// Returns null rather than the partly filled response, so callers must handle null when
		// "res" is absent.
		if (res == null) {
			response.orders = null;
			response.message = "数据加载失败，请重试";
			return null;
		}
		
		response.message = res.optString("remindMsg", "");
		
		JSONArray array = res.optJSONArray("list");
		// A missing or empty list gives a response whose orders are null but whose message is
		// still set.
		if (array == null || array.length() <= 0) {
			response.orders = null;
			return response;
		}
		
		int size = array.length();
		List<OrderInfo> orders = new ArrayList<OrderInfo>(size);
		OrderInfo info;
		for (int i = 0; i < size; ++i) {
			// getJSONObject throws JSONException when an entry is not an object, which stops the
			// whole parse.
			info = OrderInfo.parse(array.getJSONObject(i));
			if (info != null) {
				orders.add(info);
			}
		}
		
		response.orders = orders;
		
		return response;
	}
}

/*
 * Carries a numeric status code for responses mapped by field name, plus a holder for a reminder
 * message.
 */
package com.gardenor.okgo;

public class FastBaseResp {
	public int code;

	public static class BaseRes {
		public String remindMsg;
	}
}

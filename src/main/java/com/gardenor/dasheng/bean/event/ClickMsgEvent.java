/*
 * Carries no data; only its type tells receivers what happened.
 */
package com.gardenor.dasheng.bean.event;

public class ClickMsgEvent {
	public ClickMsgEvent(){
	}
}

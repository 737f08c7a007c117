/*
 * Carries a tips string, set once through the constructor.
 */
package com.gardenor.dasheng.network;

public class LogoutEvent {
	
	public String tips;

	public LogoutEvent(String tt) {
		this.tips = tt;
	}
}

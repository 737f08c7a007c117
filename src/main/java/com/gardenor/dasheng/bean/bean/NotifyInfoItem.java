/*
 * Plain serializable holder for one notification item's value, auto-login flag and landing page
 * field.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

public class NotifyInfoItem implements Serializable{
	
	private static final long serialVersionUID = 4117251956057845067L;

	public String value;
	public int autoLogin;
	public String landPage;
}

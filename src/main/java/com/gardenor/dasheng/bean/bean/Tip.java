/*
 * Plain serializable holder for a tip's title and its count, which is kept as a string.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

public class Tip implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String title;
	public String num;

}

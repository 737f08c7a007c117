/*
 * Serializable holder for one unit: its id, its name and the UnitItem entries it contains.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;
import java.util.List;

public class UnitItemInfo implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String id;
	public String name;
	public List<UnitItem> items;

}

/*
 * Holds one page of HongBaoBean entries with page count, message and code, all set by the
 * constructor; totalPage is kept as a string.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class HongBaoListBean {
	
	public List<HongBaoBean> hbList;
	public String totalPage;
	public String remindMsg;
	public int code;
	
	public HongBaoListBean(int code , List<HongBaoBean> hbList, String totalPage,
			String remindMsg) {
		super();
		this.code = code;
		this.hbList = hbList;
		this.totalPage = totalPage;
		this.remindMsg = remindMsg;
	}

}

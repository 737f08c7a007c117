/*
 * Holds booking reply data: remind message, appointment id, teach type and two nested parts for
 * appointment and continuation details. getInstance hands out one shared instance, while the
 * public constructors still create separate ones.
 */
package com.gardenor.dasheng.bean;

public class DoReserveRep extends BaseBean<DoReserveRep> {
	private static DoReserveRep mReserveRep;
	private String remindMsg;
	private String AppointID;
	private String teachType;

	/**
	 * Creates the shared instance on first call and returns that same object afterwards, so values
	 * set through its setters are seen by every later caller of getInstance.
	 */
	public static DoReserveRep getInstance() {
		if (mReserveRep == null) {
			mReserveRep = new DoReserveRep();
		}

		return mReserveRep;
	}

	private DoReserveAppointRep appointInfo;
	private DoReserveCountinueRep continueInfo;

	public DoReserveRep() {
	}

	/**
	 * Stores the given references as they are, so the nested objects are shared with the caller.
	 */
	public DoReserveRep(String remindMsg, String appointID, String teachType,
			DoReserveAppointRep appointInfo,
			DoReserveCountinueRep continueInfo) {
		this.remindMsg = remindMsg;
		this.AppointID = appointID;
		this.teachType = teachType;
		this.appointInfo = appointInfo;
		this.continueInfo = continueInfo;
	}

	public String getRemindMsg() {
		return remindMsg;
	}

	public void setRemindMsg(String remindMsg) {
		this.remindMsg = remindMsg;
	}

	public String getAppointID() {
		return AppointID;
	}

	public void setAppointID(String appointID) {
		this.AppointID = appointID;
	}

	public String getTeachType() {
		return teachType;
	}

	public void setTeachType(String teachType) {
		this.teachType = teachType;
	}

	public DoReserveAppointRep getAppointInfo() {
		return appointInfo;
	}

	public void setAppointInfo(DoReserveAppointRep appointInfo) {
		this.appointInfo = appointInfo;
	}

	public DoReserveCountinueRep getContinueInfo() {
		return continueInfo;
	}

	public void setContinueInfo(DoReserveCountinueRep continueInfo) {
		this.continueInfo = continueInfo;
	}
}

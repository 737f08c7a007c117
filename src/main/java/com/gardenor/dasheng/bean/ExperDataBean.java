/*
 * Wraps a list of strings that the constructor and setter store as given and the getter returns
 * unchanged.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class ExperDataBean {
	
	private List<String> reservationOK;

	public ExperDataBean(List<String> reservationOK) {
		super();
		this.reservationOK = reservationOK;
	}

	public List<String> getReservationOK() {
		return reservationOK;
	}

	public void setReservationOK(List<String> reservationOK) {
		this.reservationOK = reservationOK;
	}
	
}

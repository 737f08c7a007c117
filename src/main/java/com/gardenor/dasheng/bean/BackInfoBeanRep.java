/*
 * Carries one scoring result. The first group is the eof, overall and tipId numbers, a fluency
 * breakdown and a list of detail entries. The five-argument constructor fills that group.
 * recordId, conversationBean and words have no accessors and are set directly on the public
 * fields.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

public class BackInfoBeanRep{

	public int eof;
	public int overall;
	public int tipId; 
	public BackInfoFluencyBean fluency;
	public ArrayList<BackInfoDetailsBean> Details;
	public byte[] recordId; 
	public ConversationBean conversationBean;
	public List<String[]> words;

	public BackInfoBeanRep() {

	}

	/**
	 * Leaves recordId, conversationBean and words null.
	 */
	public BackInfoBeanRep(int eof, int overall, int tipId,
			BackInfoFluencyBean fluency, ArrayList<BackInfoDetailsBean> details) {
		super();
		this.eof = eof;
		this.overall = overall;
		this.tipId = tipId;
		this.fluency = fluency;
		this.Details = details;
	}

	public int getEof() {
		return eof;
	}

	public void setEof(int eof) {
		this.eof = eof;
	}

	public int getOverall() {
		return overall;
	}

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public int getTipId() {
		return tipId;
	}

	public void setTipId(int tipId) {
		this.tipId = tipId;
	}

	public BackInfoFluencyBean getFluency() {
		return fluency;
	}

	public void setFluency(BackInfoFluencyBean fluency) {
		this.fluency = fluency;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this bean.
	 */
	public ArrayList<BackInfoDetailsBean> getDetails() {
		return Details;
	}

	public void setDetails(ArrayList<BackInfoDetailsBean> details) {
		this.Details = details;
	}

	/**
	 * recordId, conversationBean and words are not included in the text.
	 */
	@Override
	public String toString() {
		return "BackInfoBean [eof=" + eof + ", overall=" + overall + ", tipId="
				+ tipId + ", fluency=" + fluency + ", Details=" + Details + "]";
	}

	

}

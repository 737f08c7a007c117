/*
 * Serializable holder for one list entry with title, time, money and type as strings, share fields
 * that start empty and an int id; toString shows only the first four.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class HongBaoBean implements Serializable{

    public String title;
    public String time;
    public String money;
    public String type;
    public String targetUrl = "";
    public String imgUrl = "";
    public String shareContent = "";
    public int id;
    
	@Override
	public String toString() {
		return "HongBaoBean [title=" + title + ", time=" + time + ", money="
				+ money + ", type=" + type + "]";
	}
    
}

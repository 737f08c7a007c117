/*
 * Plain serializable holder for one shared link: its title, URL, image URL and thumbnails string.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

/**
 * 对应单个分享信息
 * 
 */
public class TalkLink implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String title;
	public String url;
	public String imgUrl;
	public String thumbnails;
}

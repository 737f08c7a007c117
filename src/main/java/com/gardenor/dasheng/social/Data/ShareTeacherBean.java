/*
 * Holds a shared teacher card and maps it to and from a TYPE_SHARE_TEACHER chat message. The
 * fields id, pic, score, star, name and content pair with shareId, shareIcon, shareScore,
 * shareStar, shareName and content, so a round trip keeps all six.
 */
package com.gardenor.dasheng.social.Data;

import java.io.Serializable;

public class ShareTeacherBean implements Serializable{
	public String id;
	//图片
	public String pic;
	//得分
	public String score;
	//标签
	public String star;
	//名称
	public String name;
	//内容
	public String content;
	
	/**
	 * A given item keeps its other fields; only type and the six share fields change.
	 */
	public static BaseMessageItem toMessageItem(BaseMessageItem item,ShareTeacherBean bean) {
		if (item == null) {
			item = new BaseMessageItem();
		}
		item.type = BaseMessageItem.TYPE_SHARE_TEACHER;
		item.content = bean.content;
		item.shareIcon = bean.pic;
		item.shareName = bean.name;
		item.shareScore = bean.score;
		item.shareStar = bean.star;
		item.shareId = bean.id;
		return item;
	}
	public static ShareTeacherBean fromMessageItem(BaseMessageItem item) {
		ShareTeacherBean bean=new ShareTeacherBean();
		bean.id=item.shareId;
		bean.name=item.shareName;
		bean.content=item.content;
		bean.pic=item.shareIcon;
		bean.score=item.shareScore;
		bean.star=item.shareStar;
		return bean;
	}

}

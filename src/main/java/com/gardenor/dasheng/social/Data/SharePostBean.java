/*
 * Carries a post or open-class share and converts it to and from a TYPE_SHARE_POST chat message.
 * fromMessageItem and toMessageItem map the same five pairs of fields in opposite directions: post
 * id, title, text, image url and page url. A round trip therefore keeps only those, and the
 * thumbnail bitmap, big image url and sharetype are not carried. fillFromPost and
 * fillFromOpenClass overwrite the share fields from a post or open-class detail object.
 */
package com.gardenor.dasheng.social.Data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.dasheng.community.data.PostInfoBean;
import com.gardenor.dasheng.util.UrlBuilder;

import java.io.Serializable;

/**
 * 分享文章/ 分享公开课 实体类
 */
public class SharePostBean implements Serializable {

	/**
	 * Values for sharetype.
	 */
	public static final int SHARETYPE_POST = 1;// 分享帖子
	public static final int SHARETYPE_COURSE = 2;// 分享公开课
	public static final String KEY_URL = "url";
	public static final String KEY_SHARE_URL = "share_url";
	public static final String KEY_SHARE_IMG = "share_img";
	public static final String KEY_SHARE_TITLE = "share_title";
	public static final String KEY_SHARE_CONTENT = "share_content";

	/** 帖子ID */
	public String postId;
	/** 默认图片缩略图 */
	public Bitmap defaultThumbnail;
	/** 帖子/公开课 分享 缩略圖 */
	public String shareImgUrl = "";
	/** 帖子/公开课 分享 标题 */
	public String shareTitle = "Acme Learning";
	/** 帖子/公开课 分享 跳转页面 */
	public String shareUrl = "www.acme.example";
	/** 帖子/公开课 分享 内容 */
	public String shareText = "Acme Learning";
	/** 帖子大图打开地址 */
	public String bigImageUrl;
	/** 分享文章 或 课程 */
	public int sharetype;

	/**
	 * 由聊天消息实体转换
	 */
	public static SharePostBean fromMessageItem(BaseMessageItem item) {
		// Reads the share fields without checking item.type.
		SharePostBean shareBean = new SharePostBean();
		shareBean.postId = item.shareId;
		shareBean.shareTitle = item.shareName;
		shareBean.shareText = item.content;
		shareBean.shareImgUrl = item.shareIcon;
		shareBean.shareUrl = item.networkPath;
		return shareBean;
	}

	/**
	 * 转换为聊天消息的实体
	 */
	public static BaseMessageItem toMessageItem(BaseMessageItem item,
			SharePostBean bean) {
		// A null item gets a new message. A given item keeps its other fields, such as ids and
		// send state, and only type and the five share fields are replaced.
		if (item == null) {
			item = new BaseMessageItem();
		}
		item.type = BaseMessageItem.TYPE_SHARE_POST;
		item.shareId = bean.postId;
		item.shareName = bean.shareTitle;
		item.shareIcon = bean.shareImgUrl;
		item.content = bean.shareText;
		item.networkPath = bean.shareUrl;
		return item;
	}

	/**
	 * PostInfo 转换为SharePostBean, 用于分享帖子。
	 */
	public void fillFromPost(PostInfoBean.PostsInfo info) {
		this.postId = info.id;
		// The title is fixed, and the text puts a fixed prefix before the post title. An empty or
		// null webUrl falls back to the default page.
		this.shareTitle = "Acme";
		this.shareImgUrl = info.pic;
		this.shareText = "Acme Learning:" + info.title;
		if (TextUtils.isEmpty(info.webUrl))
			this.shareUrl = "www.acme.example";
		else
			this.shareUrl = info.webUrl;
	}

	/**
	 * OpenClassBean 转换为SharePostBean
	 */
	public void fillFromOpenClass(OpenClassDetailBean info) {
		// A null detail leaves the bean unchanged.
		if (info == null)
			return;
		this.postId = info.id;
		this.shareTitle = "Acme公开课直播啦";
		this.shareImgUrl = info.pic;
		// The text names the teacher and puts the class title in brackets.
		this.shareText = String.format("%s老师正在Acme直播【%s】，快来看看吧。", info.teaName,
				info.title);
		// A non-empty share url gets res=APP and Y=1 added through UrlBuilder. Otherwise the null
		// or empty value is copied, replacing the default url.
		if (!TextUtils.isEmpty(info.shareUrl)) {
			UrlBuilder builder = new UrlBuilder(info.shareUrl);
			builder.addParam("res", "APP");
			builder.addParam("Y", "1");
			this.shareUrl = builder.build();
		} else {
			this.shareUrl = info.shareUrl;
		}
	}

}

/*
 * Response type for account assets. res holds lists of usable, unusable and expired asset entries
 * plus explanation items, each bound by fastjson from the JSON key named in its JSONField.
 */
package com.gardenor.dasheng.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.gardenor.dasheng.network.FastBaseResp;

import java.util.List;

/**
 * Description: 账户资产信息数据结构
 */
public class MyAssetResp extends FastBaseResp {
	public AssetData res;

	public static class AssetData extends BaseRes {
		@JSONField(name = "enable")
		public List<MyAssetBean> enable;
		@JSONField(name = "disable")
		public List<MyAssetBean> disable;
		@JSONField(name = "list")
		public List<ExplainBean> list;
		@JSONField(name = "expired")
		public List<MyAssetBean> expired;
	}

	public static class MyAssetBean {
		/**资产名称*/
		public String text;
		/**0代表普通资产，1代表升级包*/
		public String type;
		public String valid_end_msg;
		/**1:可正常使用，0:不可用*/
		public String status;
		public int id;
		/** 2:证书概念 **/
		public int groupStatus;
		/**资产分系统课时数量*/
		public int content;

		/**资产分等级列表*/
		@JSONField(name = "assetCompliance")
		public JSON mAssetCom;
	}

	/**
	 * AssetCompliance declares the adult, kid and total keys, but mAssetCom keeps assetCompliance
	 * as raw fastjson JSON rather than this type, leaving conversion to the reader.
	 */
	public static class AssetCompliance
	{
		/**成人课时包课时数量*/
		@JSONField(name = "adult")
		public int adult;
		/** 儿童课时包课时数量 **/
		@JSONField(name = "kid")
		public int kid;
		/** 通用课时数量总和 **/
		@JSONField(name = "total")
		public int total;
	}
	
	/**证书概念列表*/
	public static class ExplainBean {
		
		/**标题*/
		@JSONField(name = "title")
		public String title;
		
		/**内容*/
		@JSONField(name = "content")
		public String content;
	}
}

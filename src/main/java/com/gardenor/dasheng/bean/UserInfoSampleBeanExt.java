package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class UserInfoSampleBeanExt implements Serializable{

	/**
	 * The fixed id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6278633777029343213L;
	
	 /**
     * user_info 里的 ext 开始
     * */
   public String current_enlevel;//英语水平
   public String purpose_desc;//学习目的
   public String occup;//便捷小智基础语言对话需要的参数
	
   /**
    * ext结束
    * */
}

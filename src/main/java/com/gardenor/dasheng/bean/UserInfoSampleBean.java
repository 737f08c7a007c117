/*
 * Serializable holder for the test-user status response: a code plus its nested result object.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

/**
 * <p> 约课测试用户状态接口返回数据 </p>
 */
public class UserInfoSampleBean implements Serializable {
	
	private static final long serialVersionUID = -2503619623631088465L;
	public String code;
	public UserInfoSampleBeanRes UserInfoSampleBeanRes;
}

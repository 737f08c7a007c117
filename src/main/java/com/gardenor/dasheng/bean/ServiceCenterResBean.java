/*
 * Serializable response payload holding the category list and a message that is shown to the user.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceCenterResBean implements Serializable {

	public List<ServiceCenterTypeBean> list;
	public String remindMsg;

}

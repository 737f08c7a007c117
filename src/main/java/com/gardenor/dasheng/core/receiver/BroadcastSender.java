package com.gardenor.dasheng.core.receiver;

import android.content.Context;

/**
 * FileName: BroadcastSender.java
 * 
 * @Description: 广播发送对象
 */

public class BroadcastSender {
	
	/**
	 * 推荐时间变化的广播，目前为空实现
	 * @param mContext 上下文
	 */
	public static void SendRecTimeBroadcast(Context mContext){
	}
	
	//上课方式变化的广播，目前为空实现
	public static void SendLessionWayBroadcast(Context mContext){
	}

	
}

package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.socket.PacketHeader;

/**
 * @ClassName: HangupResponseBean 
 * @Description: 上课或者续时间，挂断请求返回类 
 *
 */
public class HangupResponseBean extends PacketHeader {
	
	/** 通讯结果
	   0：成功  
	 -1：系统相关错误（内存、数据库等）   
	 -2：课程未开始
	 -3：课程已结束
	 -4：超出可提前上课时间
	 -5：超出可续课时间
	 -6：课程状态错误
	 -7：学生正在上课
	 -8：老师正在上课
	 -9：人数超出
	 -200：客户端收发错误
	 -201：解包错误
	 -202：课程不存在
	 -1005：分配channel错误（无可用channel，无连接）*/
	public  int rspCode;

}

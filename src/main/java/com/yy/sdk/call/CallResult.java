/*
 * Integer codes for why a call ended, grouped into local, remote and server causes, plus two
 * end-status values. Each value is a small number shifted left by 8 bits.
 */
package com.yy.sdk.call;

public class CallResult {
	public CallResult() {
	}

	/**
	 * The two status values are 256 and 512, the same numbers as CALLEND_REASON_LOCAL_NORMAL_STOP
	 * and CALLEND_REASON_LOCAL_LINKD_DISCONNECTED, so callers must know which kind an int holds.
	 */
	public static class CallEndErrorStat {
		public static final int STAT_OFFSET = 8;
		public static final int CALLEND_STAT_NORMAL = 0x1<<STAT_OFFSET;
		public static final int CALLEND_STAT_UNNORMAL = 0x2<<STAT_OFFSET;
	}

	public static class CallEndReason {
		/**
		 * Each reason is its number times 256, e.g. 9<<8 = 2304 for a local join-channel failure.
		 * Every code is positive, so the -1 that getCallEndReasonByTimer returns for an unmapped
		 * uri matches none of them.
		 */
		public static final int OFFSET = 8;
		/*本地挂断原因*/
		public static final int CALLEND_REASON_LOCAL_NORMAL_STOP                       = (1<<OFFSET);
		/**
		 * Local reasons use numbers 1 to 20, though not every number in that range is taken.
		 */
		public static final int CALLEND_REASON_LOCAL_LINKD_DISCONNECTED                = (2<<OFFSET);
		public static final int CALLEND_REASON_LOCAL_SYSCALL_BUSY                      = (3<<OFFSET);       //系统占用了通话
		public static final int CALLEND_REASON_LOCAL_MEDIA_START_FAIL                  = (4<<OFFSET);           //media start 失败
		/**
		 * Declaration order does not follow the numbers: request-channel is 8 and join-channel 9,
		 * so compare codes by value only.
		 */
		public static final int CALLEND_REASON_LOCAL_JOIN_CHANNEL_FAIL                 = (9<<OFFSET);        //channel 创建失败
		public static final int CALLEND_REASON_LOCAL_REQUEST_CHANNEL_FAIL              = (8<<OFFSET);                   //request channel无回包
		public static final int CALLEND_REASON_LOCAL_NO_PSTARTCALLRES                  = (12<<OFFSET);               //没有收到pstartcallRes信令
		public static final int CALLEND_REASON_LOCAL_NO_PSTARTCALLCONFIRM              = (11<<OFFSET);           //没有收到pStartCallConfirm信令
		public static final int CALLEND_REASON_LOCAL_NO_PALTERING                      = (10<<OFFSET);                  //没有收到palting信令
		public static final int CALLEND_REASON_LOCAL_MEDIA_CONNECT_FAIL                = (16<<OFFSET);
		public static final int CALLEND_REASON_LOCAL_PROCESS_CRASHED                   = (18<<OFFSET);             //进程被杀
		public static final int CALLEND_REASON_LOCAL_MEDIA_RECORD_FAIL                 = (17<<OFFSET);           	  //录声音有问题
		public static final int CALLEND_REASON_LOCAL_HEATBEAT_TIMEOUT                  = (19<<OFFSET);           	//heartBeat 超时
		public static final int CALLEND_REASON_LOCAL_PEER_NOT_ALIVE                    = (15<<OFFSET);             //对端无CCAlive信令存活
		public static final int CALLEND_REASON_LOCAL_REJECT_CALL                       = (14<<OFFSET);
		public static final int CALLEND_REASON_LOCAL_CALL_ALREADY_HANDLED              = (20<<OFFSET);              //会话已经被接听了

		/*对方挂断原因*/
		public static final int CALLEND_REASON_REMOTE_EMPATY                           = (21<<OFFSET);
		/**
		 * Remote reasons use numbers 21 to 44, with 33 left unused.
		 */
		public static final int CALLEND_REASON_REMOTE_NORMAL_STOP                      = (22<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_REJECT_CALL_FOR_BLACK_LIST       = (23<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_CALLED_BUSY                      = (26<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_CALL_ALREADY_HANDLED             = (43<<OFFSET);              //会话已经被接听了
		public static final int CALLEND_REASON_REMOTE_CALLING_BUSY                     = (27<<OFFSET);             	    //会话进行中
		public static final int CALLEND_REASON_REMOTE_SYSCALL_BUSY                     = (24<<OFFSET);              //系统占用了通话
		public static final int CALLEND_REASON_REMOTE_CALLCONNECTED_BUSY               = (28<<OFFSET);        	        //对方会话进行中
		public static final int CALLEND_REASON_REMOTE_GROUP_BUSY                       = (25<<OFFSET);
		/**
		 * 29, 30, 32 and 31 are the remote counterparts of local 9, 10, 12 and 11.
		 * getCallEndReasonByTimer returns them when a timeout is not local.
		 */
		public static final int CALLEND_REASON_REMOTE_JOIN_CHANNEL_FAIL                = (29<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_NO_PALTERING                     = (30<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_NO_PSTARTCALLRES                 = (32<<OFFSET);           //没有收到pstartcallres信令
		public static final int CALLEND_REASON_REMOTE_NO_PSTARTCALLCONFIRM             = (31<<OFFSET);        //没有收到pstartcallconfirm信令
		public static final int CALLEND_REASON_REMOTE_REJECT_CALL                      = (34<<OFFSET);     	    //对方拒绝通话请求
		public static final int CALLEND_REASON_REMOTE_PEER_NOT_ALIVE                   = (35<<OFFSET);                    //对端无CCAlive信令存活
		public static final int CALLEND_REASON_REMOTE_UI_NOTALIVE                      = (39<<OFFSET);                       //对端ui 已挂掉
		public static final int CALLEND_REASON_REMOTE_USER_NOT_REGISTER                = (40<<OFFSET);         //对方没有注册
		public static final int CALLEND_REASON_REMOTE_USER_NOT_ONLINE                  = (41<<OFFSET);            //对方没有登录
		public static final int CALLEND_REASON_REMOTE_USER_QUERY_TIMEOUT               = (42<<OFFSET);         //查询用户信息超时
		public static final int CALLEND_REASON_REMOTE_MEDIA_CONNECT_FAIL               = (36<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_HEATBEAT_TIMEOUT                 = (38<<OFFSET);
		public static final int CALLEND_REASON_REMOTE_MEDIA_RECORD_FAIL                = (37<<OFFSET);               //录声音有问题
		public static final int CALLEND_REASON_REMOTE_MEDIA_START_FAIL                 = (44<<OFFSET);           //对方media start 失败

		/*服务器挂断原因*/
		public static final int CALLEND_REASON_SERVER_REFUSED_CALL                     = (101<<OFFSET);
		/**
		 * Server reasons start at 101, giving 25856 and 26112, well inside int range.
		 */
		public static final int CALLEND_REASON_SERVER_REFUSED_CALL_INTERERR            = (102<<OFFSET);
	}
}

/*
 * Queues call-statistics packets, persists them, and sends them one at a time over linkd, waiting
 * for a 512456 reply with a matching sequence before moving on. sendStat encodes a CallStat as a
 * 512200 packet, pushes and saves it, then starts sending if idle. startStatSend sends the queue
 * head and arms a timeout that resends the same item until the reply arrives. A success removes
 * the head, saves the queue and posts the next send to the Daemon handler. A linkd disconnect
 * stops the timeout but keeps items queued. The constructor loads saved history and any unfinished
 * call recorded by logCallStart on the Daemon thread.
 */
package com.yy.sdk.stat;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatManager extends IStatManager.Stub implements UriDataHandler {
	private static final String TAG = "stat-manager";
	public static final int STAT_SEND_TIMEOUT = 1;
	public static final int STAT_LINKD_DISCONNECT = 2;
	
	private static final int SEND_TIMEOUT = SDKTimeouts.IP_READ_TIMEOUT;
	
	LinkdManager mLinkdManager;
	/**
	 * The background load in the constructor replaces this queue and may set it to null, so
	 * saveStat and startStatSend check for null.
	 */
	HistoryQueue mHistories = new HistoryQueue();
	
	/**
	 * 正在发送的统计
	 */
	HistoryItem mSendItem = null;
	
	Context mContext;
	
	CurrentCall mCurrentCall;
	
	private YYConfig mConfig;
	
	private StatLinkdConnStatListener mLinkdConnStatLisntener = new StatLinkdConnStatListener(this);
	
	/**
	 * Only startStatSend and stopSendAndSaveStat write this flag; sendStat reads it to avoid
	 * posting a second send while one is in flight.
	 */
	private volatile boolean mIsSending = false;
	
	private Runnable mTimeoutCheck = new Runnable() {
		@Override
		public void run() {
			synchronized (StatManager.this) {
				// a success reply taken meanwhile has ended this send
				if (mSendItem == null) return;
				//超时，说明统计数据发送不出去或者，lind没有返回。 
				//不需要更新状态直接回调
				notifyResult(false,STAT_SEND_TIMEOUT);
				// The timeout is re-armed before the resend, so the item retries every
				// SEND_TIMEOUT until a matching reply or a disconnect removes the callback.
				startTimeoutCheck();
				//继续重发
				mLinkdManager.ensureSend(mSendItem.mData, 512456);
			}
		}
	};
	
	private IStatResultListener mStatResultListener = null;
	
	public StatManager(Context context,LinkdManager linkdManager,YYConfig config) {
		mContext = context;
		
		mLinkdManager = linkdManager;
		mLinkdManager.regUriHandler(512456, this);
		mLinkdManager.addConnStatListener(mLinkdConnStatLisntener);
		
		mCurrentCall = new CurrentCall(mContext);
		
		mConfig = config;
		
		//在后台线程加载历史数据
		Daemon.handler().post(new Runnable() {
			
			@Override
			public void run() {
				mHistories = HistoryQueue.load(mContext);
				if(mHistories != null && !mHistories.isEmpty()){
					Log.i(TAG, "loaded histories count="+mHistories.size());
				}else{
					Log.d(TAG,"loaded histories, no histories.");
				}
				
				//检查上次是否存在没有完成的 call stat
				CallStat lastCall = mCurrentCall.loadLastCall();
				if(lastCall != null){
					PClientCallStaticPkg pkg = new PClientCallStaticPkg();
					pkg.convert(lastCall);
					ByteBuffer bb = IProtoHelper.protoToByteBuffer(512200,pkg);
					HistoryItem histoty = new HistoryItem();
					histoty.mData = bb.array();
					histoty.seq = lastCall.mSequence;
					
					if(mHistories == null){
						mHistories = new HistoryQueue();
					}
					
					Log.e(TAG,"loaded a crashed call record, ts="+lastCall.timestamp+"\n"+lastCall);
					
					// saveStat only pushes and persists the crashed call; it is sent when
					// startStatSend next runs.
					saveStat(histoty);
				}
				
				//加载完后删除当前通话记录
				mCurrentCall.clearCurCall();
			}
		});
	}
	
	@Override
	public void logCallStart(CallStat callStat){
		mCurrentCall.saveCurCall(callStat);
	}

	@Override
	public synchronized void sendStat(CallStat callStat) {
		PClientCallStaticPkg pkg = new PClientCallStaticPkg();
		pkg.convert(callStat);
		ByteBuffer bb = IProtoHelper.protoToByteBuffer(512200, pkg);
		HistoryItem histoty = new HistoryItem();
		histoty.mData = bb.array();
		histoty.seq = callStat.mSequence;
		
		saveStat(histoty);
		// The send runs on the Daemon handler, not here. startStatSend is synchronized, so it can
		// only start after this method releases the lock.
		if(!mIsSending){
			Daemon.handler().post(new Runnable() {
				
				@Override
				public void run() {
					startStatSend();
				}
			});
		}
		mCurrentCall.clearCurCall();
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean isOldHeader) {
		data.order(ByteOrder.LITTLE_ENDIAN);
		if(isOldHeader){
			IProtoHelper.skipHeader(data);
		}
		switch(uri){
		case 512456:{
			PClientCallStaticPkgRes res = new PClientCallStaticPkgRes();
			try {
				res.unmarshall(data);
				Log.v(TAG, res.toString());
				synchronized (StatManager.this) {
					// Replies with any other sequence are ignored, including late replies for
					// items already removed.
					if(mSendItem != null && res.mSequence == mSendItem.seq){
						statSendSuccess();						
					}
				}
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}
	
	final void saveStat(HistoryItem item){
		if(mHistories == null){
			mHistories = new HistoryQueue();
		}
		mHistories.push(item);
		mHistories.save(mContext);
	}
	
	final void startTimeoutCheck(){
		Daemon.handler().postDelayed(mTimeoutCheck, SEND_TIMEOUT);
	}
	
	private void removeTimeoutCheck(){
		Daemon.handler().removeCallbacks(mTimeoutCheck);
	}
	
	private void statSendSuccess(){
		removeTimeoutCheck();
		mSendItem = null;
		notifyResult(true, 0);
		// This removes the item startStatSend took with getFirst, which is the queue head.
		mHistories.removeFirst();
		mHistories.save(mContext);
		//下一条放到后台线程再发送
		Daemon.handler().post(new Runnable() {
			
			@Override
			public void run() {
				startStatSend();
			}
		});
	}
	
	final synchronized void startStatSend(){
		if(mHistories == null || mHistories.isEmpty()){
			mIsSending = false;
			Log.d(TAG, "startStatSend, history queue empty");
			return;
		}
		Log.d(TAG, "startStatSend, begin send");
		mIsSending = true;
		mSendItem = mHistories.getFirst();
		mLinkdManager.ensureSend(mSendItem.mData, 512456);
		//发送后开始超时检测
		startTimeoutCheck();
	}
	
	/**
	 *  lind 断开连接时被调用，
	 *  停止正在发送的动作，统计数据仍保留在队列中
	 */
	public synchronized void stopSendAndSaveStat(){
		// mSendItem stays set, so a matching reply that arrives after a disconnect can still
		// complete it.
		mIsSending = false;
		removeTimeoutCheck();
		notifyResult(false, STAT_LINKD_DISCONNECT);
	}

	@Override
	public int getSeq() {
		return mConfig.nextSeq();
	}

	@Override
	public synchronized void sendStatTest(CallStat callStat,IStatResultListener mStatResultListener) {
		// The listener is kept after this call, so it also receives the results of later sends
		// through notifyResult.
		this.mStatResultListener = mStatResultListener;
		sendStat(callStat);
	}
	
	final synchronized void notifyResult(boolean sucess,int reason){
		if(mStatResultListener != null){
			try {
				if(sucess){
					mStatResultListener.onSuccess();
				}else{
					mStatResultListener.onFailed(reason);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Bridges linkd connection-state callbacks to StatManager: state 2 starts sending queued stats,
 * and any other state stops sending.
 */
package com.yy.sdk.stat;

import com.yy.sdk.linkd.ILinkdConnStatListener;
import com.yy.sdk.util.Log;

class StatLinkdConnStatListener implements ILinkdConnStatListener{
	final StatManager manager;
	
	StatLinkdConnStatListener(StatManager manager){
		this.manager = manager;
	}

	@Override
	public void onLinkdConnStat(int state) {
		//2 表示 linkd 已连接
		if(state == 2){
			Log.d("stat-manager", "LinkdConnStatListener, linkd connected");
			manager.startStatSend();
		}else{
			Log.d("stat-manager", "LinkdConnStatListener, linkd disconnect + "+state);
			// Every value other than 2 lands here, so an unknown state also halts sending while
			// queued items stay in the history queue.
			manager.stopSendAndSaveStat();
		}
	}
	
}

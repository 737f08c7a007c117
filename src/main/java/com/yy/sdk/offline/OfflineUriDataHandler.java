/*
 * Callback pair for offline delivery: one call per message batch, then a completion signal.
 */
package com.yy.sdk.offline;

import java.util.List;

public interface OfflineUriDataHandler {

	public void onOfflineData(int uri, List msgs);
	
	public void onOfflineRes();
}

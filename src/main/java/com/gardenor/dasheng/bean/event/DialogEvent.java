/*
 * Tracks which startup requests have finished and which dialogs should show. A receiver can use it
 * to hold dialogs back until all three requests are done.
 */
package com.gardenor.dasheng.bean.event;

/**
 * 对话框事件（活动，弹窗，版本更新...）
 * 
 */
public class DialogEvent {

	public boolean achievementRequestFinished;// 新的获得成就请求
	public boolean userInfoRequestFinished;// 获取用户信息请求
	public boolean updateRequestFinished;// 版本更新请求

	public boolean shouldShowAchievementDialog;
	public boolean shouldShowUpdateDialog;// 版本更新弹窗
	public boolean shouldShowTestLevelDialog;// 首次登录评测弹窗
	public boolean shouldShowHongbaoDialog;// 红包弹窗
	public boolean shouldShowPurchaseHintDialog;// 通用Dialog弹窗模板

	public DialogEvent() {
	}

	// 相当于获取到有新的成就请求
	public DialogEvent(boolean update) {
		// The one-argument form marks only the achievement request as finished and sets whether
		// its dialog shows.
		this.achievementRequestFinished = true;
		this.shouldShowAchievementDialog = update;
	}

	public boolean shouldShowDialog() {
		// Dialog flags play no part here; this reports only that all three request flags are true.
		if (userInfoRequestFinished && updateRequestFinished
				&& achievementRequestFinished) {
			return true;
		}
		return false;
	}
}

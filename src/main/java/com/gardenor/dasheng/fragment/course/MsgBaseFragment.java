/*
 * Base fragment whose show, hide and refresh callbacks do nothing, so subclasses get no-op
 * behaviour unless they override them. It also defines three type constants 0 to 2 and a listener
 * for changes in unread counts of activity messages and course-replay messages.
 */
package com.gardenor.dasheng.fragment.course;

import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;

public class MsgBaseFragment extends AbsNoTitleBaseFragment implements RefreshableListener {
	
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	public static final int TYPE_THIRD = 2;

	
	@Override
	public void onShow() {}

	@Override
	public void onHide() {}

	@Override
	public void refresh() {}
	
	/** 监听未读消息条目数量的变化 */
	public interface UnreadChangeListener {
		/**
		 * 活动消息未读数目变化
		 * @param unreadTotal
		 */
		void onActivityUnreadChanged(int unreadTotal);
		/**
		 * 课程回顾(消息)未读数目变化
		 * @param unreadTotal
		 */
		void onReplayUnreadChanged(int unreadTotal);
	}
	
}

/*
 * Binds classroom chat messages to list rows. Each row shows the sender, a relative time, either
 * text or a loaded image, and an avatar chosen by the sender's role. Rows cache their child views
 * in a ViewHolder stored as the view tag. The list is set by reference through setItems, and a
 * LastItemListener, if set, is told whenever the final row is bound.
 */
package com.gardenor.ac.openclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.ac.constants.ClassroomConstants;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

public class OpenClassTalkAdapter extends BaseAdapter {

	private List<TextChatBean> items = null;
	private Context context;
	private ImageLoader imageLoader;
	private LastItemListener listener;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;

	/**
	 * Parsed once when the adapter is built, with default 0. Messages whose senderId equals it
	 * count as the user's own.
	 */
	private final long currentUserId = DensityUtil.parseLong(
			AppState.userId, 0);

	public OpenClassTalkAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		avatarOptions = UiUtil.createTeaImageOptions(this.context);
		imageOptions = UiUtil.createMsgImageOptions(this.context);
	}

	public void setItems(List<TextChatBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setItems. getItem and
		// getView still need a list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_open_class_talk,
					null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_list);
			holder.senderView = (TextView) convertView
					.findViewById(R.id.tv_sender);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_text);
			holder.itemView = convertView;
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.levelView = (TextView) convertView
					.findViewById(R.id.tv_level_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TextChatBean bean = items.get(position);

		// 检测是否是老师
		final boolean isTeacher = bean.isTeacher;
		// Own messages are matched against the id captured at construction, so a later change of
		// AppState.userId does not reach this adapter.
		final boolean isOwn = bean.senderId == currentUserId;
		holder.levelView.setVisibility(isTeacher ? View.VISIBLE : View.GONE);

		holder.senderView.setText(isOwn ? "" : bean.sender);

		// 0: 文本, 1: 图片
		switch (bean.chatType) {
		case 0:
			holder.contentView.setText(bean.content);
			holder.imageView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			break;

		case 1:
			// For image messages the content field holds the image address handed to the loader.
			imageLoader.displayImage(bean.content, holder.imageView,
					imageOptions);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			break;
		}

		holder.timeView.setText(DateTimeUtil.formatRelativeDay(bean.sentTime));
		// Fires on every bind of the last row, including rebinds after scrolling, so the listener
		// can be called more than once.
		if (position >= items.size() - 1) {
			notifyLastItem();
		}
		if (isTeacher) { // 老师不显示头像，直接显示推送的icon
			holder.avatarView.setImageResource(R.drawable.push_round);
		} else if (isOwn) {
			imageLoader.displayImage(bean.senderAvatar, holder.avatarView,
					avatarOptions);
		} else {
			// 按发送者id选择默认头像
			int pos = (int) bean.senderId % 10;
			// The cast applies to senderId before the remainder, so a negative int yields a
			// negative pos and falls back to icon 0. For example, id 1234 picks icon 4 and id -7
			// picks icon 0.
			if (pos < 0 || pos >= 10) {
				pos = 0;
			}
			holder.avatarView.setImageResource(ClassroomConstants.LastIconProvider
					.getLastIcon(pos));
		}

		return convertView;
	}

	/**
	 * Per-row view cache kept in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView imageView;// 图片项
		public TextView senderView;// 发送者
		public TextView timeView;// 发布的时间
		public TextView contentView;// 发布的内容
		public View itemView;// 整个项
		public ImageView avatarView;// 头像
		public TextView levelView;// 老师标识
	}

	public interface LastItemListener {
		void onLastItem();
	}

	public void setListener(LastItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void notifyLastItem() {
		if (listener != null) {
			listener.onLastItem();
		}
	}

}

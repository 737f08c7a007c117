/*
 * List adapter over MessageInfo items in which only rows of type "bbsAt" get a filled view showing
 * avatar, unread dot, content and relative time. Rows of any other type are an empty placeholder
 * View. getItemViewType and getViewTypeCount make the list recycle the two kinds separately, so a
 * reused view of the filled kind always carries a ViewHolder tag.
 */
package com.gardenor.dasheng.community.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.List;

/**
 * 通知适配器
 * 
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored without copying; addMessages appends to it, so it must be
	 * non-null and mutable for that call, although getCount accepts null.
	 */
	private List<MessageInfo> messages;
	private ImageLoader imageLoader; // 图片缓存加载
	/**
	 * Avatars are drawn rounded with radius 200 and cached in memory and on disc; the tea drawable
	 * is shown while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.tea)
			.showImageForEmptyUri(R.drawable.tea).showImageOnFail(R.drawable.tea).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(200)).build();

	private Context context;

	public void addMessages(List<MessageInfo> messages) {
		this.messages.addAll(messages);
		this.notifyDataSetChanged();
	}

	public MessageAdapter(Context context, List<MessageInfo> messages) {
		super();
		this.context = context;
		this.messages = messages;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages == null ? null : this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// No null check here; the list calls it only for positions below getCount.
		String type = messages.get(position).type;
		boolean isTypeM = TextUtils.equals(type, "bbsAt");
		return isTypeM ? ViewType.TYPE_AT : ViewType.TYPE_NORMAL;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of ViewType constants, which run from 0 to 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case ViewType.TYPE_NORMAL:
			// A new empty View is returned on each call and convertView is ignored for this kind
			// of row.
			return new View(context);
			
		case ViewType.TYPE_AT:
		// Unknown types fall into the same branch as TYPE_AT.
		default:
			ViewHolder holder = null;
			// The view is inflated only when no recycled view is offered; a recycled one already
			// has its holder as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.message_item_view, parent, false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.unreadDot = (ImageView) convertView.findViewById(R.id.unread_red_point);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MessageInfo messageInfo = messages.get(position);
			imageLoader.displayImage(messageInfo.avatar,
					holder.avatarView, displayOptions);
			// Only an isRead of "1" hides the dot; any other value, including null, shows it.
			if (TextUtils.equals(messageInfo.isRead, "1")) {
				holder.unreadDot.setVisibility(View.GONE);
			}
			else{
				holder.unreadDot.setVisibility(View.VISIBLE);
			}
			
			String content = messageInfo.content;
			// Null content becomes an empty string before it is set.
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			holder.contentView.setText(content);
			// addTime is turned into relative text by DateTimeUtil.formatTimeAgo.
			holder.timeView.setText(DateTimeUtil.formatTimeAgo(messageInfo.addTime));
			break;
		}
		return convertView;
	}
	
	private interface ViewType {
		int TYPE_NORMAL = 0;
		int TYPE_AT = 1;
	}
	
	private static class ViewHolder {
		private ImageView avatarView;
		private ImageView unreadDot;
		private TextView timeView;
		private TextView contentView;
	}
}

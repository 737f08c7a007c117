/*
 * ListView adapter that renders chat messages from a list it holds by reference through setData.
 * Each row uses one of two layouts: the right layout when senderId equals the current user id,
 * parsed from AppConfig.userId when the adapter is built, and the left layout for everyone else. A
 * row shows the sender, the time, a teacher badge and an avatar. The body is either plain text or
 * a vertical run of text and image pieces built into mImgList. Binding the last row fires the
 * optional HideUnReadListener.
 */
package com.artifex.mupdf.newclassrooms.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.bean.ac.ChatMessage;
import com.gardenor.ac.constants.ClassroomConstants;
import com.gardenor.community.BaseChatAdapter;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 学生看到的消息列表适配器
 * 
 * 
 * 
 */
public class OpenClassLandTalkAdapter extends BaseChatAdapter {
	private static final int MSG_LEFT = 0;
	private static final int MSG_RIGHT = 1;
	private static final int MSG_COUNT = 2;

	private Context mContext;
	private HideUnReadListener hideUnReadListener;
	protected List<ChatMessage> mData = null;// 消息
	/**
	 * Fixed at construction; a later change to AppConfig.userId does not move rows between the
	 * left and right layouts.
	 */
	private final long mCurrentUserId = DisplayUtil.parseLong(AppConfig.userId, 0);// 当前用户ID
	private ArrayList<String> list;
	private final int mImageItemMargin;
	private DisplayImageOptions options, mMsgOptions;
	private ImageLoader mImageLoader;

	public OpenClassLandTalkAdapter(Context context) {

		// 5dp converted to pixels; density 2.0 gives 10 px, used as the top margin of every piece
		// after the first.
		mImageItemMargin = (int) (context.getResources().getDisplayMetrics().density * 5);
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		options = ToastUtil.getAvatarOptions(mContext);
		mMsgOptions = ToastUtil.getMsgImageOptions(mContext);
	}

	public void setData(List<ChatMessage> datas) {
		mData = datas;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns only 0 or 1, which stays within getViewTypeCount, so ListView recycles a row
		// only for a message on the same side.
		return (mData.get(position).senderId == mCurrentUserId ? MSG_RIGHT : MSG_LEFT);
	}

	@Override
	public int getViewTypeCount() {
		return MSG_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		ViewHolder holder = null;
		// Because of the view types, a recycled convertView always has the matching layout and its
		// ViewHolder in its tag.
		int type = getItemViewType(position);
		switch (type) {
			case MSG_LEFT:
				if (ret == null) {
					ret = View.inflate(mContext, R.layout.item_open_class_talk_left, null);
					holder = new ViewHolder(ret);
					ret.setTag(holder);
				} else {
					holder = (ViewHolder) ret.getTag();
				}
				break;
			case MSG_RIGHT:
				if (ret == null) {
					ret = View.inflate(mContext, R.layout.item_open_class_talk_right, null);
					holder = new ViewHolder(ret);
					ret.setTag(holder);
				} else {
					holder = (ViewHolder) ret.getTag();
				}
				break;
		}

		ChatMessage data = mData.get(position);

		// 显示头像
		boolean isTeacher = data.isTeacher;
		boolean isMySelf = (data.senderId == mCurrentUserId);
		// 是否显示老师标志
		holder.mTvTeacher.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
		// 谁发出的消息，是我发出的还是谁发出的
		holder.mTvSender.setText(isMySelf ? "我" : data.senderName);

		// A recycled row still holds the previous message's pieces, so they are removed before
		// refilling.
		holder.mImgList.removeAllViews();
		List<ChatMessage.ContentItem> imageList = data.imageList;
		String content = (data == null) ? "" : data.content;
		// Plain text is used only when there is no image list and the content has no "Image";
		// otherwise the pieces come from imageList, or are parsed from content when imageList is
		// null.
		if (imageList == null && !content.contains("Image")) {
			holder.mTvText.setVisibility(View.VISIBLE);
			holder.mImgList.setVisibility(View.GONE);
			holder.mTvText.setText(content);
		} else {
			holder.mTvText.setVisibility(View.GONE);
			holder.mImgList.setVisibility(View.VISIBLE);
			if (imageList == null) {
				imageList = new LinkedList<ChatMessage.ContentItem>();
				parseImageList(imageList, data.content);
			}
			// The first piece gets no top margin; each following one is spaced by
			// mImageItemMargin.
			boolean isFirst = true;
			for (ChatMessage.ContentItem imageData : imageList) {
				setImageAndText(holder.mImgList, imageData, isFirst);
				isFirst = false;
			}
		}
		// 收到消息的时间
		holder.mTvTime.setText(DateTimeUtil.formatTime(data.time));
		// Binding the last position counts as the list being shown up to date and fires the unread
		// hook.
		if (position >= mData.size() - 1) {
			notifyListeners();
		}

		// 根据左边和右边的不同的用户给不同的头像
		if (isTeacher) {
			if (!TextUtils.isEmpty(AppConfig.teacherAvatarUrl)) {
				mImageLoader.displayImage(AppConfig.teacherAvatarUrl, holder.mIvTeacherIcon, options);
			} else {
				holder.mIvTeacherIcon.setImageResource(R.drawable.push_round);
			}
			holder.mTvSender.setTextColor(0xffffd343);
			holder.mTvTime.setTextColor(0xffffd343);
		} else if (isMySelf && TextUtils.equals(AppConfig.userAvatarFlag, "1")) {
			holder.mTvSender.setTextColor(0xff999999);
			holder.mTvTime.setTextColor(0xff999999);
			mImageLoader.displayImage(AppConfig.userAvatarUrl, holder.mIvTeacherIcon, options);
		} else {
			holder.mTvSender.setTextColor(0xff999999);
			holder.mTvTime.setTextColor(0xff999999);
			// The cast applies before %, so the id is cut to int first; for example, 1234567 gives
			// 7, and a negative remainder such as -3 is clamped to 0.
			int index = (int) data.senderId % 10;
			index = ((index >= 0 && index < 10) ? index : 0);
			holder.mIvTeacherIcon.setImageResource(ClassroomConstants.LastIconProvider.getLastIcon(index));
		}

		return ret;
	}

	private void setImageAndText(LinearLayout parent, ChatMessage.ContentItem imageData, boolean isFirst) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Type 0 adds an 18sp TextView and type 1 adds an ImageView that loads the value as an
		// image; any other type adds nothing.
		int type = imageData.type;
		String value = imageData.value;
		if (!isFirst) {
			lp.topMargin = mImageItemMargin;
		}

		switch (type) {
			case 0:
				TextView textView = new TextView(mContext);
				textView.setTextSize(18);
				textView.setLayoutParams(lp);

				textView.setText(value);
				parent.addView(textView);
				break;
			case 1:
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(lp);
				parent.addView(imageView);
				mImageLoader.displayImage(imageData.value, imageView, mMsgOptions);
				break;
		}
	}

	/**
	 * Caches the child views of a row; both row layouts must contain every one of these ids.
	 */
	public static class ViewHolder {
		public TextView mTvTime;
		public TextView mTvSender;
		public TextView mTvText;
		public ImageView mIvTeacherIcon;
		public TextView mTvTeacher;
		public LinearLayout mImgList;
		public View mViewRoot;

		public ViewHolder(View root) {
			mImgList = (LinearLayout) root.findViewById(R.id.img_list);
			mTvSender = (TextView) root.findViewById(R.id.tv_sender);
			mTvTime = (TextView) root.findViewById(R.id.tv_time);
			mTvText = (TextView) root.findViewById(R.id.tv_text);
			mViewRoot = root;
			mIvTeacherIcon = (ImageView) root.findViewById(R.id.iv_icon);
			mTvTeacher = (TextView) root.findViewById(R.id.tv_level_teacher);
		}
	}

	/**
	 * Hook run when the last row is bound; it is only called if a listener was set.
	 */
	public interface HideUnReadListener {
		void hideUnRead();
	}

	public void setHideUnReadListener(HideUnReadListener listener) {
		this.hideUnReadListener = listener;
	}

	/**
	 * 每次刷新完数据一个动作，未阅的消息都变成已经阅读
	 */
	private void notifyListeners() {
		if (hideUnReadListener != null) {
			hideUnReadListener.hideUnRead();// 每次刷新完数据一个动作，未阅的消息都变成已经阅读
		}
	}
}

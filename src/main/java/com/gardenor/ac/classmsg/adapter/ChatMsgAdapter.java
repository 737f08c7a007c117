/*
 * Binds a list of chat messages to ListView rows and picks one of two row layouts by whether a
 * message's senderId equals the current user's id. setMessages swaps in the list and refreshes it.
 * getView inflates or reuses a row and fills its name, text or image, time and avatar through a
 * shared ViewHolder. It also calls the last-item listener whenever the final row is bound.
 */
package com.gardenor.ac.classmsg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.ac.constants.ClassroomConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so a caller that adds to the same list and then calls
     * notifyDataSetChanged sees the new rows; null means no rows.
     */
    private List<TextChatBean> messages = null;

    private static final int VIEW_TYPE_OTHER = 0;
    private static final int VIEW_TYPE_SELF = 1;
    /**
     * Returned as the view type count, so it must stay one above the highest type value; ListView
     * only passes back a recycled row of the same type to getView.
     */
    private static final int VIEW_TYPE_MAX = 2;

    /**
     * Compared against each message's senderId to choose the row type and show the sender as "我".
     * It is parsed from AppState.userId, with 0L passed as the fallback.
     */
    private final long selfSenderId;
    private OnLastItemShownListener listener;

    private ImageLoader imageLoader;

    private DisplayImageOptions leftOptions;
    private DisplayImageOptions rightOptions;

    public ChatMsgAdapter(Context context) {
        // Read once here, so a later change to AppState.userId does not affect an adapter that
        // already exists.
        this.selfSenderId = DensityUtil.parseLong(AppState.userId, 0L);
        this.context = context;

        imageLoader = ImageLoader.getInstance();

        leftOptions = UiUtil.createTeaImageOptions(this.context);
        rightOptions = UiUtil.createMsgImageOptions(this.context);
    }

    public void setMessages(List<TextChatBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check, so this is only valid while getCount() is above zero, which
        // needs a non-null list.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAX;
    }

    @Override
    public int getItemViewType(int position) {
        int len = messages == null ? 0 : messages.size();
        // Any position past the end, including every position while the list is null, falls back
        // to the other-sender type instead of throwing.
        if (len <= position) {
            return VIEW_TYPE_OTHER;
        }
        return messages.get(position).senderId == selfSenderId ? VIEW_TYPE_SELF : VIEW_TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int type = getItemViewType(position);
        // Recycled rows only come back into the same type, so a convertView's tag is always the
        // ViewHolder made for that layout; both layouts are read through the same view ids.
        switch (type) {
        case VIEW_TYPE_OTHER:
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_open_class_talk_left, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            break;
        case VIEW_TYPE_SELF:
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_open_class_talk_right, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            break;
        }

        // Like getItem, this assumes a non-null list that holds this position.
        TextChatBean text = messages.get(position);
        boolean isTeacher = text.isTeacher;
        boolean isSelf = text.senderId == selfSenderId;

        holder.levelTeacherText.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        holder.senderName.setText(isSelf ? "我" : text.sender);

        String content = text.content;
        // Type 0 shows content as text; type 1 passes content to the loader as an image URI and
        // hides the text. Each branch sets both visibilities because a recycled row may still show
        // the other kind.
        switch (text.chatType) {
        case 0:
            holder.imgList.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
            break;
        case 1:
            imageLoader.displayImage(content, holder.imgList, rightOptions);
            holder.imgList.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            break;
        }
        holder.timeText.setText(DateTimeUtil.formatTime(text.sentTime));

        // With 4 messages, binding position 3 meets 3 >= 3 and notifies; ListView can bind the
        // same row again on scroll or refresh, so the listener may be called more than once.
        if (position >= this.messages.size() - 1) {
            notifyLastItem();
        }

        // Teachers get their avatar, or a fixed drawable when it is empty; the current user's
        // avatar is always loaded from senderAvatar; other senders get a local icon chosen from
        // their id.
        if (isTeacher) {
            if (!TextUtils.isEmpty(text.senderAvatar)) {
                imageLoader.displayImage(text.senderAvatar, holder.avatarView, leftOptions);
            } else {
                holder.avatarView.setImageResource(R.drawable.push_round);
            }
            holder.senderName.setTextColor(0xffffd343);
            holder.timeText.setTextColor(0xffffd343);
        } else if (isSelf) {
            holder.senderName.setTextColor(0xff999999);
            holder.timeText.setTextColor(0xff999999);
            imageLoader.displayImage(text.senderAvatar, holder.avatarView, leftOptions);
        } else {
            holder.senderName.setTextColor(0xff999999);
            holder.timeText.setTextColor(0xff999999);
            // The cast runs before the modulo, so the result lies in -9..9. senderId 12345 gives
            // 5; a negative id, or a long whose low 32 bits form a negative int, gives a negative
            // remainder that the next line maps to 0.
            int index = (int)text.senderId % 10;
            index = (index < 0 || index >= 10) ? 0 : index;
            holder.avatarView.setImageResource(ClassroomConstants.LastIconProvider.getLastIcon(index));
        }

        return convertView;
    }

    public void setLastItemListener(OnLastItemShownListener listener) {
        this.listener = listener;
    }

    private void notifyLastItem() {
        if (this.listener != null) {
            this.listener.onLastItemShown();
        }
    }

    /**
     * Caches each row's child views, found once per inflated row, so rebinding skips the lookups.
     */
    public static class ViewHolder {
        public ImageView imgList;
        public TextView timeText;
        public TextView contentText;
        public TextView senderName;
        public ImageView avatarView;
        public View rootView;
        public TextView levelTeacherText;

        public ViewHolder(View rootView) {
            this.imgList = (ImageView) rootView.findViewById(R.id.img_list);
            this.senderName = (TextView) rootView.findViewById(R.id.tv_sender);
            this.timeText = (TextView) rootView.findViewById(R.id.tv_time);
            this.contentText = (TextView) rootView.findViewById(R.id.tv_text);
            this.rootView = rootView;
            this.avatarView = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.levelTeacherText = (TextView) rootView.findViewById(R.id.tv_level_teacher);
        }
    }

    /**
     * Called from getView each time the last row is bound; while none is set, nothing is called.
     */
    public interface OnLastItemShownListener {
        public void onLastItemShown();
    }
}

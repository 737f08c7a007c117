/*
 * Shows a list of MessageInfo entries in a RecyclerView. Only entries whose type is "bbsAt" get a
 * real row with avatar, unread dot, text and relative time; every other type gets an empty
 * placeholder View. getItemViewType maps the type string to a view type, and both
 * createMessageViewHolder and bindMessage switch on that value, so the three must stay in step.
 * The adapter itself is the click listener for real rows: bindMessage stores the message on the
 * row as a tag, and onClick reads it back to open PostDetailActivity and mark the message read,
 * adjusting the stored unread count.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.community.message.AbsBaseMessageActivity;
import com.gardenor.dasheng.community.message.MessageTasks;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.util.List;

/**
 * 消息Adapter<br>
 */
public class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    // 图片加载配置
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.tea)
            .showImageForEmptyUri(R.drawable.tea)
            .showImageOnFail(R.drawable.tea)
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(200))
            .build();

    private Activity activity;
    /**
     * Held by reference, not copied: addMessages appends to this same list, so the caller's list
     * grows too. getItemCount treats null as empty.
     */
    private List<MessageInfo> messages;
    private ImageLoader imageLoader;

    public MessageAdapter(Activity activity, List<MessageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        // Universal Image Loader's shared instance; it must be initialised with a configuration
        // before displayImage can load anything.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createMessageViewHolder returns a MessageViewHolder in both of
        // its branches, including the placeholder case.
        bindMessage((MessageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo message = messages.get(position);
        String type = message.type;
        // Any type other than "bbsAt" keeps 0, the same value as TYPE_OTHER, and so gets a
        // placeholder row.
        int viewType = 0;
        switch (type) {
        case "bbsAt":
            viewType = MessageViewType.TYPE_BBS_AT;
            break;
        }
        return viewType;
    }

    public void addMessages(List<MessageInfo> newMessages) {
        messages.addAll(newMessages);
        // Requests a full refresh, so every row is rebound and the appended messages appear at the
        // end.
        notifyDataSetChanged();
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder holder = null;
        switch (viewType) {
        case MessageViewType.TYPE_BBS_AT:
            // Inflating with a null parent means the RecyclerView supplies no LayoutParams for the
            // layout's root view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_view, null);
            holder = new MessageViewHolder(view);
            // Only real rows get the click listener; onClick then filters further by the clicked
            // view's id.
            view.setOnClickListener(this);
            break;
        default:
            // Placeholder row: a bare View has none of the child ids, which is why bindMessage
            // touches the holder's views only for TYPE_BBS_AT.
            holder = new MessageViewHolder(new View(activity));
            break;
        }
        return holder;
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == MessageViewType.TYPE_BBS_AT) {
            MessageInfo message = messages.get(position);

            // The tag carries the message to onClick. It is rewritten on every bind because rows
            // are recycled between messages.
            holder.itemView.setTag(R.id.tag_first, message);

            imageLoader.displayImage(message.avatar, holder.avatarView, imageOptions);
            // Only the exact string "1" counts as read; any other value, including null, shows the
            // dot.
            holder.unreadDot.setVisibility(TextUtils.equals(message.isRead, "1") ? View.GONE : View.VISIBLE);

            String content = message.content;
            holder.contentView.setText(TextUtils.isEmpty(content) ? "" : content);

            // addTime is converted to its string form before formatting, so a numeric value is
            // passed as its decimal text.
            holder.timeView.setText(DateTimeUtil.formatRelativeTime(String.valueOf(message.addTime)));
        }
    }

    /**
     * Looks up its four views by id. For the placeholder View all four lookups find nothing and
     * the fields stay null.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;   // 头像
        private ImageView unreadDot;    // 未读提示
        private TextView timeView;      // 时间
        private TextView contentView;   // 内容

        public MessageViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            unreadDot = (ImageView) view.findViewById(R.id.unread_red_point);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Acts only when the clicked view's id is msg_root; a click on a view with any other id
        // does nothing.
        if (id == R.id.msg_root) {  // 点击跳转到帖子详情
            MessageInfo message = (MessageInfo) v.getTag(R.id.tag_first);
            if (message == null) {
                return;
            }

            // The post, comment and reply ids go to the detail screen as extras, with null or
            // empty values replaced by an empty string.
            Intent intent = new Intent(activity, PostDetailActivity.class);
            String postId = message.postsId;
            intent.putExtra("post_id", TextUtils.isEmpty(postId) ? "" : postId);
            intent.putExtra("comment_id", TextUtils.isEmpty(message.commentId) ? "" : message.commentId);
            intent.putExtra("reply_id", TextUtils.isEmpty(message.replyId) ? "" : message.replyId);
            activity.startActivity(intent);

            // 标记消息已读
            boolean uneadChanged = TextUtils.equals(message.isRead, "0");
            // Only a message whose isRead is exactly "0" triggers the bookkeeping. After it runs,
            // isRead is "1", so a second click on the same message changes nothing more.
            if (uneadChanged) {
                message.isRead = "1";
                // Example: a stored count of 3 becomes 2 and is saved. A stored count of 1 or 0
                // drops to 0 or below and is clamped to 0. In that case the hosting activity,
                // which must be an AbsBaseMessageActivity or the cast fails, is told through
                // notifyCallback(1).
                int newUneadNum = MessageBean.queryUneadNum() - 1;
                if (newUneadNum <= 0) {
                    newUneadNum = 0;
                    ((AbsBaseMessageActivity) activity).notifyCallback(1);
                }
                MessageBean.saveUneadNum(newUneadNum);
                MessageBean.saveIfUneadChanged("true");
                // The local flag and stored count are already updated before this request is made;
                // the request code 1003 and the null argument are passed straight to MessageTasks.
                MessageTasks.markMessageRead(activity, null, 1003, message);
                // Rebinding hides the unread dot now that isRead is "1".
                notifyDataSetChanged();
            }
        }
    }

    /**
     * View-type constants; TYPE_OTHER equals the default 0 that getItemViewType assigns.
     */
    private interface MessageViewType {
        int TYPE_OTHER = 0;
        int TYPE_BBS_AT = 1;
    }
}

/*
 * Shows the topics offered when booking a foreign-teacher lesson. Each row has the topic's name, a
 * picture loaded through ImageLoader with topic_def_bg as the placeholder, and a checked or
 * unchecked icon. The icon is checked when topicId equals the adapter's selectedTopicId.
 * setSelectedTopicId only stores the new id, so the icons change when the list is next redrawn,
 * for example after notifyDataSetChanged.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean.TopicBean;
import com.gardenor.dasheng.util.LevelLogger;

import java.util.List;

/**
 * 外教课预约界面 话题 adapter
 */
public class TopicAdapter extends BaseAdapter {
	private List<TopicBean> topics = null;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * 选中外教topic id
	 */
	private String selectedTopicId;

	public TopicAdapter(Context context, List<TopicBean> topics,
			String selectedTopicTd) {
		this.context = context;
		this.selectedTopicId = selectedTopicTd;
		this.topics = topics;
		// The shared ImageLoader and its display options are set up once per adapter and used for
		// every row.
		initOptions();
	}

	private void initOptions() {
		imageLoader = ImageLoader.getInstance();
		// topic_def_bg is shown while loading, for an empty URI and on failure, and bitmaps are
		// cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.topic_def_bg)
				.showImageOnLoading(R.drawable.topic_def_bg)
				.showImageOnFail(R.drawable.topic_def_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * Stores the id without redrawing; call notifyDataSetChanged afterwards.
	 */
	public void setSelectedTopicId(String selectedTopicId) {
		this.selectedTopicId = selectedTopicId;
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0 for every row; row data comes only from topics.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicBean topic = topics.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_topic, null);

			holder.picture = (ImageView) convertView
					.findViewById(R.id.item_iv_topic_pic);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_topic_selected);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_tv_topic_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null topic skips binding, so the recycled row keeps its previous name, picture and
		// icon.
		if (topic != null) {
			holder.name.setText(topic.topicName);
			imageLoader.displayImage(topic.picUrl, holder.picture,
					displayOptions);
			// Logs the selected id each time a non-null row is bound.
			LevelLogger.info("devtag", "选中的 topicId >>>>>>" + selectedTopicId);
			// TextUtils.equals treats two nulls as equal, so with no selection a topic whose
			// topicId is null shows as checked.
			if (TextUtils.equals(selectedTopicId, topic.topicId)) {
				holder.selectedIcon.setBackgroundResource(R.drawable.topic_checked);
			} else {
				holder.selectedIcon.setBackgroundResource(R.drawable.topic_no_checked);
			}

		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView picture;
		ImageView selectedIcon;
		TextView name;
	}
}

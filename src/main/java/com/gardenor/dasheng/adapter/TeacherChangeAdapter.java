/*
 * Binds TeaInfo entries to item_change_teacher rows for the change-teacher page. It builds on
 * AudioPlayerAdapter, whose playingPosition and paused fields choose each row's play icon. Each
 * row shows an avatar loaded with Universal Image Loader, the name, level, score, a collect or
 * recommend badge, a section header chosen by teaTypeTag, and tags built as TextViews. The avatar
 * area and the play button use this adapter as their click listener and find their data in tags
 * set during binding. A play click passes the teacher's audio URL to togglePlay, and an avatar
 * click opens AtOnceTeacherDetailActivity.
 */
package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean.TeaInfo;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 换老师(更换一个)新页面
 * 
 */
public class TeacherChangeAdapter extends AudioPlayerAdapter implements OnClickListener {

	private List<TeaInfo> teachers;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	public TeacherChangeAdapter(Activity activity, List<TeaInfo> teachers) {
		super(activity);
		this.activity = activity;
		this.teachers = teachers;
		// A single shared loader, with options from UiUtil for the empty-photo case.
		imageLoader = ImageLoader.getInstance();
		displayOptions = UiUtil.createEmptyPhotoOptions(activity);
	}

	/**
	 * Adds to the same list given to the constructor, which must therefore be non-null and mutable
	 * for addAll to succeed, then redraws the list.
	 */
	public void appendTeachers(List<TeaInfo> appendTeas) {
		teachers.addAll(appendTeas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers == null ? null : teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChangeTeacherViewHolder holder;
		if (convertView == null) {
			holder = new ChangeTeacherViewHolder();
			// Inflating against the parent without attaching it keeps the layout parameters from
			// item_change_teacher.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_change_teacher, parent, false);
			holder.topText = (TextView) convertView.findViewById(R.id.change_top_text);
			holder.topLine = convertView.findViewById(R.id.change_top_line);
			holder.iconLayout = convertView.findViewById(R.id.rl_tea_icon);
			// Listeners are set only once per inflated row; which teacher was clicked comes from
			// tags refreshed on every bind.
			holder.iconLayout.setOnClickListener(this);
			// 头像
			holder.teaIcon = (ImageView) convertView.findViewById(R.id.iv_tea_icon);
			holder.teaIconBg = (ImageView) convertView.findViewById(R.id.iv_tea_icon_bg);
			holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_tea_collect);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.iv_tea_recommend);
			// 老师名字
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_tea_name);
			// 播放老师声音按钮
			holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play_mp3);
			holder.playIcon.setOnClickListener(this);
			// 老师评分
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_tea_score);
			// 老师等级
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_tea_level);
			// 已选中logo
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.tv_has_sel);
			// 老师标签
			holder.tagsLayout = (SequentialLayout) convertView.findViewById(R.id.sl_tea_tags);
			convertView.setTag(holder);
		} else {
			holder = (ChangeTeacherViewHolder) convertView.getTag();
		}
		TeaInfo info = teachers.get(position);
		// 头像
		imageLoader.displayImage(info.teachPic, holder.teaIcon, displayOptions);
		// The current TeaInfo is stored on the avatar area so that onClick opens the teacher now
		// shown, not the one first bound to this recycled view.
		holder.iconLayout.setTag(info);
		// 老师名字
		holder.nameText.setText(info.teachName);
		// 老师等级
		holder.levelText.setText(info.forLevel);
		// 老师评分
		holder.scoreText.setText("评分 " + info.teachScore);

		// The boxed position is stored here and read back in onClick through an Integer cast.
		holder.playIcon.setTag(position);
		String teacherType = info.teachType;
		// Every branch sets both badges, because a recycled row would otherwise keep the previous
		// teacher's badges. Type "1" shows the collect badge, "2" shows the recommend badge, and
		// anything else, null included, hides both.
		if (TextUtils.equals(teacherType, "1")) {
			holder.collectIcon.setVisibility(View.VISIBLE);
			holder.recommendIcon.setVisibility(View.GONE);
		} else if (TextUtils.equals(teacherType, "2")) {
			holder.collectIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			holder.collectIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.GONE);
		}

		// Tag "1" shows the selected mark and the recommended header, and "2" shows the
		// other-teachers header. Any other value hides the header and shows the plain line.
		// INVISIBLE keeps the selected mark's space so that rows line up.
		if (TextUtils.equals(info.teaTypeTag, "1")) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
			holder.topText.setVisibility(View.VISIBLE);
			holder.topText.setText("推荐外教");
			holder.topLine.setVisibility(View.GONE);
		} else if (TextUtils.equals(info.teaTypeTag, "2")) {
			holder.selectedIcon.setVisibility(View.INVISIBLE);
			holder.topText.setVisibility(View.VISIBLE);
			holder.topText.setText("其他可能适合您的外教");
			holder.topLine.setVisibility(View.GONE);
		} else {
			holder.selectedIcon.setVisibility(View.INVISIBLE);
			holder.topText.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.VISIBLE);
		}

		// 老师标签
		fillTags(holder, info.tags_list);

		// For example, with playingPosition 3, row 3 shows mp3pause while paused and mp3pass while
		// playing, and every other row shows mp3play.
		int iconRes = R.drawable.mp3play;
		if (playingPosition == position) {
			if (paused)
				iconRes = R.drawable.mp3pause;
			else
				iconRes = R.drawable.mp3pass;
		} else {
			iconRes = R.drawable.mp3play;
		}
		holder.playIcon.setBackgroundResource(iconRes);

		return convertView;
	}

	/**
	 * Old tag views are removed first, because the layout comes from a recycled row. Empty or null
	 * entries are skipped, so tags {"", null} add nothing and the layout ends up hidden.
	 */
	private void fillTags(ChangeTeacherViewHolder holder, String[] tags) {
		if (null != tags && tags.length > 0) {
			holder.tagsLayout.setVisibility(View.VISIBLE);
			holder.tagsLayout.removeAllViews();
			holder.tagsLayout.setSpacing(DensityUtil.dip2px(5), -1);
			final int tagsSize = tags == null ? 0 : tags.length;

			for (int i = 0; i < tagsSize; i++) {
				if (TextUtils.isEmpty(tags[i])) {
					continue;
				}
				TextView tagsView = new TextView(activity);
				// Each tag gets 4 dp of vertical padding and 10 dp of horizontal padding, centred
				// text and the class-tag background.
				int padding = DensityUtil.dip2px(4);
				int rpadding = DensityUtil.dip2px(10);
				tagsView.setPadding(rpadding, padding, rpadding, padding);
				tagsView.setGravity(Gravity.CENTER);
				tagsView.setBackgroundResource(R.drawable.book_calss_tag_bg);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tagsView.setLayoutParams(lp);
				tagsView.setText(tags[i]);
				tagsView.setTextColor(Color.parseColor("#fb2611"));
				holder.tagsLayout.addView(tagsView);
			}
			if (holder.tagsLayout.getChildCount() == 0) {
				holder.tagsLayout.setVisibility(View.GONE);
			}
		} else {
			holder.tagsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_play_mp3:// 播放试听
		{
			// 友盟 - 页面点击事件
			MobclickAgent.onEvent(activity, "Changeteapage", "播放声音");

			// The position is read from the tag and looked up in the current list, so the URL
			// matches the row as it was last bound.
			int position = (Integer) v.getTag();
			String urlString = teachers.get(position).teachMp3;

			togglePlay(urlString, position);

			// 按钮点击率（播放老师试听音频）---日志收集--切换老师列表页
			DataCollect.onClickEvent(activity, "CK_reserve_teacher_list_sound");
			break;
		}
		case R.id.rl_tea_icon: {
			// 友盟 - 页面点击事件
			MobclickAgent.onEvent(activity, "Changeteapage", "老师头像");

			// A missing tag stops here, after the analytics event has already been sent, and no
			// page is opened.
			TeaInfo info = (TeaInfo) v.getTag();
			if (info == null) {
				return;
			}
			Intent intent = new Intent(activity, AtOnceTeacherDetailActivity.class);
			// The detail page receives the origin marker "origin_sc" and the teacher id under
			// "teaId".
			intent.putExtra("origin", "origin_sc");
			intent.putExtra("teaId", info.teachId);
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	private static class ChangeTeacherViewHolder {

		// 最顶层“推荐外教”字样
		TextView topText;
		// 仅用于填充
		View topLine;
		// 头像
		View iconLayout;
		ImageView teaIcon;
		// 头像背景
		ImageView teaIconBg;
		// “收藏”标签
		ImageView collectIcon;
		// “推荐”标签
		ImageView recommendIcon;
		// 老师名字
		TextView nameText;
		// 播放按钮
		ImageView playIcon;
		// 分数
		TextView scoreText;
		// 等级
		TextView levelText;
		// 该老师已被选择
		ImageView selectedIcon;
		// 老师的标签
		SequentialLayout tagsLayout;
	}
}

/*
 * Lists teachers offered for scheduling, with two row layouts chosen by each entry's tip_type.
 * Type 0 gives a full teacher row and type 1 a row showing only the lesson time. Photo and audio
 * clicks are handled here, opening the teacher detail screen or toggling playback through the
 * inherited player state. Change, checkbox and top-area clicks go to the listener passed in.
 * Positions and teacher ids reach these handlers as view tags set on every bind, and checkbox
 * state comes from the caller's checked array, which the adapter keeps by reference.
 */
package com.gardenor.dasheng.adapter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 排课老师列表
 *
 */
public class ScheduleTeacherAdapter extends AudioPlayerAdapter implements View.OnClickListener {

	/** 数据 */
	private List<ScheduleListBean.TeaInfo> teachers;
	/** 老师图片 */
	DisplayImageOptions imageOptions;
	/** 图片 */
	ImageLoader imageLoader;
	/** 点击监听器 */
	private View.OnClickListener itemClickListener;
	private Activity activity3;
	/**
	 * Indexed by row position, so it must be at least as long as the teacher list; the adapter
	 * only reads it, and the caller changes it and refreshes.
	 */
	boolean[] checked;

	public ScheduleTeacherAdapter(Activity context, List<ScheduleListBean.TeaInfo> teaChers, View.OnClickListener listener, boolean[] checked) {
		super(context);
		this.teachers = teaChers;
		this.checked = checked;
		itemClickListener = listener;
		activity3 = context;
		imageLoader = ImageLoader.getInstance();
		imageOptions = UiUtil.createEmptyPhotoOptions(context);
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// tip_type must be 0 or 1, because the list recycles views per type and getView builds and
		// binds only these two layouts.
		return teachers.get(position).tip_type;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		ScheduleListBean.TeaInfo teacher = teachers.get(position);
		int typeId = getItemViewType(position);
		if (typeId == 0) {
			if (view != null) {
				// A recycled view of this type always carries a holder for the full layout, so no
				// lookups are repeated.
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity3).inflate(R.layout.confirm_tea_item, parent, false);
				view.setTag(holder);

				holder.changeView = view.findViewById(R.id.change);
				holder.picContainer = view.findViewById(R.id.rl_bookClass_pic);
				// Photo and audio clicks come to this adapter's onClick; the others go straight to
				// the caller's listener.
				holder.picContainer.setOnClickListener(this);
				holder.changeView.setOnClickListener(itemClickListener);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.checkBox = (ImageView) view.findViewById(R.id.checkbox);
				holder.checkBox.setOnClickListener(itemClickListener);
				holder.timeText = (TextView) view.findViewById(R.id.time);
				holder.scoreText = (TextView) view.findViewById(R.id.score);
				holder.mp3Button = (ImageView) view.findViewById(R.id.mp3);
				holder.mp3Button.setOnClickListener(this);
				holder.picView = (ImageView) view.findViewById(R.id.iv_bookClass_img);
				holder.imgTagView = view.findViewById(R.id.iv_bookClass_imgtag);
				holder.recommendTagView = view.findViewById(R.id.iv_bookClass_imgtag_recommend);
				holder.topLayout = view.findViewById(R.id.ll_confirm_tea_item_top);
				holder.topLayout.setOnClickListener(itemClickListener);
			}
		} else if (typeId == 1) {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity3).inflate(R.layout.confirm_tea_item_fail, parent, false);
				view.setTag(holder);

				holder.timeText = (TextView) view.findViewById(R.id.time);
			}
		}
		if (typeId == 0) {
			// Tags are rewritten on every bind because a recycled view may have shown another
			// position. The change view carries both position and teacher id under separate keys.
			holder.mp3Button.setTag(position);
			holder.changeView.setTag(R.id.tag_first, position);
			holder.changeView.setTag(R.id.tag_secend, teacher.teachId);
			holder.picContainer.setTag(teacher.teachId);
			holder.checkBox.setTag(position);
			holder.topLayout.setTag(position);
			// 评分
			holder.scoreText.setText("评分 " + teacher.teachScore);
			// 姓名
			holder.nameText.setText(teacher.teachName);
			// 照片
			imageLoader.displayImage(teacher.teachPic, holder.picView, imageOptions);
			// 上课时间
			holder.timeText.setText(teacher.dateShow + " " + teacher.startTimeDisplay + "~" + teacher.endTimeDisplay);
			// teachType "1" shows the first tag, "2" the hot-hire tag, and any other value hides
			// both; teachType must be non-null since equals is called on it.
			if (teacher.teachType.equals("1")) {
				holder.imgTagView.setVisibility(View.VISIBLE);
				holder.recommendTagView.setVisibility(View.GONE);
			} else if (teacher.teachType.equals("2")) {
				holder.imgTagView.setVisibility(View.GONE);
				holder.recommendTagView.setVisibility(View.VISIBLE);
			} else {
				holder.imgTagView.setVisibility(View.GONE);
				holder.recommendTagView.setVisibility(View.GONE);
			}
			// The playing row shows mp3pause while paused and mp3pass otherwise. Every other row
			// is reset to mp3play, which clears icons left on recycled views.
			if (position == playingPosition) {
				int resId = paused ? R.drawable.mp3pause : R.drawable.mp3pass;
				holder.mp3Button.setBackgroundResource(resId);
			} else {
				holder.mp3Button.setBackgroundResource(R.drawable.mp3play);
			}

			// 选择框
			holder.checkBox.setImageResource(checked[position] ? R.drawable.check_box_complaint_selted
					: R.drawable.check_box_complaint_normal);
		} else {
			holder.timeText.setText(teacher.dateShow + " " + teacher.startTimeDisplay + "~" + teacher.endTimeDisplay);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp3:
			MobclickAgent.onEvent(activity3, "Schedulemakepage", "播放录音");
			// The position tag set in getView picks the teacher whose recording URL goes to the
			// inherited togglePlay together with that position.
			int position = (Integer) v.getTag();
			String mp3Url = teachers.get(position).teachMp3;

			togglePlay(mp3Url, position);

			break;
		case R.id.rl_bookClass_pic:
			MobclickAgent.onEvent(activity3, "Schedulemakepage", "点击老师头像");
			// The photo container's tag holds the teacher id, which goes to the detail screen
			// along with an origin marker.
			String tag2 = (String) v.getTag();
			Intent thisItent = new Intent(activity3, AtOnceTeacherDetailActivity.class);
			thisItent.putExtra("origin", "origin_sc");
			thisItent.putExtra("teaId", tag2);
			activity3.startActivity(thisItent);
			break;
		default:
			break;
		}
	}

	private static class ViewHolder {
		// 改约
		View changeView;
		// 图片
		ImageView picView;
		View picContainer;
		View topLayout;
		View imgTagView;
		// 老师热招图标
		View recommendTagView;
		// 姓名
		TextView nameText;
		// 选择框
		ImageView checkBox;
		// 时间
		TextView timeText;
		// 评分
		TextView scoreText;
		// 语音图标
		ImageView mp3Button;

	}
}

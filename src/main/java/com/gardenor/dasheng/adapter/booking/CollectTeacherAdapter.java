/*
 * Binds each collected-teacher entry to a recycled list row that shows the avatar, name, score,
 * star image, a timetable and an audio play button. getView inflates a row only when none is
 * offered for reuse and caches its views in a ViewHolder tag. It then rebinds every field on each
 * call, because a recycled row still carries the previous entry's state. Play-button taps read the
 * entry and position stored on the button and pass them to the inherited togglePlay. The inherited
 * playingPosition and paused values decide which icon each row shows, and tapping a timetable
 * block opens the teacher detail screen.
 */
package com.gardenor.dasheng.adapter.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyTeaTimesView;
import com.gardenor.dasheng.view.MyTeaTimesView.OnBlockClickListener;

import java.util.List;

/**
 * One instance serves as the click listener for every row's play button and as the block listener
 * for every timetable.
 */
public class CollectTeacherAdapter extends AudioPlayerAdapter implements OnClickListener, OnBlockClickListener {
	// 星
	private static final int[] STAR_IMAGES = { R.drawable.star1, R.drawable.star2, R.drawable.star3, R.drawable.star4, R.drawable.star5 };
	private Context context;
	private List<CollectTeacherBean> teachers = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private static final String TAG = "a";

	public CollectTeacherAdapter(Activity context, List<CollectTeacherBean> items, OnClickListener plusNumClickListener) {
		super(context);
		// The list is kept as given, not copied, so the caller's later edits appear after the list
		// is redrawn.
		this.teachers = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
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

		Log.i(TAG, "position1>>>" + position);
		ViewHolder holder = null;
		CollectTeacherBean bean = teachers.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the list does not apply the layout root's layout_
			// attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_teaname, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_seateacher_name);
			holder.scrollView = (MyHorizontalScrollView) convertView.findViewById(R.id.scroll_tea_times);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tv_seateacher_score);
			holder.starView = (ImageView) convertView.findViewById(R.id.iv_seateacher_star);
			holder.avatarView = (TalkImageView) convertView.findViewById(R.id.iv_seateacher_img);
			holder.playButton = (ImageView) convertView.findViewById(R.id.iv_seateacher_mp3play);
			// The listener is attached once, when the row is created; the row-specific data comes
			// from the tags set further down, so a recycled row reports its current entry.
			holder.playButton.setOnClickListener(this);
			holder.timesView = (MyTeaTimesView) convertView.findViewById(R.id.hl_seateacher_time);
			holder.firstItemView = (TextView) convertView.findViewById(R.id.seateacher_first_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 头像
		holder.avatarView.setImageUri(bean.teaPic, R.drawable.tea);
		holder.nameView.setText(bean.teaName);
		// 评分
		holder.scoreView.setText("评分  " + bean.score);
		// 时间表
		holder.timesView.setTimes(bean.TimeInfoList);
		holder.timesView.setOnClickListener(holder.timesView);
		// The bean is handed to the timetable so that onBlockClick knows which teacher the tapped
		// block belongs to.
		holder.timesView.setBlockClickListener(this, bean);
		// 星
		int star = DensityUtil.parseIntOrDefault(bean.star, 5);
		// A missing or unparsable star falls back to 5. Only values 1 to 5 map to an image, so other
		// values are clamped into that range; for example "3" picks STAR_IMAGES[2].
		star = Math.max(1, Math.min(STAR_IMAGES.length, star));
		holder.starView.setImageResource(STAR_IMAGES[star - 1]);
		// 试听音频
		if (TextUtils.isEmpty(bean.audio)) {
			holder.playButton.setVisibility(View.GONE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
		}
		// 如果正播放
		int playBgRes = R.drawable.mp3play;
		// Only the row at the playing position gets a different icon: for example, with
		// playingPosition 3, row 3 shows mp3pause while paused and mp3pass otherwise, and every
		// other row shows mp3play.
		if (playingPosition == position) {
			if (paused) {
				playBgRes = R.drawable.mp3pause;
			} else {
				playBgRes = R.drawable.mp3pass;
			}
		}
		holder.playButton.setBackgroundResource(playBgRes);
		// Two keyed tags carry the entry and its position for onClick, and the plain tag holds a
		// key such as "2_" followed by the audio value.
		holder.playButton.setTag(R.id.tag_first, bean);
		holder.playButton.setTag(R.id.tag_secend, position);
		holder.playButton.setTag(position + "_" + bean.audio);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_seateacher_mp3play:
			CollectTeacherBean bean = (CollectTeacherBean) v.getTag(R.id.tag_first);
			// Unboxes the Integer stored under tag_secend by getView.
			int position = (Integer) v.getTag(R.id.tag_secend);
			togglePlay(bean.audio, position);
			break;
		}
	}

	/**
	 * 点击时间段回调
	 */
	@Override
	public void onBlockClick(int index, CollectTeacherBean bean) {
		// The constructor only accepts an Activity as the context, so starting the screen from it
		// needs no new-task flag.
		Intent intent = new Intent(context, TeacherDetailActivity.class);
		intent.putExtra("coll_tea_id", bean.teaID);
		intent.putExtra("scroll_index", index);
		context.startActivity(intent);
	}

	private static class ViewHolder {
		TextView nameView;
		TextView scoreView;
		ImageView starView;
		TalkImageView avatarView;
		TextView firstItemView;
		ImageView playButton;
		MyTeaTimesView timesView;
		MyHorizontalScrollView scrollView;// 时间展示
	}

}

/*
 * Binds a list of CollectTeacherBean entries to rows built from item_collect_teacher, showing
 * avatar, name, age, rating or score, labels and a MyTeaTimesView of time blocks. Rows are
 * recycled through a holder stored as the view tag, and the bean is also stored under tag_first.
 * The first time row 0 is bound, its times view slides in from the left once, and rebinding a
 * recycled row clears that animation. Clicks on a time block come back through onBlockClick, which
 * opens TeacherDetailActivity with the teacher id and block position, or shows a no-network
 * notice.
 */
package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyTeaTimesView;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.dasheng.view.StarView;

import java.util.List;

/**
 * 名师有空适配器
 * 
 * 
 */
public class CollectTeacherAdapter extends AudioPlayerAdapter implements MyTeaTimesView.OnBlockClickListener {

	private static final String TAG = "e";

	/**
	 * Holds the list passed to the constructor by reference; a null list makes getCount return 0,
	 * so no rows are built.
	 */
	private List<CollectTeacherBean> teachers = null;
	/**
	 * Public so a caller can set it back to true and have the slide play again the next time row 0
	 * is bound.
	 */
	public boolean animateFirst = true;
	/**
	 * A single slide shared by all rows; it is non-null only from the moment row 0 starts it until
	 * the next recycled row is bound.
	 */
	private TranslateAnimation slideAnimation = null;
	private Context context;

	public CollectTeacherAdapter(Activity activity, List<CollectTeacherBean> teachers, OnClickListener occurSlideClickListener) {
		super(activity);
		this.teachers = teachers;
		this.context = activity;
	}

	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "position1>>>" + position);
		final CollectTeacherBean bean = teachers.get(position);
		CollectTeacherViewHolder holder = null;

		// A fresh row is inflated and its child views are looked up once; later binds reuse them
		// through the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_teacher, null);

			holder = new CollectTeacherViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_seateacher_name);
			holder.scrollView = (MyHorizontalScrollView) convertView.findViewById(R.id.scroll_tea_times);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_seateacher_score);
			holder.starView = (StarView) convertView.findViewById(R.id.iv_seateacher_star);
			holder.avatarView = (TalkImageView) convertView.findViewById(R.id.iv_seateacher_img);
			holder.mp3PlayIcon = (ImageView) convertView.findViewById(R.id.iv_seateacher_mp3play);
			holder.timesView = (MyTeaTimesView) convertView.findViewById(R.id.hl_seateacher_time);
			holder.firstItemText = (TextView) convertView.findViewById(R.id.seateacher_first_item);
			holder.tagsLayout = (SequentialLayout) convertView.findViewById(R.id.sl_collect_teacher_tags);
			holder.ageText = (TextView) convertView.findViewById(R.id.tv_tea_age);
			holder.oumeiIcon = (ImageView) convertView.findViewById(R.id.iv_is_oumei);

			convertView.setTag(holder);
		} else {
			holder = (CollectTeacherViewHolder) convertView.getTag();
			// While the slide still exists, reusing a recycled row clears the animation on that
			// row's times view and drops the reference, so a row now showing another teacher does
			// not keep sliding.
			if (slideAnimation != null) {
				holder.timesView.clearAnimation();
				slideAnimation = null;
			}
		}

		// The bean goes under a separate key so that the holder stored by setTag(holder) is not
		// overwritten.
		convertView.setTag(R.id.tag_first, bean);

		holder.avatarView.setImageUri(bean.teaPic, R.drawable.tea, R.drawable.tea);
		holder.nameText.setText(bean.teaName);
		holder.ageText.setText(bean.teaAge);
		holder.timesView.setTimes(bean.TimeInfoList);
		// It runs only once because animateFirst is cleared here. The view starts 500 px to the
		// left of its place and moves back over 1000 ms, with no repeat.
		if (position == 0 && animateFirst) {
			animateFirst = false;
			slideAnimation = new TranslateAnimation(-500, 0, 0, 0);
			slideAnimation.setDuration(1000);
			slideAnimation.setRepeatCount(0);
			slideAnimation.setRepeatMode(Animation.RESTART);
			holder.timesView.setAnimation(slideAnimation);
		}
		// The times view handles its own clicks; block clicks are then passed on through the
		// listener set next.
		holder.timesView.setOnClickListener(holder.timesView);

		// The adapter and this row's bean are registered so that onBlockClick receives the bean of
		// the block tapped.
		holder.timesView.setBlockClickListener(CollectTeacherAdapter.this, bean);

		holder.oumeiIcon.setVisibility(bean.isEa ? View.VISIBLE : View.GONE);

		// The "B" variant shows stars and hides the text score; any other value, null included,
		// shows the text score and hides the stars.
		if (TextUtils.equals(bean.abTest, "B")) {
			holder.scoreText.setVisibility(View.GONE);
			// An unparsable star falls back to 0. For example, a rounded value of 3.5 gives a
			// total of ceil 4 and a current of floor 3, while 0 or below hides the stars.
			double star = DensityUtil.parseDouble(bean.star, 0);
			star = DensityUtil.roundStar(star);
			if (star <= 0) {
				holder.starView.setVisibility(View.GONE);
			} else {
				holder.starView.setVisibility(View.VISIBLE);
				holder.starView.setTotalStar(Math.ceil(star));
				holder.starView.setCurrentStar(Math.floor(star));
			}
		} else {
			holder.starView.setVisibility(View.GONE);
			// A null or empty score hides the text; otherwise "4.8" is shown as "4.8分".
			if (TextUtils.isEmpty(bean.score)) {
				holder.scoreText.setVisibility(View.GONE);
			} else {
				holder.scoreText.setVisibility(View.VISIBLE);
				holder.scoreText.setText(bean.score + "分");
			}
		}

		// Labels are filled by the static helper of TeacherListAdapter into this row's
		// SequentialLayout.
		TeacherListAdapter.fillLabels(context, bean.labels, holder.tagsLayout);
		return convertView;
	}

	@Override
	public void onBlockClick(int position, CollectTeacherBean bean) {
		// The network is checked before opening the detail page; without a connection only the
		// no-network notice is shown.
		boolean has = NetUtil.checkNet(context);
		if (has) {
			Intent intent = new Intent(context, TeacherDetailActivity.class);
			// The detail page reads the teacher id under "coll_tea_id" and the block position
			// under "scroll_index".
			intent.putExtra("coll_tea_id", bean.teaID);
			intent.putExtra("scroll_index", position);
			context.startActivity(intent);
		} else {
			UiUtil.showNoNetwork(context);
		}
	}

	/**
	 * 转换老师级别
	 * 
	 * @param grade
	 * @return 老师级别名
	 */
	private String levelName(String grade) {
		if (TextUtils.isEmpty(grade))
			return "";
		if (TextUtils.equals("primary", grade)) {
			return "初级";
		} else if (TextUtils.equals("uper", grade)) {
			return "高级";
		} else {
			return "中级";
		}
	}

	static class CollectTeacherViewHolder {
		TalkImageView avatarView;
		TextView nameText;
		TextView ageText;
		StarView starView;
		TextView firstItemText;
		MyHorizontalScrollView scrollView;
		TextView scoreText;
		ImageView mp3PlayIcon;
		MyTeaTimesView timesView;
		SequentialLayout tagsLayout;
		ImageView oumeiIcon;
	}
}

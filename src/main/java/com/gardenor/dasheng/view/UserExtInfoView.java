/*
 * Runs a step-by-step questionnaire: each server reply is one question whose options appear as
 * tappable tags, and tapping one records the answer and requests the next question. Every answered
 * question leaves a row in itemContainer, so row i shows the answer to courses[i]; tapping a row
 * drops that answer and all later ones and asks that question again. A reply with empty cate and
 * cid ends the run and shows the next button. pageState decides whether content appears at once or
 * after the scroll area collapses.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ReceFreeCourseBean;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatImageView;

/**
 * 用户信息调查问题
 */
public class UserExtInfoView extends LinearLayout implements BaseAsyncTask.TaskCallback {
	/** 当前操作的步骤 */
	private enum PageState {
		/**
		 * INIT until the first question is shown, WORKING while questions are answered or
		 * revisited, FINISHED after the ending reply.
		 */
		INIT, WORKING, FINISHED;
	}

	private LinearLayout itemContainer;
	private TextView descView;
	private ScrollView scrollView;
	private TextView headerView;
	private LinearLayout tagContainer;
	private Button nextButton;

	/** 记录页面中的步骤数据 */
	private List<ReceFreeCourseBean> courses;
	/** 当前步骤的数据 */
	private ReceFreeCourseBean currentCourse;
	/** 当前选择的状态值 */
	private ReceFreeCourseBean.ReceFreeItemBean selectedItem;
	/** 记录各步骤选择的结果 */
	private HashMap<String, String> groupInfo;
	/** 各元素之间的间距 */
	private int itemTopMargin = DensityUtil.dpToPx(15);
	/** 当需要滑动的时候，距离多远 */
	private int slideDistance = DensityUtil.dpToPx(40);
	/** 记录上次点击的时间 */
	private long lastClickTime = System.currentTimeMillis();
	/** 当前调查问卷所处的步骤 */
	private PageState pageState = PageState.INIT;

	public UserExtInfoView(Context context) {
		super(context);
		initViews();
	}

	public UserExtInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void requestExtInfo(String cid, String id) {
		// TODO: 假数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("id", id);
		// The reply arrives in onPostExecute, since this view is the callback, parsed as a
		// ReceFreeCourseBean.
		Request.startRequest(this, "/FreeTrail/getExtInfofake",
				0, ReceFreeCourseBean.class, map);
	}

	private void initViews() {
		inflate(getContext(), R.layout.item_user_ext_info, this);
			
		itemContainer = (LinearLayout) findViewById(R.id.ll_top);
		descView = (TextView) findViewById(R.id.tv_desc);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		headerView = (TextView) findViewById(R.id.tv_items_header);
		tagContainer = (LinearLayout) findViewById(R.id.ll_items);
		nextButton = (Button) findViewById(R.id.btn_next);

		courses = new ArrayList<ReceFreeCourseBean>();
		groupInfo = new HashMap<String, String>();

		// A top-left pivot makes the scaleY animations grow and shrink the scroll area from its
		// top edge; the pivot setters exist from API 11.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			scrollView.setPivotX(0);
			scrollView.setPivotY(0);
		}
		requestExtInfo("", "");
		ViewUtils.setBorderRoundBackground(scrollView, getResources().getColor(R.color.white), itemTopMargin);
	}

	@Override
	public void onPostExecute(Object result, int action) {
		ReceFreeCourseBean course = (ReceFreeCourseBean) result;
		// On failure nothing is appended. If nothing has loaded yet, refresh() requests again.
		if (course == null || !TextUtils.equals("1", course.getCode())) {
			UiUtil.showToast2(getContext(), "数据获取失败，请稍后再试");
			return;
		}

		if (TextUtils.isEmpty(course.cate)
				&& TextUtils.isEmpty(course.cid)) {
			// 结束
			nextButton.setVisibility(View.VISIBLE);
			pageState = PageState.FINISHED;
			refreshCurrent();
		} else {
			// 隐藏按钮
			nextButton.setVisibility(View.INVISIBLE);
			// 记录
			courses.add(course);
			currentCourse = course;
			// On the first question nothing is on screen yet, so refreshCurrent must still see
			// INIT to show it directly; WORKING is set only afterwards, and later questions go
			// through the collapse animation.
			if (pageState == PageState.INIT) {
				refreshCurrent();
				pageState = PageState.WORKING;
			} else {
				refreshCurrent();
			}
		}
	}

	/**
	 * 获取所有问卷结果
	 */
	public Map<String, String> getUserGroupInfo() {
		// Returns the live map, keyed by question name with the chosen tag id; questions discarded
		// by a revisit or refresh also drop their entries.
		return groupInfo;
	}

	/**
	 * Restarts from the first loaded question: rows and tags are cleared, later questions and
	 * their answers are discarded, and the first question is shown again; with nothing loaded it
	 * requests the first question. The first question's own answer stays in groupInfo.
	 */
	public void refresh() {
		itemContainer.removeAllViews();
		tagContainer.removeAllViews();
		nextButton.setVisibility(INVISIBLE);
		if (courses != null && courses.size() > 0) {
			currentCourse = courses.get(0);
			removeCoursesAfter(0);
			pageState = PageState.WORKING;
			showCourse(currentCourse);
		} else {
			pageState = PageState.INIT;
			requestExtInfo("", "");
		}
		// 从上滑入
		animateVisibility(true);
	}

	/**
	 * Showing slides the description down from slideDistance above with alpha 0.5 to 1 over 1000
	 * ms; hiding reverses the move and fades it to 0. The row container gets the same movement
	 * over 500 ms without a fade.
	 */
	private void animateVisibility(boolean visible) {
		PropertyValuesHolder desc = null;
		PropertyValuesHolder items = null;
		if (visible) {
			desc = PropertyValuesHolder.ofFloat("translationY", -slideDistance,
					0);
			items = desc;
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1);
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(descView, desc, alpha)
					.setDuration(1000);
			animator.start();
		} else {
			desc = PropertyValuesHolder.ofFloat("translationY", 0,
					-slideDistance);
			items = desc;
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(descView, desc, alpha)
					.setDuration(1000);
			animator.start();
		}
		ObjectAnimator
				.ofPropertyValuesHolder(itemContainer, items)
				.setDuration(500).start();
	}

	/**
	 * Adds one answer row "cate:value" for course; on the very first question selectedItem is
	 * still null, so no row is added.
	 */
	private void addOptionView(ReceFreeCourseBean course,
			final ReceFreeCourseBean.ReceFreeItemBean item) {
		if (course == null || item == null) {
			return;
		}

		final LinearLayout optionLayout = new LinearLayout(getContext());
		optionLayout.setOrientation(LinearLayout.HORIZONTAL);
		optionLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 选项
		final SkinCompatImageView icon = new SkinCompatImageView(getContext());
		icon.setImageResource(R.drawable.icon_rb_checked);
		icon.setScaleType(ScaleType.FIT_XY);
		LayoutParams lpIcon = new LayoutParams(DensityUtil.dpToPx(18),
				DensityUtil.dpToPx(18));
		lpIcon.setMargins(DensityUtil.dpToPx(15), 0, 0, 0);
		optionLayout.addView(icon, lpIcon);
		// 文字
		final TextView label = new TextView(getContext());
		label.setText("" + course.cate + ":" + item.value);
		label.setTextColor(getResources().getColor(R.color.main_word_color));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams lpLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpLabel.setMargins(DensityUtil.dpToPx(10), 0, 0, 0);
		lpLabel.weight = 1;
		optionLayout.addView(label, lpLabel);
		// 箭头
		final ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.arrow_down);
		arrow.setScaleType(ScaleType.FIT_XY);
		LayoutParams lpArrow = new LayoutParams(DensityUtil.dpToPx(18),
				DensityUtil.dpToPx(18));
		lpArrow.setMargins(0, DensityUtil.dpToPx(10), DensityUtil.dpToPx(15),
				DensityUtil.dpToPx(10));
		optionLayout.addView(arrow, lpArrow);

		// The tag is the row's position when added, which equals the index of its question in
		// courses because rows and answered questions grow together.
		optionLayout.setTag(Integer.valueOf(itemContainer.getChildCount()));
		optionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// lastClickTime is shared with the tag clicks, so either kind of tap blocks the
				// other for its interval.
				if (now - lastClickTime < 800) {
					return;
				}
				lastClickTime = now;

				// Example with three rows, tapping row 1: row 2 is removed at once, row 1 fades
				// out and is removed when its animation ends, courses is cut to its first two
				// entries, and question 1 is shown again to be re-answered.
				int count = itemContainer.getChildCount();
				int endIndex = count - 1;

				int index = (Integer) optionLayout.getTag();
				removeCoursesAfter(index);
				nextButton.setVisibility(View.INVISIBLE);

				// 根据index来删除元素
				for (int i = endIndex; i >= index; i--) {
					updateOption(i, icon, label, arrow, i == index);
				}

				// 重新点击第一项时再次滑入
				if (index == 0) {
					animateVisibility(true);
				}

				pageState = PageState.WORKING;
			}

		});

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(DensityUtil.dpToPx(15), DensityUtil.dpToPx(20), DensityUtil.dpToPx(15),
				0);
		lp.gravity = Gravity.CENTER;
		itemContainer.addView(optionLayout, lp);

		rotateIndicators(icon, label, arrow);
	}

	private void updateOption(final int index, View icon, View label,
			View arrow, boolean change) {
		// The caller walks rows in descending order, so later rows are gone before the tapped row,
		// by then the last one, is removed and each index stays valid.
		if (!change) {
			itemContainer.removeViewAt(index);
			return;
		}

		if (pageState != PageState.FINISHED) {
			clearContent();
		}

		// 文字消失
		RotateAnimation ra = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(500);
		icon.startAnimation(ra);
		arrow.startAnimation(ra);
		ObjectAnimator animator = ObjectAnimator.ofFloat(label, "alpha", 1, 0).setDuration(500);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				itemContainer.removeViewAt(index);
				// 调整到上一个节点
				currentCourse = courses.get(courses.size() - 1);
				showCourse(currentCourse);
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

		});
	}

	/**
	 * Entry animation for a new row, mirroring the exit in updateOption: icon and arrow spin the
	 * other way and the label fades in over 500 ms.
	 */
	private void rotateIndicators(ImageView icon, TextView label,
			ImageView arrow) {
		RotateAnimation ra = new RotateAnimation(0, -360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(500);
		icon.startAnimation(ra);
		arrow.startAnimation(ra);
		ObjectAnimator animator = ObjectAnimator.ofFloat(label, "alpha", 0, 1);
		animator.setDuration(500);
		animator.start();
	}

	private void clearContent() {
		headerView.setText("");
		tagContainer.removeAllViews();
		collapseScroll();
	}

	/**
	 * Folds the scroll area to zero height while raising it by slideDistance over 500 ms; only
	 * when that ends is currentCourse shown, unless the run has finished.
	 */
	private void collapseScroll() {
		// 收缩滑动的高度，完事后再显示Course
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scaleY", 1,
				0);
		PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", 0,
				-slideDistance);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(scrollView, scale, transY);
		animator.setDuration(500);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (pageState != PageState.FINISHED) {
					showCourse(currentCourse);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

		});
	}

	private void refreshCurrent() {
		// In FINISHED this adds a row for the final answer. When a new course has arrived,
		// currentCourse is already that new course, so the row uses the previous course.
		ReceFreeCourseBean answered = currentCourse;
		if (pageState != PageState.FINISHED && courses.size() > 1) {
			answered = courses.get(courses.size() - 2);
		}
		this.addOptionView(answered, selectedItem);
		if (pageState == PageState.INIT) {
			showCourse(currentCourse);
		} else {
			// 显示动画
			clearContent();
		}
	}

	private synchronized void showCourse(ReceFreeCourseBean content) {
		if (content == null) {
			return;
		}

		// showTags overwrites the header with cate whenever mTags is not null, so remindMsg stays
		// only when there are no tags.
		headerView.setText(content.remindMsg);
		showTags(content);

		if (pageState == PageState.WORKING) {
			int fromY = DensityUtil.dpToPx(20);

			if (itemContainer.getChildCount() == 0) {
				fromY = 0;
			}

			animateScrollIn(fromY);
		}
	}

	private void animateScrollIn(int startY) {
		// 滑动的效果
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		// Ends startY above the rest position: with rows present it stops 20 dp up, with none it
		// stops at rest.
		PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", -slideDistance,
				-startY);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(scrollView, scale, transY);
		animator.setDuration(500);
		animator.start();
	}

	private void showTags(ReceFreeCourseBean course) {
		if (course == null || course.mTags == null) {
			return;
		}

		headerView.setText(course.cate);
		tagContainer.removeAllViews();
		for (int i = 0; i < course.mTags.size(); i++) {
			View v = createTagView(course.mTags.get(i));
			tagContainer.addView(v);
		}
	}

	private void removeCoursesAfter(int index) {
		// Nothing happens when index is the last entry or beyond. Example: with four entries and
		// index 1, entries 2 and 3 are removed.
		if (courses == null || index + 1 >= courses.size()) {
			return;
		}

		// Removing through the subList iterator also removes from courses, and each removed
		// question's answer leaves groupInfo.
		List<ReceFreeCourseBean> subList = courses.subList(index + 1,
				courses.size());
		ReceFreeCourseBean course;
		for (Iterator<ReceFreeCourseBean> iterator = subList.iterator(); iterator
				.hasNext();) {
			course = iterator.next();
			if (!TextUtils.isEmpty(course.name)) {
				groupInfo.remove(course.name);
			}
			iterator.remove();
		}
	}

	private View createTagView(final ReceFreeCourseBean.ReceFreeItemBean tag) {
		TextView view = new TextView(getContext());
		view.setText(tag.value);
		view.setTextColor(getResources().getColor(R.color.color_1E1E1E));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(45));
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(lp);
		lp.setMargins(DensityUtil.dpToPx(40), itemTopMargin, DensityUtil.dpToPx(40), 0);
		view.setBackgroundDrawable(createTagBackground());
		view.setTag(tag);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				if (now - lastClickTime < 500) {
					return;
				}
				lastClickTime = now;

				if (courses == null) {
					return;
				}

				// The description hides when the first answer is given, that is while no answer
				// row exists yet.
				if (itemContainer.getChildCount() == 0) {
					animateVisibility(false);
				}

				selectedItem = (ReceFreeCourseBean.ReceFreeItemBean) v.getTag();
				// Stores the chosen tag's id under the question name, then asks for the next
				// question with this question's cid and the chosen id; the reply goes to
				// onPostExecute.
				groupInfo.put(currentCourse.name, tag.id);
				UserExtInfoView.this.requestExtInfo(currentCourse.cid,
						selectedItem.id);
			}
		});
		return view;
	}
	
	private Drawable createTagBackground() {
		int radius = DensityUtil.dpToPx(45);
		Drawable normal = ViewUtils.createStyledDrawable(getResources().getColor(R.color.btn_bg_born), -1, 1, radius);
		Drawable hightlight = ViewUtils.createStyledDrawable(getResources().getColor(R.color.btn_bg_born), skin.support.facade.SkinCompat.getColor(R.color.skin_main_color), 1, radius);
		
		return ViewUtils.createPressedSelector(normal, hightlight);
	}
}

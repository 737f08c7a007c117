/*
 * Renders one community module tile with a cover image, a title and an unread-count badge, all
 * filled from a ModuleInfoBean by bind. Clicking a bound tile logs analytics events keyed by its
 * position and opens the posts list for that module's id and title. It then clears the badge
 * through the same setCount path that bind uses.
 */
package com.gardenor.community.school;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.community.CommunityPostsListActivity;
import com.gardenor.community.data.ModuleInfoBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 圈子频道块
 */
public class CircleCategoryView extends FrameLayout implements View.OnClickListener {
	/**
	 * Counts above this are shown as "999+" instead of the raw number.
	 */
	private static final int MAX_COUNT = 999;// 消息数最大值

	private TalkImageView coverImage;
	private TextView countView;
	private TextView titleView;

	/**
	 * Both fields are set only by bind and read on click, so a tile that was never bound ignores
	 * clicks.
	 */
	public ModuleInfoBean module;
	public int position = 0;

	public CircleCategoryView(Context context) {
		super(context);
		initView(context);
	}

	public CircleCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CircleCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the inflated views become children of this FrameLayout and
		// findViewById on it can reach them.
		LayoutInflater.from(context).inflate(R.layout.circle_category_view, this, true);
		coverImage = (TalkImageView) findViewById(R.id.coverImage);

		countView = (TextView) findViewById(R.id.number);

		titleView = (TextView) findViewById(com.gardenor.afast.R.id.title);

		setOnClickListener(this);
	}

	public void bind(ModuleInfoBean bean, int pos) {
		position = pos;
		this.module = bean;

		// A null bean still records position and module but leaves the previous image, badge and
		// title in place.
		if (bean != null) {
			coverImage.setImageUri(bean.pic, R.drawable.tea);

			setCount(bean.number);

			String title = bean.title;
			titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		}
	}

	/**
	 * 设置消息数
	 */
	private void setCount(String count) {
		// Empty or unparsable text becomes 0 through the parse default, which hides the badge. For
		// example, "1200" displays "999+", while "7" keeps its own text.
		int counti = 0;
		if (TextUtils.isEmpty(count)) {
			counti = 0;
		} else {
			counti = DisplayUtil.parseInt(count, 0);
		}
		// 如果消息数大于10个则需要更改左右padding值
		boolean large = counti > 10;
		// Left and right padding always match: 5dp for counts above 10, otherwise 8dp.
		int paddingL = large ? DisplayUtil.dip2px(5f) : DisplayUtil.dip2px(8f);
		int paddingR = large ? DisplayUtil.dip2px(5f) : DisplayUtil.dip2px(8f);
		int paddingT = DisplayUtil.dip2px(1.5f);
		int paddingB = DisplayUtil.dip2px(1.5f);

		countView.setPadding(paddingL, paddingT, paddingR, paddingB);
		countView.setVisibility(counti > 0 ? View.VISIBLE : View.GONE);
		countView.setText(counti > MAX_COUNT ? MAX_COUNT + "+" : count);
	}

	@Override
	public void onClick(View v) {
		if (module == null) {
			return;
		}
		// 友盟统计点击 社区板块 事件
		MobclickAgent.onEvent(MainApplication.getInstance(), "Schooltab",
				"社区板块" + (position + 1));

		Intent intent = new Intent(getContext(), CommunityPostsListActivity.class);
		intent.putExtra("id", module.id);
		intent.putExtra("title", module.title);
		// Only the first three positions send an extra per-slot event and pass its name to the
		// activity.
		if (position == 0) {
			MobclickAgent.onEvent(getContext(), "Clickforuma");
			intent.putExtra("umeng_jisuan_action", "Clickforuma");
		} else if (position == 1) {
			MobclickAgent.onEvent(getContext(), "Clickforumb");
			intent.putExtra("umeng_jisuan_action", "Clickforumb");
		} else if (position == 2) {
			MobclickAgent.onEvent(getContext(), "Clickforumc");
			intent.putExtra("umeng_jisuan_action", "Clickforumc");
		}
		getContext().startActivity(intent);
		// Resetting to "0" hides the badge once the module has been opened.
		setCount("0");
	}
}

/*
 * Renders one community category tile with a cover image, a title and a count badge, and opens
 * that category when tapped. bind stores the module and its position in the list, and onClick
 * reads both later. Modules of type "hb" open their link in a web page. Every other module opens
 * the posts list with its id and title, logs analytics events that depend on the position, and
 * then hides the badge.
 */
package com.gardenor.dasheng.community.school;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.community.CommunityPostsListActivity;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class CircleCategoryView extends FrameLayout implements View.OnClickListener {
	private TalkImageView coverImage;
	private TextView numberView;
	private TextView titleView;
	/**
	 * May be null; bind still stores it, and onClick then does nothing.
	 */
	public ModuleInfoBean module;
	/**
	 * Zero-based position in the list, used only in the analytics labels in onClick.
	 */
	public int position = 0;
	/**
	 * Counts above this value show as "999+" instead of the number.
	 */
	private static final int MAX_DISPLAY_COUNT = 999;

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
		LayoutInflater.from(context).inflate(R.layout.circle_category_view, this, true);
		coverImage = (TalkImageView) findViewById(R.id.coverImage);
		numberView = (TextView) findViewById(R.id.number);
		titleView = (TextView) findViewById(R.id.title);

		setOnClickListener(this);
	}

	/**
	 * A null module is stored but no views are touched, so the tile keeps whatever it showed
	 * before.
	 */
	public void bind(ModuleInfoBean module, int position) {
		this.position = position;
		this.module = module;

		if (module == null) {
			return;
		}

		coverImage.setImageUri(module.pic, R.drawable.tea);
		updateCount(module.number);

		String title = module.title;
		titleView.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	private void updateCount(String number) {
		// An empty or unparsable string counts as 0, and the badge is then hidden.
		int value = TextUtils.isEmpty(number) ? 0 : DensityUtil.parseInt(number, 0);
		// Counts above 10 get 5dp side padding instead of 8dp, so wider text keeps the badge
		// compact.
		boolean isNumToolarge = value > 10;
		int paddingLeft = isNumToolarge ? DensityUtil.dip2px(5f) : DensityUtil.dip2px(8f);
		int paddingRight = isNumToolarge ? DensityUtil.dip2px(5f) : DensityUtil.dip2px(8f);
		int paddingTop = DensityUtil.dip2px(1.5f);
		int paddingBottom = DensityUtil.dip2px(1.5f);
		numberView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		numberView.setVisibility(value <= 0 ? View.GONE : View.VISIBLE);
		// Shows the original string unless the parsed value exceeds 999, e.g. "1500" gives "999+"
		// and "7" stays "7".
		numberView.setText(value > MAX_DISPLAY_COUNT ? MAX_DISPLAY_COUNT + "+" : number);
	}

	@Override
	public void onClick(View v) {
		if (module == null) {
			return;
		}
		// Picture-book modules open linkUrl in a web page with share parameters, and their badge
		// is left unchanged.
		if (TextUtils.equals("hb", module.type)) {
			GuideACACtivity.Params param = new GuideACACtivity.Params();
			param.url = module.linkUrl;
			param.addShareParamOnEntry = true;
			DensityUtil.openWebActivity(getContext(), param);
			MobclickAgent.onEvent(MainApplication.getInstance(),
					"Schooltab", "绘本课");
		} else {
			// The label adds one to position, so the first tile reports 1.
			MobclickAgent.onEvent(MainApplication.getInstance(),
					"Schooltab", "社区板块" + (position+1));
			 
			Intent intent = new Intent(getContext(), CommunityPostsListActivity.class);
			intent.putExtra("id", module.id);
			intent.putExtra("title", module.title);
			// Only the first three positions log an extra click event and pass its name to the
			// posts list under "umeng_jisuan_action".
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
			
			// Clears the badge locally once the category has been opened.
			updateCount("0");
		}
	}

}

/*
 * Shows a full-screen popup listing explanation entries, each as one text block whose title is
 * larger and darker than the content below it. The PopupWindow and its child views are built on
 * the first show call and reused afterwards. Every show call stores the new list, places the
 * window at the top of the parent, fades the content in and then rebuilds the rows. The confirm
 * button dismisses the window, and touches outside also close it because the window is
 * outside-touchable and has a background drawable.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.MyAssetResp;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

import skin.support.widget.SkinCompatButton;

/**
 * 说明提示弹框
 */
public class ExplainPopup implements View.OnClickListener {
	/**
	 * Host activity used for inflation, animations, new TextViews and color lookups, so it must be
	 * non-null before show is called.
	 */
	private Activity activity = null;

	private PopupWindow popupWindow; // 弹框
	private View contentView; // 视图
	private ImageView topImage; // 顶部图片
	private LinearLayout containerLayout; // 中间容器
	private SkinCompatButton confirmButton; // 了解按钮
	private LinearLayout wholeLayout; // 整体容器

	/**
	 * List from the latest show call; renderExplains reads it after the window is already visible.
	 */
	private List<MyAssetResp.ExplainBean> explains;

	public ExplainPopup(Activity activity) {
		super();
		this.activity = activity;
	}

	public void show(View parent, List<MyAssetResp.ExplainBean> explains) {
		this.explains = explains;

		// Only the first call builds the window, so bindViews and the click listener are set up
		// once and later calls reuse the same views.
		if (popupWindow == null) {
			contentView = View.inflate(activity, R.layout.explain_popup, null);
			popupWindow = new PopupWindow(activity);

			bindViews(contentView);

			popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			// The height comes from AppState.screenHeight cut to an int, e.g. 812.6 gives 812.
			popupWindow.setHeight((int) AppState.screenHeight);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 加上没有背景色的话，点空白不能消失
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(contentView);
			// With clipping off, the window is not squeezed into the screen's usual bounds, so the
			// full screen height set above can be used when anchored at the top.
			popupWindow.setClippingEnabled(false);
		}
		// Gravity.TOP with zero offsets places the window at the top edge of the parent's window.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
		Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in_yiyue);
		contentView.startAnimation(fadeIn);

		// Rows are rebuilt on every show, after the window and fade-in have started.
		renderExplains();
	}

	private void bindViews(View contentView) {
		topImage = (ImageView) contentView.findViewById(R.id.iv_top);
		containerLayout = (LinearLayout) contentView.findViewById(R.id.ll_container);
		confirmButton = (SkinCompatButton) contentView.findViewById(R.id.btn_konw);
		wholeLayout = (LinearLayout) contentView.findViewById(R.id.ll_whole);

		confirmButton.setOnClickListener(this);
	}

	private void renderExplains() {
		// A null list returns before the container is cleared, so rows added by an earlier show
		// call stay on screen.
		if (explains == null) {
			return;
		}

		int size = explains.size();
		// 清空以前的老容器
		containerLayout.removeAllViews();

		MyAssetResp.ExplainBean item;
		for (int i = 0; i < size; i++) {
			item = explains.get(i);
			// Each entry becomes one TextView, added in list order.
			containerLayout.addView(createExplainView(item));
		}
	}

	/**
	 * Builds a full-width row with a 20dp top margin, 25dp side margins and 14sp text. When the
	 * title or content is empty the row is still added as a blank TextView, so it keeps its top
	 * margin.
	 */
	private View createExplainView(MyAssetResp.ExplainBean item) {
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dpToPx(20);
		params.leftMargin = DensityUtil.dpToPx(25);
		params.rightMargin = DensityUtil.dpToPx(25);
		textView.setLayoutParams(params);
		textView.setTextColor(activity.getResources().getColor(R.color.rank_name_color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		Spannable span = buildSpannable(item.title, item.content);
		if (span != null) {
			textView.setText(span);
		}

		return textView;
	}

	/**
	 * 根据标题和内容，构建可变标题内容
	 */
	private Spannable buildSpannable(String title, String content) {
		// Both parts are required; a null result makes createExplainView leave its TextView
		// without text.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
			return null;
		// 整个文本、分割符、后续内容
		String text = title + " \n" + content;
		// Example: title "Rules" and content "Text" give "Rules \nText". The spans below cover
		// indices 0 to 5, so the space, newline and content keep the TextView's 14sp size and row
		// color.
		Spannable span = new SpannableString(text);

		// 设置标题大小、颜色
		span.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(17)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_1E1E1E)), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	@Override
	public void onClick(View v) {
		// The confirm button bound in bindViews is the only view given this listener.
		popupWindow.dismiss();
	}
}

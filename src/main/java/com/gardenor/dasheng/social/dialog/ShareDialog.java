/*
 * Shows a bottom-anchored dialog as large as the display, with one tappable row per list entry and
 * a thin divider between rows. The constructor stores the shared class, voice and student values,
 * sets up the window, inflates the layout and then builds the rows. Each row keeps its own label
 * and type, plus the shared values, as view tags. Tapping a row starts SubmitActivity with those
 * values as extras and hides the dialog, while the cancel view only hides it.
 */
package com.gardenor.dasheng.social.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.SubmitActivity;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener{

	private String copyContent;
	private long classId;
	private String voiceUrl;
	private String stuId;
	private Activity activity;

	private View[] itemViews;

	public ShareDialog(Activity context, List<String[]> items, String copyContent,
			long classId, String voiceUrl,String stuId) {
		super(context, R.style.share_dialog);
		this.activity = context;
		this.copyContent = copyContent;
		this.classId = classId;
		this.voiceUrl = voiceUrl;
		this.stuId = stuId;
		// The no-title feature must be requested before setContentView below, because Android
		// rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		// Width and height come from the display metrics in pixels, so the window covers the whole
		// screen while bottom gravity places the content.
		wmlp.width = dm.widthPixels;
		wmlp.height = dm.heightPixels;
		window.setAttributes(wmlp);
		
		setContentView(R.layout.chat_content_submit);
		
		// This runs after setContentView, since buildItems looks up the cancel and items views in
		// the inflated layout.
		buildItems(items);
	}
	
	private void buildItems(List<String[]> items) {
		findViewById(R.id.cancel).setOnClickListener(this);
		ViewGroup items_box = (ViewGroup) findViewById(R.id.items);
		
		int height =DensityUtil.dpToPx(50);
		int lineH = DensityUtil.dpToPx(1);
		
		itemViews = new View[items.size()];
		int i = 0;
		for (String[] item : items) {
			
			// Each entry needs at least two strings: the row label at index 0 and the type at
			// index 1, which DensityUtil.toInt converts with 0 passed as the fallback.
			String content = item[0];
			int type = DensityUtil.toInt(item[1], 0);
			// Dividers go only before rows after the first, so three entries give row, line, row,
			// line, row.
			if (i != 0) {
				View aLineView = new View(activity);
				aLineView.setBackgroundColor(0xffebebeb);
				LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(-1,lineH);
				aLineView.setLayoutParams(lineLP);
				items_box.addView(aLineView);// 画线
			}
			
			TextView aItemView = new TextView(activity);
			LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(-1,height);
			aItemView.setLayoutParams(itemLP);
			aItemView.setGravity(Gravity.CENTER);
			aItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			aItemView.setTextColor(0xff333333);
			aItemView.setText(content);

			aItemView.setTag(R.id.tag_first, content);
			// A null or empty copyContent is stored as an empty string, so the copyContent extra
			// is never null.
			aItemView.setTag(R.id.tag_secend, TextUtils.isEmpty(copyContent) ? "" : copyContent);
			aItemView.setTag(R.id.tag_third, type);
			// classId is autoboxed to Long here, which the (Long) cast in the click handler relies
			// on; every row gets the same classId, voiceUrl and stuId.
			aItemView.setTag(R.id.tag_fourth,classId);
			aItemView.setTag(R.id.tag_fifth,voiceUrl);
			aItemView.setTag(R.id.tag_sixth,stuId);
			aItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String content  = (String) arg0.getTag(R.id.tag_first);
					String copyContent = (String) arg0.getTag(R.id.tag_secend);
					Integer type = (Integer) arg0.getTag(R.id.tag_third);
					long classId = (Long) arg0.getTag(R.id.tag_fourth);
					String voiceUrl = (String) arg0.getTag(R.id.tag_fifth);
					String stuID = (String) arg0.getTag(R.id.tag_sixth);
					Intent intent = new Intent(activity, SubmitActivity.class);
					intent.putExtra("title", content);
					intent.putExtra("copyContent", copyContent);
					intent.putExtra("type", type);
					intent.putExtra("classId",classId);
					intent.putExtra("voiceUrl", voiceUrl);
					intent.putExtra("stuID", stuID);
					activity.startActivity(intent);
					DensityUtil.hideDialog(activity, ShareDialog.this);
				}
			});
			
			itemViews[i] = aItemView;
			items_box.addView(aItemView);// 添加选项

			i++;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			DensityUtil.hideDialog(activity, ShareDialog.this);
			break;
		default:
			break;
		}
	}
}

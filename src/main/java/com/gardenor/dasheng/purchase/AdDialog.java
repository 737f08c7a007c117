/*
 * Shows a full-screen dialog holding one ad image, decoded from a local file and sized from the
 * screen width. One click listener serves the image, the cancel button and the root layout. A
 * click on the image records an analytics event and, when the ad has a link, opens either an
 * in-app post or a web page. Every click then dismisses the dialog.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

public class AdDialog extends Dialog {

	/**
	 * Kept from the constructor to start the next screen and to reach the application context for
	 * analytics.
	 */
	private Activity activity;
	
	private ImageView image;
	private View cancelButton;
	
	private String imagePath;
	private AdExtendBean ad;
	
	public AdDialog(Activity activity, String imagePath, AdExtendBean ad) {
		super(activity, R.style.share_dialog);
		this.imagePath = imagePath;
		this.ad = ad;
		this.activity = activity;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		// adapt the dialog window to the system bars.
		SystemBarHelper.setDialogAdapt(getWindow());
		
		// make the dialog fill the screen.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// These pixel sizes replace the MATCH_PARENT layout set above, so the window spans the
		// activity's full display metrics.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
		
		setContentView(R.layout.purchase_hint_dlg_layout);
		image = (ImageView) findViewById(R.id.img);
		
		cancelButton = findViewById(R.id.cancel);
		
		int min = (int) (AppState.screenWidth);
		ViewGroup.LayoutParams lps = image.getLayoutParams();
		// Width is 79.8% of AppState.screenWidth, height 4:3 of that width; e.g. 1080 gives width
		// 861 and height 1148. 4 / 3f is float division, not integer 1.
		lps.width = (int) (min * 0.798f);
		lps.height = (int) (lps.width * (4 / 3f));
		image.setLayoutParams(lps);
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which leaves the image view empty rather than failing.
		image.setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
		
		image.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// A click on the area around the image goes through the same listener, so it also
		// dismisses the dialog.
		findViewById(R.id.root).setOnClickListener(clickListener);
	}
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img) {
				// analytics event for clicking the ad image.
				com.umeng.analytics.MobclickAgent.onEvent(activity.getApplicationContext(), "Salpopclick");
				
				if (ad != null && !TextUtils.isEmpty(ad.link)) {
					String url = ad.link;
					
					// Links with this scheme prefix carry a post id, which DensityUtil.parsePostId
					// pulls out for the post detail screen. Any other link opens as a web page
					// titled with the ad title.
					if (url.startsWith("51talk://")) {
						Intent intent = new Intent(activity, PostDetailActivity.class);
						intent.putExtra("post_id", DensityUtil.parsePostId(url));
						activity.startActivity(intent);
					} else {
						GuideACACtivity.Params params = new GuideACACtivity.Params();
						params.url = ad.link;
						params.title = ad.title;
						params.addShareParamOnEntry = true;
						
						DensityUtil.openWebPage(activity, params);
					}
				}
			}
			
			// Runs on every click, so the dialog closes after the cancel button, the root area or
			// the image, whether or not a link was opened.
			dismiss();
		}
	};
}

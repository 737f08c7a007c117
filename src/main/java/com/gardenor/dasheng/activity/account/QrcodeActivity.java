/*
 * Shows the user's personal QR code page. initData reads a name, avatar URL and a URL from the
 * launching intent, encodes the URL as a square QR bitmap and loads the avatar. Save and share
 * both capture the root view into one cached bitmap through createBitmap. Save writes that bitmap
 * as a PNG to external storage and registers it with the gallery. Share hands it to ShareManager
 * and shows ShareDialog, whose platform taps come back to onShareClick for analytics.
 */
package com.gardenor.dasheng.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.zxing.ZXingUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ScreenshotUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码页面展示
 */
public class QrcodeActivity extends AbsBaseActivity implements
		ShareDialog.OnShareClickListener {
	private ShareDialog mDlg;
	/**
	 * Screenshot of the root view, captured on the first save or share and reused after that, so
	 * later saves and shares use that first capture. Stays null until a capture succeeds.
	 */
	private Bitmap mBitmap;
	private ImageView mIvCancle;
	private ImageView mCode;
	/**
	 * Created lazily on the first share tap and reused; the dialog's post listener removes itself
	 * from this manager after each result.
	 */
	private ShareManager mShareManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcode", "展示页面");
	}

	/**
	 * Wires the save, share and cancel views to this activity's onClick; fill relies on mCode
	 * being looked up here.
	 */
	public void setLayout() {
		setTitleState(false);
		setContentView(initLayout(R.layout.qrcode_activity_layout));
		mCode = (ImageView) findViewById(R.id.code);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		mIvCancle = (ImageView) this.findViewById(R.id.iv_cancle);
		this.mIvCancle.setOnClickListener(this);
	}

	private void fill(String text, String img, String url, String name) {
		int width = DensityUtil.dip2px(200.0f);
		((TextView) findViewById(R.id.name)).setText(name);
		// Only the url argument is encoded into the QR image; the name labels the page and img
		// feeds the avatar view.
		mCode.setImageBitmap(ZXingUtil.createNoBorderBitmap(url, width, width));
		ImageLoader.getInstance().displayImage(img,
				(ImageView) findViewById(R.id.avatar),
				UiUtil.createEmptyPhotoOptions(this));
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// With no launching intent there is nothing to encode, so the page closes instead of
		// showing an empty code.
		if (intent != null) {
			fill(intent.getStringExtra("key_text"),
					intent.getStringExtra("key_img"),
					intent.getStringExtra("key_url"),
					intent.getStringExtra("key_name"));
		} else {
			finish();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share) {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcode",
					"点击分享给好友");
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcodeShare",
					"展示分享的底部bar");
			// createBitmap already shows its own failure toast, so a null bitmap just ends the
			// click here.
			createBitmap();
			if (mBitmap == null)
				return;
			if (mShareManager == null) {
				mShareManager = new ShareManager(this);
			}
			// The dialog and its listener are built once per activity; repeated share taps reuse
			// them.
			if (mDlg == null) {
				mDlg = new ShareDialog(this, R.style.share_dialog, 0.8f, false);
				mDlg.setOnShareClickListener(this);
				mDlg.setSnsListener(new ShareListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						// Status 200 counts as success and only then is the dialog dismissed; on
						// failure it stays open so another platform can be chosen.
						if (eCode == 200) {
							UiUtil.showToast2(QrcodeActivity.this, "分享成功");
							mDlg.dismiss();
						} else {
							UiUtil.showToast2(QrcodeActivity.this, "分享失败");
						}
						// Runs after both outcomes, so the listener is detached from the manager
						// after every result.
						mShareManager.removePostListener(this);
					}

					@Override
					public void onStart() {

					}

				});
			}
			ShareDialog dlg = mDlg;
			// The manager is prepared and given the bitmap, with empty strings for the other
			// arguments, before the dialog is shown.
			mShareManager.initPlatforms();
			mShareManager.shareWithBitmap("", "", mBitmap, "", false);
			dlg.show();
		} else if (id == R.id.save) {
			DataCollect.onClickEvent(getApplicationContext(), "点击保存二维码到相册");
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcode",
					"点击保存到本地");
			// Checked before capturing, so no screenshot is taken when external storage is not
			// mounted.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				UiUtil.showToast2(getApplicationContext(), "sd卡不可用");
				return;
			}
			createBitmap();
			if (mBitmap == null)
				return;
			saveMyBitmap(mBitmap, "qrcode");
		} else if (id == R.id.iv_cancle) {
			this.finish();
		} else {
			// Ids not handled here fall through to the base activity's click handling.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that DensityUtil.isShareRequest recognises go to ShareManager's static handler;
		// all others go to the base class.
		if (DensityUtil.isShareRequest(requestCode, resultCode)) {
			ShareManager.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void createBitmap() {
		// Captures only when no bitmap is cached yet.
		if (mBitmap == null) {
			mBitmap = ScreenshotUtil.captureView(findViewById(R.id.root));
			if (mBitmap == null) {
				UiUtil.showToast2(getApplicationContext(), "保存失败，请稍候重试");
			}
		}
	}

	/**
	 * 保存bitmap 到本地sd卡上
	 * 
	 * @param mBitmap
	 *            图片
	 * 
	 * @param fileName
	 */
	private boolean saveMyBitmap(Bitmap mBitmap, String fileName) {
		// Target is a fixed folder under the external storage root, created with mkdirs when
		// absent.
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// 文件路径
		sdPath = sdPath + File.separator + "51talk" + File.separator + "qrcode";
		// 检测路径是否存在
		File photoPaths = new File(sdPath);
		if (!photoPaths.exists()) {
			photoPaths.mkdirs();
		}
		// 检测文件存在
		File file = new File(photoPaths, fileName + ".png");
		// The file name is fixed, so each save deletes and replaces the previous qrcode.png.
		if (file.exists()) {
			file.delete();
		}
		boolean ret = false;
		try {
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			// 保存为png格式，100表示不压缩。
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			ret = true;
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On success the file path is passed to DensityUtil.addToGallery and a toast confirms; any
		// exception during writing leads to the failure toast instead.
		if (ret) {
			DensityUtil.addToGallery(file.getAbsolutePath(), this);
			UiUtil.showToast2(getApplicationContext(), "已成功保存到相册");
		} else {
			UiUtil.showToast2(getApplicationContext(), "保存失败，请稍候重试");
		}
		return ret;
	}

	@Override
	protected void refresh() {
		stopLoadingAnim();
	}

	/**
	 * Types map to platforms as the logged labels show: 0 QQ friend, 1 WeChat friend, 2 WeChat
	 * moments, 3 Weibo. Any other value logs nothing.
	 */
	@Override
	public void onShareClick(int type) {
		if (type == 0) {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcodeShare",
					"点击QQ好友分享");
			DataCollect.onClickEvent(getApplicationContext(), "点击分享二维码给QQ好友");
		} else if (type == 2) {
			DataCollect.onClickEvent(getApplicationContext(), "点击分享二维码到微信朋友圈");
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcodeShare",
					"点击微信朋友圈分享");
		} else if (type == 1) {
			DataCollect.onClickEvent(getApplicationContext(), "点击分享二维码给微信好友");
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcodeShare",
					"点击微信好友分享");
		} else if (type == 3) {
			DataCollect.onClickEvent(getApplicationContext(), "点击分享二维码给微博好友");
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "PersonalQRcodeShare",
					"点击微博分享");
		}
	}

	/**
	 * Private alias of the Umeng post listener so the anonymous listener above can name it
	 * briefly; it adds no methods.
	 */
	private interface ShareListener extends
			com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener {
	}

}

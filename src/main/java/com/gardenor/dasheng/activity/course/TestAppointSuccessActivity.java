/*
 * Shown after a trial-lesson booking succeeds, this screen asks the user to complete a profile:
 * avatar, English name, Chinese name, birthday and sex. It loads the member record with
 * ClassMemberTask (task id 1001) and keeps the result in memberInfoBean, which later edits update
 * in place. Names and birthday are edited in child activities that return "resultparameters". The
 * avatar goes album or camera, then UCrop, then a compressed upload whose reply reaches onSuccess
 * or onFailure. A sex change runs CourseQueryTask (id 1002), and after each change checkData
 * enables the save button only when all five fields are set.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.account.AvatarPickerPopup;
import com.gardenor.dasheng.activity.account.UpdateBirthdayActivity;
import com.gardenor.dasheng.activity.account.UpdateEnNickActivity;
import com.gardenor.dasheng.activity.account.UpdateNickActivity;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.dao.UserCacheDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.ClassMemberInfoBean;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.task.ClassMemberTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateSelector;
import com.gardenor.dasheng.util.ImageCache;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.util.cache.WeakResponseHandler;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 试听课预约成功
 */
public class TestAppointSuccessActivity extends AbsBaseActivity implements
		WeakResponseHandler.ResponseListener, BaseAsyncTask.TaskCallback {
	/**
	 * Bundle key for the camera output path, so a capture in progress survives activity
	 * recreation.
	 */
	private static final String PATH = "path";

	private View mLayoutUserImg;
	private View mLayoutEnName;
	private View mLayoutCnName;
	private View mLayoutBirth;
	private ImageView mIvUserImg;
	private TextView mTvAvatarHint;
	private TextView mTvEnName;
	private TextView mTvCnName;
	private TextView mTvBirth;
	private Button mBtnSave;
	// 性别
	private RadioButton mRbMan;
	private RadioButton mRbWoman;
	private RadioGroup mRgSex;
	/**
	 * Sex picked on the radio group but not yet confirmed by the server; it is copied into
	 * memberInfoBean only when task 1002 returns a message, and cleared on failure.
	 */
	private String mTempSex;

	private AvatarPickerPopup myAvatarManager = null;

	private Bitmap mLastSavedImg = null; // 最后上传的图片
	/**
	 * Restored from the saved state; a camera result prefers it over the picker's imagePath
	 * because the picker is a new object after recreation.
	 */
	private String mLastCameraPath = ""; // 拍照保存的位置

	/**
	 * Null until task 1001 succeeds; the sex listener, the update callbacks and checkData all
	 * guard against that.
	 */
	private ClassMemberInfoBean memberInfoBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myAvatarManager = new AvatarPickerPopup(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mLastCameraPath = savedInstanceState.getString(PATH);
		}

		// 上报数据
		MobclickAgent.onEvent(this, "bookexclasssuccess");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the picker's current imagePath rather than mLastCameraPath, so the newest capture
		// target is the one kept.
		outState.putString(PATH, myAvatarManager.imagePath);
	}

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_test_appoint));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				"预约成功");
		mLayoutUserImg = findViewById(R.id.rl_avatar);
		mLayoutUserImg.setOnClickListener(this);
		mLayoutEnName = findViewById(R.id.rl_en_name);
		mLayoutEnName.setOnClickListener(this);
		mLayoutCnName = findViewById(R.id.rl_cn_name);
		mLayoutCnName.setOnClickListener(this);
		mLayoutBirth = findViewById(R.id.rl_birth);
		mLayoutBirth.setOnClickListener(this);

		mIvUserImg = (ImageView) findViewById(R.id.iv_my_avatar);
		mTvAvatarHint = (TextView) findViewById(R.id.tv_avatar_hint);
		mTvEnName = (TextView) findViewById(R.id.tv_en_name);
		mTvCnName = (TextView) findViewById(R.id.tv_cn_name);
		mTvBirth = (TextView) findViewById(R.id.tv_birth);
		mBtnSave = (Button) findViewById(R.id.test_appoint_suc_save);
		mBtnSave.setOnClickListener(this);

		mRbMan = (RadioButton) findViewById(R.id.rb_man);
		mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
		mRgSex = (RadioGroup) findViewById(R.id.rbg_sex);
		mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changes before loading ends are ignored. Once the bean exists, a programmatic
				// check from fillData or a failure revert also lands here, but updateSex then
				// finds the value equal to the stored gender and sends nothing.
				if (memberInfoBean == null) {
					return;
				}
				RadioButton radioSex = (RadioButton) findViewById(checkedId);
				// The button label itself ("男" or "女") is the value, matching what checkSexRadio
				// and word2param compare against.
				String sex = (String) radioSex.getText();
				mTempSex = sex;
				updateSex(sex);
			}
		});

		ViewUtils.setBorderRoundBackground(findViewById(R.id.ll_content),
				Color.WHITE, DensityUtil.dpToPx(10.0F));

		// Wording addresses the parent or the user depending on DensityUtil.isChildAccount().
		String title = DensityUtil.isChildAccount() ? "完善孩子的信息" : "完善您的信息";
		String subTitle = DensityUtil.isChildAccount() ? "为了让您获得更好的服务，请完善孩子的信息"
				: "为了让您获得更好的服务，请完善您的信息";
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		tvTitle.setText(title);
		tvSubTitle.setText(subTitle);
	}

	@Override
	public void initData() {
		super.initData();
		/* 取出提示语 */
		Intent myIntent = getIntent();
		if (myIntent != null) {
			// The caller may pass a custom hint under "key_hint"; when it is empty, the layout's
			// default text stays.
			String keyHint = myIntent.getStringExtra("key_hint");
			if (!TextUtils.isEmpty(keyHint)) {
				((TextView) findViewById(R.id.hint)).setText(keyHint);
			}
		}

		// The animation is stopped in onPostExecute case 1001, whether or not data came back.
		startLoadingAnim();
		queryUserInfo(AppState.userId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avatar:
			// The picker writes image files under IMAGE_CACHE_DIR_PATH, so storage is checked and
			// the directory created before the popup opens.
			if (!ImageCache.isStorageAvailable()) {
				UiUtil.showToast(TestAppointSuccessActivity.this, "SD卡不存在");
				return;
			}
			File dirFile = new File(ApiConstants.IMAGE_CACHE_DIR_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			myAvatarManager.showPopup(mIvUserImg);
			break;
		case R.id.rl_cn_name:
			/* 修改中文昵称 */
			Intent intent = new Intent(TestAppointSuccessActivity.this,
					UpdateNickActivity.class);
			intent.putExtra("requestparameters", mTvCnName.getText().toString());
			// Each editor gets the current text as "requestparameters"; its request code (10002 to
			// 10004) selects the branch in onActivityResult.
			startActivityForResult(intent, 10002);
			break;
		case R.id.rl_birth:
			/* 修改出生日期 */
			Intent intentBirthdayActivity = new Intent(
					TestAppointSuccessActivity.this,
					UpdateBirthdayActivity.class);
			intentBirthdayActivity.putExtra("requestparameters", mTvBirth
					.getText().toString());
			startActivityForResult(intentBirthdayActivity, 10003);
			break;
		case R.id.rl_en_name:
			/* 修改英文昵称 */
			Intent intentENNickActivity = new Intent(
					TestAppointSuccessActivity.this,
					UpdateEnNickActivity.class);
			intentENNickActivity.putExtra("requestparameters", mTvEnName
					.getText().toString());
			startActivityForResult(intentENNickActivity, 10004);
			break;
		case R.id.test_appoint_suc_save:
			// 上报数据
			MobclickAgent.onEvent(this, "Personalinfosave", "保存");
			// Each edit is already sent when made, so saving only reports the event and closes;
			// the button is enabled only when checkData finds nothing missing.
			finish();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * 查询用户信息
	 * 
	 * @param params
	 */
	private void queryUserInfo(String params) {
		ClassMemberTask task = new ClassMemberTask(this, this, 1001);
		task.memberId = params;
		task.execute(new Void[0]);
	}

	@Override
	public void onPostExecute(Object result, int taskID) {
		// Results that arrive after the screen starts closing are dropped so no views or dialogs
		// are touched.
		if (isFinishing()) {
			return;
		}

		switch (taskID) {
		case 1001:
			stopLoadingAnim();
			if (result == null) {
				showDefaultErrorHint();
				return;
			}
			ClassMemberInfoBean info = (ClassMemberInfoBean) result;
			memberInfoBean = info;
			if (info != null) {
				fillData(info);
				checkData(info);
			} else {
				showDefaultErrorHint();
			}
			break;
		case 1002:
			String msg = (String) result;
			UiUtil.dismissLoading();
			// An empty message means the sex update failed: the radio is put back to the stored
			// gender and the pending value is discarded.
			if (TextUtils.isEmpty(msg)) {
				UiUtil.showToast2(getApplicationContext(), "修改失败，请稍后再试");
				UiUtil.clearMessage(getApplicationContext());
				if (memberInfoBean != null) {
					checkSexRadio(memberInfoBean.gender);
				}
				mTempSex = "";
				return;
			} else {
				UiUtil.showToast2(getApplicationContext(), msg);
			}

			if (memberInfoBean != null) {
				// The confirmed sex is written into the bean only here, after a success message,
				// and then the save button state is recomputed.
				memberInfoBean.gender = mTempSex;
				checkData(memberInfoBean);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 填充个人信息
	 * 
	 * @param info
	 */
	private void fillData(ClassMemberInfoBean info) {
		String enName = info.name; // 英文名字
		String cnName = info.cnName; // 中文名字
		String sex = info.gender; // 性别
		String birth = info.birthday; // 生日
		/* 设置头像 */
		int isSetAvatar = info.isSetAvatar; // 0未设置，1已设置
		// isSetAvatar 0 shows the text hint in place of the image; any other value shows the
		// stored avatar URL.
		if (isSetAvatar == 0) {
			/* 显示默认的头像 */
			mIvUserImg.setVisibility(View.GONE);
			mTvAvatarHint.setVisibility(View.VISIBLE);
		} else {
			/* 显示已上传的头像 */
			mIvUserImg.setVisibility(View.VISIBLE);
			mTvAvatarHint.setVisibility(View.GONE);
			AvatarPickerPopup.displayAvatar(mIvUserImg, info.avatar);
		}
		// Empty fields leave whatever text the layout already holds.
		if (!TextUtils.isEmpty(enName)) {
			mTvEnName.setText(enName);
		}
		if (!TextUtils.isEmpty(cnName)) {
			mTvCnName.setText(cnName);
		}
		if (!TextUtils.isEmpty(sex)) {
			checkSexRadio(sex);
		}
		if (!TextUtils.isEmpty(birth)) {
			// The loaded birthday is passed through DateSelector.formatDate, while a value
			// returned by the birthday editor is shown as returned.
			mTvBirth.setText(DateSelector.formatDate(birth));
		}
	}

	// Checks the radio button for "男" or "女"; any other value changes nothing.
	private void checkSexRadio(String sex) {
		if ("男".equals(sex)) {
			mRbMan.setChecked(true);
		} else if ("女".equals(sex)) {
			mRbWoman.setChecked(true);
		}
	}

	// 头像上传成功回调
	@Override
	public void onSuccess(int id, Header[] headers, byte[] response) {
		// Decodes the upload reply with the platform default charset; an empty URL from
		// UserDao.getPicUrl counts as failure.
		String result = new String(response);

		// 4.1、保存图片的URL
		String pic = UserDao.getPicUrl(result);
		if (TextUtils.isEmpty(pic)) {
			UiUtil.showToast2(getApplicationContext(), "头像设置失败，请稍后再试");
			mLastSavedImg = null;
			return;
		}
		/* 设置头像 */
		mTvAvatarHint.setVisibility(View.GONE);
		mIvUserImg.setVisibility(View.VISIBLE);

		// Flags other screens to reload user info, and the new URL is stored globally before being
		// shown.
		AppState.needReloadUserInfo = true;

		myAvatarManager.deleteTempFiles();
		UiUtil.showToast2(getApplicationContext(), "设置成功");

		/* 设置成功更新头像 */
		AppState.myAvatarUrl = pic;
		ImageLoader.getInstance().displayImage(pic, mIvUserImg,
				AvatarPickerPopup.buildAvatarOptions(R.drawable.tea));
		AppState.avatarSetFlag = "1";

		// 保存用户头像URL
		if (memberInfoBean != null) {
			memberInfoBean.isSetAvatar = 1;
			memberInfoBean.avatar = pic;
			UserCacheDao.setUserAvatar(this, pic);
			UserCacheDao.saveUserAvatar(this, pic, AppState.userId);
			SocialManager.getInstance().saveSetting(pic);
			SocialManager.getInstance().notifyConnected();
		}

		// 4.2、清除缓存的图片
		mLastSavedImg = null;

	}

	// 头像上传失败回调
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		UiUtil.showToast2(getApplicationContext(), "头像设置失败，请稍后再试");
	}

	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_get_FT_success");
	}

	// 图片选择、拍照、剪切及资料修改的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results of any request go straight to the base class.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case AvatarPickerPopup.REQUEST_CODE_ALBUM: // 打开系统相册
			Uri localUri = data.getData();
			myAvatarManager.startCrop(localUri);
			break;
		case AvatarPickerPopup.REQUEST_CODE_CAMERA: // 拍摄照片
			String sourcePath = "";
			// Example: after recreation mLastCameraPath holds the saved path and is used;
			// otherwise the picker's own imagePath is used; if both are empty nothing is cropped.
			if (TextUtils.isEmpty(mLastCameraPath)) {
				sourcePath = myAvatarManager.imagePath;
			} else {
				sourcePath = mLastCameraPath;
			}
			if (TextUtils.isEmpty(sourcePath)) {
				return;
			}
			myAvatarManager.startCrop(Uri.fromFile(new File(sourcePath)));
			break;
		case UCrop.REQUEST_CROP: // 剪切照片
			Uri uri = data.getData();
			String path;
			// UCrop may return no URI, in which case the fixed CROP_OUTPUT_PATH is read instead.
			if (uri == null) {
				path = AvatarPickerPopup.CROP_OUTPUT_PATH;
			} else {
				path = uri.getPath();
			}
			// Compresses the cropped image and starts the upload; the WeakResponseHandler routes
			// the reply to onSuccess or onFailure here.
			mLastSavedImg = myAvatarManager.getCompressedBitmap(path,
					requestCode, new WeakResponseHandler(this));
			break;
		case 10002:
			/* 修改中文昵称返回 */
			if (data == null) {
				return;
			}

			// Only the Chinese name change marks user info for reload and updates the social
			// settings.
			AppState.needReloadUserInfo = true; // 已经设置好中文昵称

			String cnName = data.getStringExtra("resultparameters");
			mTvCnName.setText(cnName);
			if (memberInfoBean != null) {
				memberInfoBean.cnName = cnName;
			}
			/* 设置昵称 */
			SocialManager.getInstance().removeSetting(cnName);
			// With a null bean checkData returns false without touching the button.
			checkData(memberInfoBean);
			break;
		case 10003:
			/* 修改出生日期返回 */
			if (data == null) {
				return;
			}
			String birth = data.getStringExtra("resultparameters");
			mTvBirth.setText(birth);
			if (memberInfoBean != null) {
				memberInfoBean.birthday = birth;
			}
			checkData(memberInfoBean);
			break;
		case 10004:
			/* 修改英文昵称返回 */
			if (data == null) {
				return;
			}
			String enName = data.getStringExtra("resultparameters");
			mTvEnName.setText(enName);
			if (memberInfoBean != null) {
				memberInfoBean.name = enName;
			}
			checkData(memberInfoBean);
			break;
		// Accepted but has no effect on this screen.
		case 10001:
			if (data == null) {
				return;
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 检查是否完善好了个人信息
	 * 
	 * @return 信息未完善时为true
	 */
	private boolean checkData(ClassMemberInfoBean info) {
		if (info == null) {
			return false;
		}
		String enName = info.name; // 英文名字
		String cnName = info.cnName; // 中文名字
		String sex = info.gender; // 性别
		String birth = info.birthday; // 生日
		int isSetAvatar = info.isSetAvatar; // 0未设置，1已设置

		boolean enableState;
		enableState = TextUtils.isEmpty(enName) || TextUtils.isEmpty(cnName)
				|| TextUtils.isEmpty(sex) || TextUtils.isEmpty(birth)
				|| isSetAvatar == 0;

		mBtnSave.setEnabled(!enableState);
		return enableState;
	}

	@Override
	protected void onTopLeftClicked() {
		// 上报数据
		MobclickAgent.onEvent(this, "Personalinfosave", "返回");
		onBackPressed();

	}

	@Override
	public void onBackPressed() {
		// If the record never loaded, checkData is false and the screen closes with no prompt.
		if (checkData(memberInfoBean)) {
			// 信息不完善 弹框提醒
			showOptionDialog("您的个人信息未完善确认退出？", "以后填写", "返回", "未完善个人信息");
		} else {
			finish();
		}
	}

	/**
	 * 左边按钮回调
	 */
	@Override
	protected void onOptionDlgBtn1Clicked() {
		// The "以后填写" button leaves without completing the profile.
		super.onOptionDlgBtn1Clicked();
		// 上报数据
		MobclickAgent.onEvent(this, "Personalinfo", "以后填写");
		finish();
	}

	/**
	 * 右边按钮回调
	 */
	@Override
	protected void onOptionDlgBtn2Clicked() {
		// The "返回" button only reports the event, so the user stays to keep editing.
		super.onOptionDlgBtn2Clicked();
		// 上报数据
		MobclickAgent.onEvent(this, "Personalinfo", "返回");
	}

	// 修改性别
	private void updateSex(String sex) {
		// Skipping an unchanged value avoids a request when the radio is set by code.
		if (TextUtils.equals(sex, memberInfoBean.gender)) {
			return;
		}
		UiUtil.showLoading(this);
		// Task 1002 returns a message string to onPostExecute; an empty one means failure.
		new CourseQueryTask(this, this, 1002, "1", word2param(sex)).execute(new Void[0]);
	}

	private String word2param(String sex) {
		// Any value other than "男" maps to "woman".
		return TextUtils.equals(sex, "男") ? "man" : "woman";
	}
}

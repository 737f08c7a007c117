/*
 * Shows one class member's profile and, when that member is the signed-in user, lets them edit the
 * avatar, nickname, gender and birthday. initData() reads the member and class ids and starts a
 * ClassMemberTask. Its result in onPostExecute fills memberInfoBean, sets which rows are visible
 * and then hides the last visible separator. Edits come back through the popups' listeners or
 * onActivityResult. An avatar goes through album or camera, then a UCrop crop, then an upload
 * whose response arrives in onSuccess/onFailure. Name and avatar changes are written into
 * memberInfoBean and copied into the cached class group through SocialManager.
 */
package com.gardenor.dasheng.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserCacheDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.social.Data.ClassMemberInfoBean;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.task.ClassMemberTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateSelector;
import com.gardenor.dasheng.util.ImageCache;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.WeakResponseHandler;
import com.gardenor.dasheng.view.LevelViewNew;
import com.gardenor.userevent.DataCollect;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 
 * @describe 用户信息页
 */
public class UserDetailActivity extends AbsBaseActivity implements
		View.OnClickListener, WeakResponseHandler.ResponseListener, BaseAsyncTask.TaskCallback {
	/**
	 * Intent extra keys read in initData(); a missing key is turned into "".
	 */
	public final static String KEY_USERDETAIL_USERID = "userId";
	public final static String KEY_USERDETAIL_CLASSID = "classId";
	
	/**
	 * REQUEST_PARAMETERS carries the current value to an editing screen, and RESULLT_PARAMETERS is
	 * read back from its result intent.
	 */
	public final static String REQUEST_PARAMETERS = "requestparameters";
	public final static String RESULLT_PARAMETERS = "resultparameters";
	
	/**
	 * These request codes share one switch in onActivityResult with UCrop.REQUEST_CROP and the
	 * AvatarPickerPopup codes, so they must not collide with them.
	 */
	public static final int GENDER_REQUEST_CODE = 10001;
	public static final int NICK_REQUEST_CODE = 10002;
	public static final int BIRTH_REQUEST_CODE = 10003;
	public static final int EN_NICK_REQUEST_CODE = 10004;
	
	private String mClassId = "";
	private String mMemberId = "";
	// 用户图像
	private com.gardenor.afast.widget.image.TalkImageView mIvUserImg;
	// 等级
	private TextView mTvLevel;
	// 用户id
	private TextView mTvId;
	// 用户昵称
	private TextView mTvName;
	private LevelViewNew mDoneProgress;
	// 性别
	private TextView mTvSex;
	// 生日
	private TextView mTvBirth;
	// 星座
	private TextView mTvXz;

	private View mLayoutLevelView;
	private View mLayoutGender;
	private View mLayoutXz;
	private View mLayoutBirthday;
	private View mLayoutLevel;

	private View mLineLevel;
	private View mLineDone;
	private View mLineSex;
	private View mLineBirth; // 生日分层
	private View mLineXz;

	// 三角形
	private ImageView mBirthRight;
	private ImageView mGenderRight;

	private TextView mTvDoneText;

	private ImageLoader mImageLoader;

	private BirthdayPopup mBirthdaySelPop;// 生日选择弹出框
	private SexPickerPopup mSexSelPop;
	
	private AvatarPickerPopup myAvatarManager = null;//头像设置
	/**
	 * Restored from saved state in onCreate(). It is the fallback camera path when the avatar
	 * manager's own imagePath is empty after the activity is recreated.
	 */
	private String mLastCameraPath = "";//拍照生成的图片路径
	
	private static final String TAG = "UserDetailActivity";
	private static final String PATH = "path";
	
	
	// 用户资料信息
	private ClassMemberInfoBean memberInfoBean = null;
	
	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_user_detail));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				"个人资料", "");
		mIvUserImg = (com.gardenor.afast.widget.image.TalkImageView) findViewById(R.id.user_img);
		mTvLevel = (TextView) findViewById(R.id.tv_level);
		mTvId = (TextView) findViewById(R.id.tv_userid);
		mTvName = (TextView) findViewById(R.id.tv_user_name);
		mDoneProgress = (LevelViewNew) findViewById(R.id.tv_done);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvBirth = (TextView) findViewById(R.id.tv_birth);
		mTvXz = (TextView) findViewById(R.id.tv_xz);

		mLayoutLevelView = findViewById(R.id.layout_level_view);
		mLayoutGender = findViewById(R.id.layout_gender);
		mLayoutXz = findViewById(R.id.layout_xz);
		mLayoutBirthday = findViewById(R.id.layout_birthday);
		mLayoutLevel = findViewById(R.id.layout_level);

		mLineLevel = findViewById(R.id.line_level);
		mLineDone = findViewById(R.id.line_done);
		mLineSex = findViewById(R.id.line_sex);
		mLineBirth = findViewById(R.id.line_birth);
		mLineXz = findViewById(R.id.line_xz);

		mBirthRight = (ImageView) findViewById(R.id.birth_right);
		mGenderRight = (ImageView) findViewById(R.id.gender_right);

		mTvDoneText = (TextView) findViewById(R.id.tv_done_text);

		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 用户事件收集
		DataCollect.onPvEvent(this, "PG_personal_information");
	}

	@Override
	public void initData() {
		super.initData();

		Bundle bundles = getIntent().getExtras();
		// Without extras both ids stay "", and the query below still runs with them.
		if (bundles != null) {
			mMemberId = bundles.getString(KEY_USERDETAIL_USERID);
			mClassId = bundles.getString(KEY_USERDETAIL_CLASSID);
			if (mMemberId == null) {
				mMemberId = "";
			}
			if (mClassId == null) {
				mClassId = "";
			}
			// The edit handlers and arrows are enabled only when the viewed member id equals
			// AppState.userId. Otherwise the page stays read-only.
			if (TextUtils.equals(mMemberId, AppState.userId)) {
				mIvUserImg.setOnClickListener(this);
				mTvName.setOnClickListener(this);
				mLayoutBirthday.setOnClickListener(this);
				mLayoutGender.setOnClickListener(this);
				mBirthRight.setVisibility(View.VISIBLE);
				mGenderRight.setVisibility(View.VISIBLE);
			}
		}

		// 加载用户资料
		startLoadingAnim();
		queryUserInfo(mClassId, mMemberId);
	}
	
	private void queryUserInfo(String classId, String userId) {
		// 1001 is the task id matched in onPostExecute.
		ClassMemberTask memberTask = new ClassMemberTask(this, this, 1001);
		memberTask.classId = classId;
		memberTask.memberId = userId;
		memberTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_birthday:
			// A new popup is made on every click because a dismissed popup drops its DateListener.
			// show() must come before setDate(), since the popup's wheels are created by its first
			// show().
			mBirthdaySelPop = new BirthdayPopup(this);
			mBirthdaySelPop
					.setListener(new BirthdayPopup.DateListener() {
						@Override
						public void onDateSelected(String date) {
							if (!TextUtils.isEmpty(date)) {
								mTvBirth.setText(date);
								// The zodiac row is recomputed from the new date text, so the two
								// rows stay in step.
								mTvXz.setText(DateSelector.getZodiac(date));
							}
						}

						@Override
						public void onDateCleared(String date) {

						}
					});
			mBirthdaySelPop.show(mIvUserImg);
			mBirthdaySelPop.setDate(mTvBirth.getText().toString());

			break;
		case R.id.layout_gender:
			// The gender popup is reused, but its listener is replaced on every click. The initial
			// selection comes from the text currently shown.
			if (mSexSelPop == null) {
				mSexSelPop = new SexPickerPopup(this);
			}
			mSexSelPop
					.setListener(new SexPickerPopup.SexSelectListener() {
						@Override
						public void onSelected(String sex) {
									mTvSex.setText(sex);
								}

								@Override
								public void onConfirmed(String sex) {

								}
							});
			mSexSelPop.showPopup(mIvUserImg);
			mSexSelPop.setSelectedSex(mTvSex.getText().toString());
			break;
		case R.id.tv_user_name:
			// 修改昵称
			Intent intent = new Intent(this,
					UpdateEnNickActivity.class);
			intent.putExtra(REQUEST_PARAMETERS, mTvName.getText()
					.toString());
			// The edited name returns in the EN_NICK_REQUEST_CODE branch of onActivityResult.
			startActivityForResult(intent, EN_NICK_REQUEST_CODE);
			
			break;
		case R.id.user_img:
			if (!ImageCache.isStorageAvailable()) {
				// 检查是否有SD卡
				UiUtil.showToast(this, "SD卡不存在");
				return;
			}
			// The image cache directory is created if it is missing before the avatar picker
			// opens.
			File cacheDir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// myAvatarManager is non-null here because onCreate builds it.
			myAvatarManager.showPopup(mIvUserImg);
			
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Every permission result is handed to the avatar manager, which made the camera and album
		// requests.
		myAvatarManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate, so it already exists when the base class setup runs.
		myAvatarManager = new AvatarPickerPopup(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// 恢复拍照路径
			mLastCameraPath = savedInstanceState.getString(PATH);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the manager's current camera path. On restore it lands in mLastCameraPath, not
		// back in the manager, and the camera branch checks both.
		outState.putString(PATH, myAvatarManager.imagePath);//路径写入回滚存储
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A crop error toasts and returns before super.onActivityResult is reached. The early
		// returns below do the same.
		if (resultCode == UCrop.RESULT_ERROR) {
			// 裁剪失败
			Throwable error = UCrop.getError(data);
			if (error != null) {
				LevelLogger.error(TAG, "s:" + error.getMessage());
			}
			// 提示图像保存失败
			UiUtil.showToast("保存头像失败，重新试试吧");
			return;
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UCrop.REQUEST_CROP:
				Uri output = UCrop.getOutput(data);
				// When UCrop returns no output Uri, the fixed AvatarPickerPopup.CROP_OUTPUT_PATH
				// is used instead.
				String path = (null == output ? 
						AvatarPickerPopup.CROP_OUTPUT_PATH : 
							output.getPath());
				//获取裁剪过的图片
				myAvatarManager.getCompressedBitmap(path, requestCode, new WeakResponseHandler(this));
				break;
			// 性别选择
			case GENDER_REQUEST_CODE:
				if (data == null) {
					return;
				}
				String gender = data.getStringExtra(RESULLT_PARAMETERS);
				mTvSex.setText(gender);
				break;
			// 生日选择
			case BIRTH_REQUEST_CODE:
				if (data == null) {
					return;
				}
				String date = data.getStringExtra(RESULLT_PARAMETERS);
				mTvBirth.setText(date);
				mTvXz.setText(DateSelector.getZodiac(date));
				break;
			//从本地文件系统返回的图片，直接进入裁剪
			case AvatarPickerPopup.REQUEST_CODE_ALBUM:
				// An album pick returns a content Uri in data that is cropped directly. A camera
				// shot returns no Uri here and is cropped from its saved file path.
				myAvatarManager.startCrop(data.getData());
				break;
			//通过相机拍摄的图片，也需要进入Crop界面
			case AvatarPickerPopup.REQUEST_CODE_CAMERA:
				// Prefers the manager's current path and falls back to the restored path. No crop
				// starts if both are empty.
				String cameraPath = TextUtils.isEmpty(myAvatarManager.imagePath)
						? mLastCameraPath : myAvatarManager.imagePath;
				if (TextUtils.isEmpty(cameraPath)) {
					return;
				}
				myAvatarManager.startCrop(Uri.fromFile(new File(cameraPath)));
				break;
				// 英文昵称
			case EN_NICK_REQUEST_CODE:
				if (data == null) {
					return;
				}
				// Marks the shared user info as stale in AppState.
				AppState.needReloadUserInfo = true;
				String enNick = data.getStringExtra(RESULLT_PARAMETERS);
				
				mTvName.setText(enNick);
				if (memberInfoBean != null) {
					memberInfoBean.name = enNick;
				}
				SocialManager.getInstance().removeSetting(enNick);
				// Returns at once if the profile or the class group has not been loaded.
				updateGroupMemberInfo(memberInfoBean);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSuccess(int code, Header[] headers, byte[] body) {
		// The response body is decoded with the platform default charset, and an empty picture URL
		// counts as failure.
		String istitutUrl = UserDao.getPicUrl(new String(body));
		if (TextUtils.isEmpty(istitutUrl)) {
			UiUtil.showToast2(getApplicationContext(), "头像设置失败，请稍后再试");
		} else {
			AppState.needReloadUserInfo = true;
			myAvatarManager.deleteTempFiles();
			UiUtil.showToast2(this, "设置成功");
			AppState.myAvatarUrl = istitutUrl;
			mIvUserImg.setImageUri(istitutUrl,
					R.drawable.my_default_avatar);
			AppState.avatarSetFlag = "1";

			// 缓存头像
			if (memberInfoBean != null) {
				memberInfoBean.avatar = istitutUrl;
				UserCacheDao.setUserAvatar(this, istitutUrl);
				UserCacheDao.saveUserAvatar(this, istitutUrl, AppState.userId);
				SocialManager.getInstance().saveSetting(istitutUrl);
				updateGroupMemberInfo(memberInfoBean);
				SocialManager.getInstance().notifyConnected();
			}
		}
	}

	@Override
	public void onFailure(int code, Header[] headers, byte[] body,
			Throwable error) {
		UiUtil.showToast2(this, "头像设置失败，请稍后再试");
	}

	/**
	 * Looks up the group by mClassId parsed as a long, with a fallback of 0L, so "" looks up group
	 * 0. A missing group, map or member list makes this a no-op. An absent member is added to both
	 * the list and the map under the same id, so the two stay consistent. The entry is then
	 * overwritten from the bean and saved.
	 */
	private void updateGroupMemberInfo(ClassMemberInfoBean memberInfoBean) {
		if (memberInfoBean == null) {
			return ;
		}
		GroupState group = SocialManager.getInstance()
				.findGroup(DensityUtil.parseLong(mClassId, 0L));
		if (group == null) {
			return;
		}
		if (group.memberMap == null) {
			return ;
		}
		if (group.members == null) {
			return ;
		}
		GroupMember groupMemberInfo = group.memberMap.get(memberInfoBean.id);
		if (groupMemberInfo == null) {
			groupMemberInfo = new GroupMember();
			group.members.add(groupMemberInfo);
			group.memberMap.put(memberInfoBean.id, groupMemberInfo);
		}
		groupMemberInfo.copyFrom(memberInfoBean);
		SocialManager.getInstance().saveMember(groupMemberInfo);
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Skips all view updates once the activity is closing.
		if (isFinishing()) {
			return;
		}
		dismiss(mDialog);
		switch (taskId) {
		case 1001:
			stopLoadingAnim();
			memberInfoBean = (ClassMemberInfoBean) result;
			// A null result leaves the loading animation stopped and the rows unchanged.
			if (memberInfoBean != null) {
				// The group cache is synced only when a class id was given.
				if (!TextUtils.isEmpty(mClassId)) {
					updateGroupMemberInfo(memberInfoBean);
					SocialManager.getInstance().notifyConnected();
				}
				if (!TextUtils.isEmpty(memberInfoBean.gender)) {
					mTvSex.setText(memberInfoBean.gender);
					mLayoutGender.setVisibility(View.VISIBLE);
				} else {
					mLayoutGender.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(memberInfoBean.birthday)) {
					mTvBirth.setText(DateSelector
							.formatDate(memberInfoBean.birthday));
					mLayoutBirthday.setVisibility(View.VISIBLE);
				} else {
					// An empty birthday also hides the zodiac row, but the constell check below
					// shows it again if a constellation is present.
					mLayoutBirthday.setVisibility(View.GONE);
					mLayoutXz.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(memberInfoBean.constell)) {
					mTvXz.setText(memberInfoBean.constell);
					mLayoutXz.setVisibility(View.VISIBLE);
				} else {
					mLayoutXz.setVisibility(View.GONE);
				}
				// fillData() can show all three rows again for the user's own profile.
				// hideSepareteLine() must run after it because it reads the final visibility.
				fillData();
				hideSepareteLine();
			}
			break;
		}
	}

	private void fillData() {
		// The ID line is shown only when SocialManager's state equals 1.
		boolean isOther = SocialManager.getInstance().getState() == 1;
		boolean isTeacher = memberInfoBean.userType == 1;
		// 老师隐藏等级，其他显示
		if (isTeacher) {
			mLayoutLevel.setVisibility(View.GONE);
			mLayoutLevelView.setVisibility(View.GONE);
		} else {
			mLayoutLevel.setVisibility(View.VISIBLE);
			// A level of -1 shows "未评测" instead of "Lv" plus the number.
			if (memberInfoBean.level != -1) {
				mTvLevel.setText("Lv" + memberInfoBean.level);
			} else {
				mTvLevel.setText("未评测");
			}
			mDoneProgress.setPercentage(memberInfoBean.levelProgress);
			mTvDoneText.setText(memberInfoBean.levelProgress + "%");
			mLayoutLevelView.setVisibility(View.VISIBLE);
		}
		if (isOther) {
			mTvId.setText("ID:" + mMemberId);
			mTvId.setVisibility(View.VISIBLE);
		} else {
			mTvId.setVisibility(View.GONE);
		}
		mTvName.setText(memberInfoBean.name);

		// 默认显示图片
		boolean isFreedomSay = memberInfoBean.isSetAvatar == 0 && TextUtils.equals(mMemberId, AppState.userId);
		if(isFreedomSay) {
			mIvUserImg.setImageResource(R.drawable.my_default_avatar);
		}
		else {
			mIvUserImg.setImageUri(memberInfoBean.avatar, R.drawable.my_default_avatar);
		}

		if (TextUtils.equals(mMemberId, AppState.userId)) {//自己头像
			mLayoutBirthday.setVisibility(View.VISIBLE);
			mLayoutGender.setVisibility(View.VISIBLE);
			mLayoutXz.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the rows from the bottom up and hides only the separator of the lowest visible row.
	 * For example, birthday shown and zodiac hidden hides mLineBirth. A visible zodiac row hides
	 * nothing, and mLineXz is hidden only when every checked row is hidden. Lines are never made
	 * visible again here.
	 */
	private void hideSepareteLine() {
		if (mLayoutXz.getVisibility() == View.VISIBLE) {
			return;
		} else if (mLayoutBirthday.getVisibility() == View.VISIBLE) {
			mLineBirth.setVisibility(View.GONE);
			return;
		} else if (mLayoutGender.getVisibility() == View.VISIBLE) {
			mLineSex.setVisibility(View.GONE);
			return;
		} else if (mLayoutLevelView.getVisibility() == View.VISIBLE) {
			mLineDone.setVisibility(View.GONE);
			return;
		} else if (mLayoutLevel.getVisibility() == View.VISIBLE) {
			mLineLevel.setVisibility(View.GONE);
			return;
		}
		mLineXz.setVisibility(View.GONE);
	}
}

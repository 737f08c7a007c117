/*
 * Shows the screen after a course evaluation: the evaluation summary and teacher id come from the
 * launching Intent, and the screen lets the user favorite the teacher or share. init builds the
 * views and the ShareManager, initData reads the Intent extras, and setData fills the views from
 * them. init also rebuilds the class list from shared preferences when it is not yet loaded, so
 * the class-share row can be hidden when there are no classes. A favorite click runs
 * TeacherCollectTask off the main thread, and its ResBean comes back through onPostExecute under
 * request code 1001, which then updates the favorite icon.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.Social.SocialAccount;
import com.gardenor.Social.Data.Group;
import com.gardenor.Social.Data.ShareTeacherBean;
import com.gardenor.analytics.StatsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.app.AppConfig;
import com.gardenor.dasheng.bean.EvaluateShareBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.remote.ApiService;
import com.gardenor.dasheng.share.ShareAppChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.ActivityAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * @desc 评价成功页面
 */
public class EvaluateSuccessActivity extends AbsBaseActivity implements
		View.OnClickListener, ActivityAsyncTask.Callback {
	/**
	 * Stays null when the Intent lacks the extra; setData then does nothing, but onClickShare
	 * reads it without a null check.
	 */
	private EvaluateShareBean mBean;
	private Context mContext = this;
	private TextView mTvContent, mTvTeaName, mTvScore, mTvDes;
	private ImageView mIvTeaImg, mIvStar, imageFavorite;
	private ImageLoader mImageLoader;
	
	private RelativeLayout relShareClass;
	
	private String mTeacherId;// 教师id
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_evaluateshare));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.back_button), "评价成功", "");
		// Created here because onActivityResult and onClickShare both use it, so they depend on
		// init having run.
		mShareManager = new ShareManager(this);
		mTvContent = (TextView) findViewById(R.id.iv_evashare_content);
		mIvTeaImg = (ImageView) findViewById(R.id.iv_evashare_teaimg);
		mTvTeaName = (TextView) findViewById(R.id.tv_evashare_teaName);
		mIvStar = (ImageView) findViewById(R.id.iv_evashare_star);
		mTvScore = (TextView) findViewById(R.id.iv_evashare_score);
		imageFavorite = (ImageView) findViewById(R.id.image_favorite);
		mTvDes = (TextView) findViewById(R.id.iv_evashare_des);
		relShareClass = (RelativeLayout) findViewById(R.id.rel_share_class);
		mImageLoader = ImageLoader.getInstance();
		
		// The cached class list is only parsed when the shared SocialAccount has no loaded groups,
		// so a list already loaded is never overwritten.
		if (!SocialAccount.getInstance().isGroupListLoaded()) {
			// 读取本地
			List<Group> groups = new LinkedList<>();
			
			// Stored as comma-separated "id==name" entries, e.g. "12==A,34" gives a group with id
			// 12 and name A, then a group with id 34 and no name.
			String str = SharedPreferenceUtil.getStringValueFromSP("Config", AppConfig.userId + "keyClassList", ""); // 读取保存的数据
			// An empty string leaves the groups unset, so hasClasses below sees whatever state
			// SocialAccount already had.
			if (str.length() != 0) {
				String[] ary = str.split(",");

				for (String s : ary) {
					String[] split_id_name = s.split("==");

					Group mGroup = new Group();
					// An id that does not parse becomes 0 rather than aborting the whole list.
					mGroup.id = DensityUtil.parseLong(split_id_name[0], (long) 0);
					if (split_id_name.length > 1) mGroup.name = split_id_name[1];

					groups.add(mGroup);
				}

				// 设置
				SocialAccount.getInstance().setGroups(groups);
			}
		}
		
		// 没有班级时隐藏分享给班级按钮
		if (!SocialAccount.getInstance().hasClasses()) {
			relShareClass.setVisibility(View.GONE);
		}
	}
	
	// 为了在SSO授权登录（如QQ微博、微信登录）成功后，能正确回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to the SSO handler registered for this request code; unrelated
		// request codes get no handler and are ignored.
		UMSsoHandler ssoHandler = mShareManager.shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void setEventListener() {
		// Only the favorite icon is wired here; every other click is left to the base class.
		imageFavorite.setOnClickListener(this);
		super.setEventListener();
	}

	@Override
	public void initData() {
		super.initData();
		mBean = (EvaluateShareBean) getIntent().getSerializableExtra(
				"AC_EvaToEvaShare");

		// 教师id
		mTeacherId = getIntent().getStringExtra("AC_EvaToEvaShare_teacherId");
	}

	@Override
	public void setData() {
		super.setData();
		if (mBean != null) {
			mTvContent.setText(mBean.getMarkCount());
			mTvTeaName.setText(mBean.getTeaName());
			mTvScore.setText("评分 " + mBean.getTeaGrade());
			mTvDes.setText(mBean.getStudentCount());

			if (!TextUtils.isEmpty(mBean.getTeaImg())) {
				DisplayImageOptions options = DialogUtil
						.getAvatarOptions(mContext);
				mImageLoader.displayImage(mBean.getTeaImg(), mIvTeaImg, options);
			}
			
			// Only "n" leaves the icon clickable; any other value, null included, shows it as
			// already collected.
			if ("n".equals(mBean.getIsCollect())) {// n 表示未收藏，可点击收藏
				imageFavorite.setImageResource(R.drawable.fav_evaluate);
				imageFavorite.setClickable(true);
			}else{
				imageFavorite.setImageResource(R.drawable.fav_evaluate_iscollect);
				imageFavorite.setClickable(false);
			}

			String teaStart = mBean.teaStart;
			if (!TextUtils.isEmpty(teaStart)) {
				// An unparseable star value falls back to 5 stars.
				int iStar = DensityUtil.parseInt(teaStart, 5);
				TeacherDetailActivity.setLevelStar(mIvStar, iStar);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The network check runs before every id, so clicks passed on to the base class are also
		// blocked while offline.
		if (!NetUtil.checkNet(mContext)) {
			DialogUtil.showNoNetwork(mContext);
			return;
		}

		switch (v.getId()) {
		case R.id.image_favorite:
			CollectTeacherMethod();
			break;
		default:
			super.onClick(v);
		}
	}
	
	ShareManager mShareManager;
	// 封装了分享回调处理
	private SocializeListeners.SnsPostListener mSnsPostListener = new EvaluateShareListener(this);

	/**
	 * Views other than the class-share row reset the ShareManager content and fill in text, image
	 * and link before dispatching to a platform, so shareToMedia always sends content built for
	 * this evaluation. The class-share row instead builds a ShareTeacherBean from the evaluation,
	 * and data stays null on every other path because only that branch uses it.
	 */
	public void onClickShare(View v) {
		if (!NetUtil.checkNet(mContext)) {
			DialogUtil.showNoNetwork(mContext);
			return;
		}
		
		ShareTeacherBean data = null;
		if (v.getId() != R.id.rel_share_class) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_great_comment_share);
			
			mShareManager.resetContent();
			mShareManager.shareWithBitmap("快来上课啦！", "我在#SpeakUp#又完美的完成一节英语口语课\"" + mBean.getcourseName() + "\"，"
					+ "每天在线跟外教练习口语，提高非常快！开口说英语变得超级简单，小伙伴们和也我一起来吧！", bitmap, "http://www.share-site.example/app/appraise.php?" + encryptTeacherId(mTeacherId, mBean.getcourseName()), true);
		} else {
			data = new ShareTeacherBean();
			data.content = "这个老师很好，分享给大家!";
			data.name = mBean.getTeaName();
			data.id = mTeacherId;
			data.pic = mBean.getTeaImg();
			data.score = mBean.getTeaGrade();
			data.star = mBean.teaStart;
		}
		
		switch (v.getId()) {
		case R.id.rel_share_wechat_group:
			mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
			break;
		case R.id.rel_share_wechat_friend:
			mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN, mSnsPostListener);
			break;
		case R.id.rel_share_qq:
			// The QQ share only starts when the app is installed; otherwise a toast asks the user
			// to install it.
			if(ShareAppChecker.isQQInstalled(getApplicationContext())) {
				mShareManager.shareToMedia(SHARE_MEDIA.QQ, mSnsPostListener);
			}else {
				Toast.makeText(getApplicationContext(), R.string.please_install_qq, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rel_share_weibo:
			mShareManager.shareToMedia(SHARE_MEDIA.SINA, mSnsPostListener);
			break;
		case R.id.rel_share_class:// 分享给班级
			DensityUtil.shareToClass(data, this);
			break;
		default:
			break;
		}
	}
	
	// 把教师id的每位数字映射为字母，并与课程名一起编码为url参数
	private String encryptTeacherId(String teacherId, String course) {
		char mEncrypt[] = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
				'i', 'j' };
		// Assumes every character is a digit 0-9, since each one indexes the ten-letter table;
		// "305" becomes "daf".
		int len = teacherId.length();
		StringBuilder _buff = new StringBuilder();
		for (int i = 0; i < len; i++) {
			_buff.append(mEncrypt[teacherId.charAt(i) - '0']);
		}
		String _param;
		try {
			// The whole "teacher_id=...&info=..." string is URL-encoded, '=' and '&' included, so
			// the query holds it as a single encoded token. If encoding fails, only the letter
			// string is returned and the course name is dropped.
			_param = URLEncoder.encode(String.format("teacher_id=%s&info=%s",
					_buff.toString(), course), "utf-8");
		} catch (UnsupportedEncodingException e) {
			_param = _buff.toString();
		}
		return _param;
	}

	/**
	 * 收藏教师
	 */
	private void CollectTeacherMethod() {
		if (!NetUtil.checkNet(this)) {
			DialogUtil.showNoNetwork(this);
			return;
		}

		// The loading dialog is built once and reused on later clicks; onPostExecute dismisses it.
		if (mDialog == null) {
			mDialog = DialogUtil.createLoadingDialog(
					this, R.style.MyBlackBgLoadingDialog,
					R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
		}

		mDialog.show();
		// Request code 1001 is the value onPostExecute checks to recognise this task's result.
		new TeacherCollectTask(this, mTeacherId, this, 1001).execute(new Void[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(EvaluateSuccessActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
		
		// 统计页面访问
		StatsTracker.trackEvent(this, "PG_Afer_class_teacher_share");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EvaluateSuccessActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// A result that arrives after the activity has started finishing is dropped without
		// touching the views.
		if (isFinishing()) {
			return ;
		}

		dismiss(mDialog);

		if (requestCode == 1001) {
			final ResBean resBean = (ResBean) result;

			// Null covers both a JSON parse failure in collectTeacher and a null reply from
			// ApiService.
			if (resBean == null){
				DialogUtil.showRequestFailed(mContext);
				return ;
			}

			// Code 1 switches the icon to the same collected, non-clickable state that setData
			// uses. Other codes only show the server's message and leave the icon clickable for
			// another try.
			if (1 == resBean.getCode()) { // 操作成功
				DialogUtil.showToast(mContext, resBean.getRemindMsg());
				imageFavorite.setImageResource(R.drawable.fav_evaluate_iscollect);
				imageFavorite.setClickable(false);
			} else {
				DialogUtil.showToast(mContext, resBean.getRemindMsg());
			}
		}
	}

	/**
	 * Holds only the teacher id; the activity, callback and request code go to ActivityAsyncTask,
	 * which supplies mAppContext for the API call.
	 */
	private static class TeacherCollectTask extends ActivityAsyncTask {
		private String teacherId;

		public TeacherCollectTask(Activity activity, String teacherId, Callback callback, int requestCode) {
			super(activity, callback, requestCode);
			this.teacherId = teacherId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return collectTeacher((Void[]) params);
		}

		protected ResBean collectTeacher(Void... dummies) {
			ResBean resBean = null;
			try {
				resBean = ApiService.collectTeacher(AppConfig.userId, teacherId, mAppContext);
				return resBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resBean;
		}
	}

}

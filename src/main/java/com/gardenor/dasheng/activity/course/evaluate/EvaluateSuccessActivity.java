/*
 * Runs the screen shown after a lesson evaluation. It shows the teacher, lets the user collect the
 * teacher once, and offers sharing to a class group or to social platforms. initData reads the
 * evaluation bean and teacher id from the intent, and setData fills the views from that bean, so
 * it needs initData to have run first. Collecting starts a background CollectTeacherTask whose
 * result comes back to onPostExecute under request code 1001. Sharing goes through onClickShare,
 * which builds the content for the clicked view and then picks the platform. mSnsPostListener
 * closes the screen after a successful share.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import org.greenrobot.eventbus.EventBus;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.dao.TeacherCollectApi;
import com.gardenor.dasheng.bean.EvaluateShareBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.event.CollectEvent;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.share.ShareTask;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.Data.ShareTeacherBean;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 评价成功页面
 */
public class EvaluateSuccessActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
	/**
	 * Refers to the activity itself; it is used where the helpers need a Context.
	 */
	private Context mContext = EvaluateSuccessActivity.this;
	private RelativeLayout relShareClass;
	private ImageView mIvTeaImg;
	private ImageView imageFavorite; // 是否收藏该老师
	private ImageView  mIvStar;      //等级星星
	private TextView mTvTeaName;
	private TextView mTvScore;
	private TextView mTvDes;
	private TextView mTvContent;
	private EvaluateShareBean mBean;
	/**
	 * Wraps the sharing service. It is needed both for posting and for passing login results back
	 * in onActivityResult.
	 */
	private ShareManager mShareManager; // 分享的封装
	private ImageLoader mImageLoader;
	private String mTeacherId;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_evaluate_success));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "评价成功", "");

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

		// When SocialManager is not ready, groups are rebuilt from a cached string stored per
		// user id. It holds "id==name" entries joined by commas, so "12==A,34==B" gives two
		// groups. Each entry must contain "==". An id that does not parse becomes 0. An empty
		// cache leaves the groups unset.
		if (!SocialManager.getInstance().isReady()) {
			List<GroupState> mGroupList = new LinkedList<GroupState>();
			String defKey = AppState.userId + "keyClassList";
			String keyClass = SharedPreferenceUtil.getStringValueFromSP("Config", defKey, "");
			if (keyClass.length() != 0) {
				for (String s : keyClass.split(",")) {
					String[] m = s.split("==");
					GroupState temp = new GroupState();
					temp.id = DensityUtil.parseLong(m[0], 0L);
					// An entry without "==" gives one part: the whole entry is parsed as the id
					// and the name is left unset.
					if (m.length > 1) temp.name = m[1];
					mGroupList.add(temp);
				}
				SocialManager.getInstance().setGroups(mGroupList);
			}
		}

		 // Runs after the cache restore, so groups rebuilt from the cache count here; with no
		 // groups the class share entry is removed from the layout.
		 if(!SocialManager.getInstance().hasGroups()) {
			 relShareClass.setVisibility(View.GONE);
		 }
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Passes a platform login result to the handler the sharing service registered for
			// this request code; other request codes return null and are ignored.
			com.umeng.socialize.sso.UMSsoHandler ssoHandler = mShareManager.shareService.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
	}

	@Override
	public void setEventListener() {
		imageFavorite.setOnClickListener(this);
		super.setEventListener();
	}

	@Override
	public void initData() {
		super.initData();
		// Either extra may be missing; a null mBean makes setData leave every view unfilled.
		mBean = (EvaluateShareBean) getIntent().getSerializableExtra("AC_EvaToEvaShare");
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
				// 加载图片
				DisplayImageOptions options = UiUtil.createEmptyPhotoOptions(mContext);
				mImageLoader.displayImage(mBean.getTeaImg(), mIvTeaImg, options);
			}
			// Only the exact value "n" counts as not collected and keeps the icon clickable; any
			// other value, including null, shows the collected icon and blocks clicks.
			if ("n".equals(mBean.getIsCollect())) {
				imageFavorite.setImageResource(R.drawable.fav_evaluate);
				imageFavorite.setClickable(true);
			} else {
				imageFavorite.setImageResource(R.drawable.fav_evaluate_iscollect);
				imageFavorite.setClickable(false);
			}
			String teaStart = mBean.teaStart;// 等级
			if(!TextUtils.isEmpty(teaStart)){
				// A non-numeric level falls back to 5 stars; an empty level leaves the star image
				// unchanged.
				int star = DensityUtil.parseInt(teaStart, 5);
				TeacherDetailActivity.setLevelStar(mIvStar, star);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so with no connection even clicks handled by the base
		// class only show the no-network notice.
		if (!NetUtil.checkNet(mContext)) {
			UiUtil.showNoNetwork(mContext);
			return;
		}
		switch (v.getId()) {
		case R.id.image_favorite:
			CollectTeacherMethod();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public void onClickShare(View v) {
		if (!NetUtil.checkNet(mContext)) {
			UiUtil.showNoNetwork(mContext);
			return;
		}
		ShareTeacherBean itemShareBean = null;
		
		// The class share needs only a teacher card. Every other view id first loads the share
		// image and builds the text and the link with the encoded teacher id, and then the switch
		// below picks the platform.
		if(v.getId()==R.id.rel_share_class){
			itemShareBean = new ShareTeacherBean();
			itemShareBean.content = "这个老师很好，分享给大家!";
			itemShareBean.name = mBean.getTeaName();
			itemShareBean.id = mTeacherId;
			itemShareBean.pic = mBean.getTeaImg();
			itemShareBean.score = mBean.getTeaGrade();
			itemShareBean.star = mBean.teaStart;
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.share_great_comment_share);
			mShareManager.initPlatforms();
			String url = "快来上课啦！";
			String content = "我在#LinguaHub#又完美的完成一节英语口语课\"" + mBean.getcourseName() + "\"，"
					+ "每天在线跟外教练习口语，提高非常快！开口说英语变得超级简单，"+"小伙伴们和也我一起来吧！";
			// The link query is the encoded result of encryptTeacherId, so the course name travels
			// inside the same encoded parameter string.
			mShareManager
					.shareWithBitmap(url, content, bitmap, "http://www.linguahub.example/app/appraise.php?"
							+ encryptTeacherId(mTeacherId, mBean.getcourseName()), true);
		}
		
		
		
		switch (v.getId()) {
		case R.id.rel_share_class:
			DensityUtil.shareToClass(itemShareBean, EvaluateSuccessActivity.this);
			break;
		case R.id.rel_share_weibo:
			mShareManager.shareToMedia(SHARE_MEDIA.SINA, mSnsPostListener);
			break;
		case R.id.rel_share_wechat_friend:
			mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN, mSnsPostListener);
			break;
		case R.id.rel_share_wechat_group:
			mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
			break;
		case R.id.rel_share_qq:
			// QQ is used only when the installed version passes the check; otherwise the user is
			// asked to install QQ and nothing is posted.
			if (QQVersionChecker.isQQVersionSupported(EvaluateSuccessActivity.this.getApplicationContext())) {
				mShareManager.shareToMedia(SHARE_MEDIA.QQ, mSnsPostListener);
			}
			else {
				UiUtil.showToast(EvaluateSuccessActivity.this.getApplicationContext(), R.string.please_install_qq);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each char must be an ASCII digit, because charAt(i) - '0' indexes the ten-letter table
	 * directly. For example "305" becomes "daf", and with course name X the result is the
	 * URL-encoded "teacher_id%3Ddaf%26info%3DX".
	 */
	private String encryptTeacherId(String teacherId, String courseName) {
		// 加密过程
		// 1. 把id的每一个数字替换成字母， 0换成a， 1换成b以此类推
		// 2. 编码 URLEncoder.encode( str , enc = 'UTF-8');
		final char[] num = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j' };
		char[] bytes = new char[teacherId.length()];
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < teacherId.length(); i++) {
			bytes[i] = num[teacherId.charAt(i) - '0'];
			sb.append(bytes[i]);
		}
		try {
			return URLEncoder.encode(String.format("teacher_id=%s&info=%s", sb.toString(), courseName), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// 编码失败时返回未编码的字母串
		}
		// Reached only if UTF-8 encoding fails; it returns the bare letter string without the
		// teacher_id and info parts.
		return sb.toString();
	}

	/**
	 * 处理收藏的方法
	 */
	private void CollectTeacherMethod() {
		if (!NetUtil.checkNet(this)) {
			UiUtil.showNoNetwork(this);
			return;
		}
		UiUtil.showLoading(this);
		// Request code 1001 must match the case in onPostExecute, or the result is ignored after
		// the loading indicator is dismissed.
		new CollectTeacherTask(this, mTeacherId, this, 1001).execute(new Void[0]);
	}

	/**
	 * A static nested class holds no hidden reference to the activity; it reaches the screen only
	 * through the BaseAsyncTask callback.
	 */
	private static class CollectTeacherTask extends BaseAsyncTask {
		private String teacherId;

		public CollectTeacherTask(Activity act, String teacherId, TaskCallback listener, int requestCode) {
			super(act, listener, requestCode);
			this.teacherId = teacherId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// 后台执行收藏请求
			return requestCollect((Void[]) params);
		}

		/**
		 * A JSONException is printed and turned into a null result, which onPostExecute handles by
		 * clearing the message; other exceptions are not caught here.
		 */
		protected ResBean requestCollect(Void... params) {
			ResBean resBean = null;
			try {
				resBean = TeacherCollectApi.addBestStudent(AppState.userId, teacherId, mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resBean;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume calls here pair with the end and pause calls in onPause, so
		// the analytics time this page between the two.
		com.umeng.analytics.MobclickAgent.onPageStart(EvaluateSuccessActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
		DataCollect.onPvEvent(this, "PG_Afer_class_teacher_share");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(EvaluateSuccessActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity postData) {
			// A status of 200 counts as success. It runs ShareTask on a new thread, shows a toast,
			// logs the event and closes the screen. Any other code only shows the failure toast.
			if (stCode == 200) {
				new Thread(new ShareTask(AppState.userId, EvaluateSuccessActivity.this)).start();
				UiUtil.showToast2(EvaluateSuccessActivity.this, "分享成功");
				com.umeng.analytics.MobclickAgent.onEvent(EvaluateSuccessActivity.this, "EvaluationShareSuccess");
				finish();
			} else {
				UiUtil.showToast2(EvaluateSuccessActivity.this, "分享失败");
			}
			// The listener removes itself after either outcome, so a later share does not report
			// through a stale registration.
			mShareManager.removePostListener(this);
		}
	};

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Once the activity is finishing its views are not touched, and the loading indicator is
		// left as is.
		if (isFinishing()) {
			return;
		}
		UiUtil.dismissLoading();
		switch (requestCode) {
		case 1001:
			ResBean responseBean = (ResBean) result;
			if (responseBean == null) {
				UiUtil.clearMessage(mContext);
				return;
			}
			// Code 1 means the collect succeeded. The icon switches to collected and stops taking
			// clicks, and CollectEvent(true) tells subscribers. Any other code only shows the
			// server message and leaves the icon clickable for another try.
			if (1 == responseBean.code) {
				UiUtil.showToast2(mContext, responseBean.remindMsg);
				imageFavorite.setImageResource(R.drawable.fav_evaluate_iscollect);
				imageFavorite.setClickable(false);
				EventBus.getDefault().post(new CollectEvent(true));
			} else {
				UiUtil.showToast2(mContext, responseBean.remindMsg);
			}
			break;
		}
	}
}

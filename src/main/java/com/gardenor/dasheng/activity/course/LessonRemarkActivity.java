/*
 * Shows a teacher's remark for one appointment. It reads the appointment id, lesson type and isSal
 * flag from the launching Intent and fetches a TeaRemarkBean off the main thread. It then fills in
 * the avatar, name, score, star image and remark list. init must run before setEventListener,
 * because init_view binds IvTeaRemarkImg, the view that setEventListener attaches a listener to.
 * initData starts the loading animation and a TeaRemarkTask under request code 1001, and
 * onPostExecute stops the animation and renders the result.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.analytics.StatsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.app.AppConfig;
import com.gardenor.dasheng.adapter.RemarkInfoAdapter;
import com.gardenor.dasheng.bean.TeaRemarkBean;
import com.gardenor.dasheng.bean.remarkInfoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.remote.RemarkApi;
import com.gardenor.dasheng.util.ActivityAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * 外教评语
 */
public class LessonRemarkActivity extends AbsBaseActivity implements com.gardenor.dasheng.util.ActivityAsyncTask.Callback {
	
	public static final String TAG = "LessonRemarkActivity";
	Context mContext = this;
	View view = null;
	private ImageLoader mImageLoader ;
	private DisplayImageOptions mOptions ;
	
	/**
	 * Filled from the launching Intent in init_view; mAppointId stays "" when the Intent carries
	 * no extras bundle at all.
	 */
	String mAppointId = "";
	String mTeaID = "";
	String mCourseID = "";
	/**
	 * Only the value "free" matters: it hides the evaluate label in onPostExecute, and a null
	 * value counts as not free.
	 */
	private String mType = "";//免费还是正式
	/**
	 * Set from the bean's isPJ flag when the remark list arrives, and from the isEvaluate extra
	 * returned in onActivityResult.
	 */
	boolean mIsEvaluate = false;// 默认没评价
	/**
	 * Sent with the remark request; init_view falls back to "n" whenever StringUtil.isEmpty
	 * reports the extra empty.
	 */
	private String mIsSal = "n";
	// 界面控件
	private TextView TvTeaRemarkName,TvTearemarkScore,TvTeaGoRemark;
	private ImageView IvTearemarkStar ,IvTeaRemarkImg;
	// list view
	private ListView mLv;
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_tea_remark));
	}
	
	@Override
	public void init() {
		super.init();
		// The empty_photo drawable is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disc and drawn through a RoundedBitmapDisplayer with radius
		// 500.
		mImageLoader = ImageLoader.getInstance();
		mOptions = mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new RoundedBitmapDisplayer(500))
		.build();
		
		initTitle(getResources().getDrawable(R.drawable.black_arrow),
				"外教评语");
		init_view();
	}
	
	@Override
	public void setEventListener() {
		super.setEventListener();
		IvTeaRemarkImg.setOnClickListener(new RemarkImageClickListener(this));
	}
	
	@Override
	public void initData() {
		super.initData();
		startLoadingAnim();
		// Request code 1001 is the only case onPostExecute handles, so this code must match the
		// switch there.
		new TeaRemarkTask(this, mIsSal, mAppointId, this, 1001).execute(new Void[0]);
	}
	
	/**
	 * 请求外教评语数据
	 */
	private static class TeaRemarkTask extends ActivityAsyncTask{
		private String isSal,appointId;
		
		public TeaRemarkTask(Activity activity, String isSal, String appointId, com.gardenor.dasheng.util.ActivityAsyncTask.Callback callback, int request) {
			super(activity, callback, request);
			this.isSal = isSal;
			this.appointId = appointId;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadTeaRemark((Void[])params);
		}
		
		/**
		 * Returns null when RemarkApi throws JSONException, after logging it; onPostExecute turns
		 * that null into an error dialog.
		 */
		protected TeaRemarkBean loadTeaRemark(Void... params) {
			TeaRemarkBean bean = null;
			try {
				bean = RemarkApi.getTeaRemark(this.isSal, this.appointId, mAppContext, AppConfig.token);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error(TAG, "获取外教评价出错的原因为...  " + e.toString());
			}
			return bean;
		}
	}
	
	/**
	 * Binds every view field used later, so it must run before setEventListener and before any
	 * task result is rendered.
	 */
	public void init_view() {
		if (getIntent().getExtras() != null) {
			mAppointId = getIntent().getExtras().getString("appointID");
		}
		
		mType = getIntent().getStringExtra("type");
		mTeaID = getIntent().getStringExtra("teaID");
		mCourseID = getIntent().getStringExtra("courseID");
		
		mIsSal = getIntent().getStringExtra("isSal");
		
		if (StringUtil.isEmpty(mIsSal)) {
			mIsSal = "n";
		}
		
		mLv = (ListView) findViewById(R.id.lv_remark_info);
		TvTeaGoRemark = (TextView) findViewById(R.id.tv_tea_go_remark);
		IvTeaRemarkImg = (ImageView) findViewById(R.id.iv_tea_remark_img);
		TvTeaRemarkName = (TextView) findViewById(R.id.tv_tearemark_name);
		TvTearemarkScore = (TextView) findViewById(R.id.tv_tearemark_score);
		IvTearemarkStar = (ImageView) findViewById(R.id.iv_tearemark_star);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LessonRemarkActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
		StatsTracker.trackPage(this, "PG_lesson_memo");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LessonRemarkActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Only the data extra is checked, not requestCode or resultCode, so any returning screen that
	 * sets isEvaluate to true relabels the entry "已评价"; a false or missing extra leaves the label
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			mIsEvaluate = data.getBooleanExtra("isEvaluate", false);
			if (mIsEvaluate == true) {
				TvTeaGoRemark.setText("已评价");
			}
		}
	}

	@Override
	public void onPostExecute(Object o, int requestCode) {
		// Results that arrive while the activity is finishing are dropped, so no view is touched
		// after the screen closes.
		if (isFinishing())
			return;
		stopLoadingAnim();
		switch (requestCode) {
		case 1001:
			TeaRemarkBean bean = (TeaRemarkBean) o;
			if (bean == null) {
				DialogUtil.showError(mContext);
			} else {
				
				if (bean != null) {
					mImageLoader.displayImage(bean.getTeaImg(), IvTeaRemarkImg, mOptions);
					TvTeaRemarkName.setText(bean.getTeaName());
					TvTearemarkScore.setText("评分  " + bean.getTeaScore());
					// Values "1" to "5" pick star1 to star5; anything else, including null or "0",
					// falls through to star5.
					String teaStart = bean.getTeaStart();
					if ("1".equals(teaStart)) {
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star1));
					} else if ("2".equals(teaStart)) {
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star2));
					} else if ("3".equals(teaStart)) {
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star3));
					} else if ("4".equals(teaStart)) {
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star4));
					} else if ("5".equals(teaStart)) {
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star5));
					} else {// 其余默认五星
						IvTearemarkStar.setBackgroundDrawable(getResources().getDrawable(R.drawable.star5));
					}
					// The checks run in order. A global lesson type of "free" hides the label;
					// otherwise an Intent type of "free" hides it. Otherwise isPJ "y" with
					// isNewGrading "y" shows "已评价", isPJ "y" with any other isNewGrading hides it,
					// and any isPJ other than "y" shows "去评价". Example: a paid lesson with isPJ
					// "n" ends with a visible "去评价".
					if ("free".equals(AppConfig.lessonType)) {
						TvTeaGoRemark.setVisibility(View.GONE);
					}else {
						if (mType != null && mType.equals("free")) {
							TvTeaGoRemark.setVisibility(View.GONE);
						}else {
							TvTeaGoRemark.setVisibility(View.VISIBLE);
							if ("y".equals(bean.getIsPJ())) {
								if ("y".equals(bean.getIsNewGrading())) {//新评价
									TvTeaGoRemark.setVisibility(View.VISIBLE);
									TvTeaGoRemark.setText("已评价");
								}else {// 老评价，隐藏入口
									TvTeaGoRemark.setVisibility(View.GONE);
								}
								
							}else {
								TvTeaGoRemark.setVisibility(View.VISIBLE);
								TvTeaGoRemark.setText("去评价");
							}
						}
					}
				}
				// The click listener on the label is attached only when a remark list came back,
				// so a bean without one leaves the label without this listener.
				if (bean.getRemarkInfoList() != null) {
					List<remarkInfoBean> RemarkList = bean.getRemarkInfoList();
					RemarkInfoAdapter adapter = new RemarkInfoAdapter(mContext, RemarkList);
					mLv.setAdapter(adapter);
					mIsEvaluate = "y".equals(bean.getIsPJ());
					TvTeaGoRemark.setOnClickListener(new TeaRemarkGoListener(this));
				}
			}
			
			break;
		}
	}

}

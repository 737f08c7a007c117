/*
 * Shows the level report for a trial lesson and links to rating that lesson. initData copies the
 * appointment, teacher and course ids from the Intent, starts ReportLoader and builds a LevelBean
 * from six parallel level tables. When the load returns, onPostExecute writes the user's current
 * level into that bean and hands it to ReportView. The view's button callback opens the lesson
 * remark screen with the stored ids.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.bean.FreeTrailLevelRep;
import com.gardenor.dasheng.bean.LevelBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.view.ReportView;

import java.util.Arrays;

import org.json.JSONException;

public class TestCourseReportActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	protected static final String TAG = TestCourseReportActivity.class.getSimpleName();
	private Context mContext = this;
	
	private View mView;
	
	private FreeTrailLevelRep mFreeBean;
	
	private ReportView mReportView;
	
	/**
	 * These four arrays are parallel, each with six entries: index 2 pairs "L7-L9" with the third
	 * Chinese and English names and the color 0xFF4ABF71, an ARGB value that is fully opaque.
	 */
	private final String[] mLevel = {"L0-L3" , "L4-L6" , "L7-L9" , "L10-L12" , "L13-L15" , "L16"};
	private final String[] mLevelName = {"入门" , "初级" , "中级" , "中高级" , "高级" , "专家"};
	private final String[] mLevelNameE = {"Beginner" , "Elementary" , "Intermediate" , "Upper Intermediate" , "Advanced" , "Expert"};
	private final Integer[] colors = {0xFF09BDBA , 0xFF00CEBE , 0xFF4ABF71 , 0xFFADBA36 , 0xFFD9A400 ,0xFFFF9E01} ;
	private LevelBean levelBean = null ;
	
	private String mAppointID;
	private String mTeaID;
	private String mCourseID;
	
	/**
	 * Passed unchanged from the Intent into the bean's hasReport field.
	 */
	private String isHasLessonRemark ;
	
	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_testcourse_report_new);
		setContentView(mView);
	}
	
	@Override
	public void init() {
		super.init();
		
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),"评测报告");
		mReportView = (ReportView)findViewById(R.id.reportView);
		// The view is its own click listener, and the button callback below handles the remark
		// action.
		mReportView.setOnClickListener(mReportView);
		mReportView.setOnClickButtonCallBack(new ReportView.ButtonClickCallBack() {
			
			@Override
			public void onButtonClick() {
				// Opens the remark screen only when there is a network connection, with type
				// "free" and the ids that initData read.
				if(NetUtil.checkNet(mContext)){
					Intent intent = new Intent(mContext, LessonRemarkActivity.class);
					intent.putExtra("type", "free");
					intent.putExtra("appointID", mAppointID);
					intent.putExtra("teaID", mTeaID);
					intent.putExtra("courseID", mCourseID);
					startActivity(intent);
				}else{
					UiUtil.showNoNetwork(mContext);
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		Intent i = getIntent();
		mAppointID = i.getStringExtra("appointID");
		mTeaID = i.getStringExtra("teaID");
		mCourseID = i.getStringExtra("courseID");
		isHasLessonRemark = i.getStringExtra("isHasLessonRemark");
		
		startLoadingAnim();
		// The result returns through onPostExecute as task 1001, where levelBean is read; the bean
		// is built just below in this same call.
		new ReportLoader(this, this, 1001).execute(new Void[0]);
		
		boolean is4rect = i.getBooleanExtra("is4rect", false);
		levelBean = new LevelBean();
		// The Intent's is4rect flag sets the total to 4 levels, and otherwise 6, while the tables
		// below still hold all six entries.
		if(is4rect){
			levelBean.toalLevel = 4;
		}else{
			levelBean.toalLevel = 6;
		}
		levelBean.levelArr = Arrays.asList(mLevel);
		levelBean.levelName = Arrays.asList(mLevelName);
		levelBean.levelNameE = Arrays.asList(mLevelNameE);
		levelBean.colors = Arrays.asList(colors);
		levelBean.hasReport = isHasLessonRemark ;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No view ids are handled here, so clicks reach only the base class.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void refresh() {
		// Only rebinds the views and the button callback; the report is not loaded again.
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(TestCourseReportActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseReportActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	public void onPostExecute(Object t, int what) {
		stopLoadingAnim();
		// The animation is stopped first, so a failed request ends with a toast and no level
		// shown.
		if(t == null){
			UiUtil.showToast2(mContext, "网络请求失败,请稍后再试");
			return ;
		}
		
		if(what == 1001){
			mFreeBean = (FreeTrailLevelRep)t ;
			if(mFreeBean == null){
				UiUtil.showToast2(mContext, "网络请求失败,请稍后再试");
			}
			// The level string is stored as it is and, converted through DensityUtil.toInt, as the
			// current item before ReportView is updated.
			levelBean.currentLevel = mFreeBean.currentLevel ;
			levelBean.currentItem = DensityUtil.toInt(mFreeBean.currentLevel);
			mReportView.setLevel(levelBean);
		}
	}
	
	/**
	 * 获取体验报告
	 *
	 */
	public static class ReportLoader extends BaseAsyncTask{

		public ReportLoader(Activity activity, TaskCallback callback, int what) {
			super(activity, callback, what);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchReport((Void[]) params);
		}
		
		protected FreeTrailLevelRep fetchReport(Void... params){
			FreeTrailLevelRep rep = null;
			try {
				// On JSONException the trace is printed and logged, and null is returned, which
				// onPostExecute turns into the request-failed toast.
				rep = TestCourseDao.getFreeTrailLevel(mAppContext,AppState.userId);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.e(TAG, "获取体验报告失败的原因是:" + e.toString());
			}
			return rep;
		}
	}
}

/*
 * Shows the second-level textbook entries (units) under a first-level entry named in the launching
 * intent, and records the user's pick. The list comes from one of two sources: a background
 * LoadJiaocaiTask, whose results arrive in onPostExecute under flag 1001, or a POST to
 * getCourseList when the type is "freeCourse". Either way, the activity rebuilds mJcSecBeanList,
 * the parallel mapChecked array and a new CourseAdapter. Tapping a row does one of three things:
 * opens the third-level screen, runs ModifyCourseTask (flag 1002) for course management, or writes
 * the pick into AppState, finishes and notifies listeners under key 1.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.JiaocaiDao;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.bean.CourseMaterialListResp;
import com.gardenor.dasheng.bean.JiaocaiBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.bean.Material;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelSecCActivity extends AbsBaseActivity implements View.OnClickListener, ChangeMaterialListener, BaseAsyncTask.TaskCallback {

	/**
	 * Holds the activity itself and is used for the analytics calls and UiUtil.clearMessage.
	 */
	private Context mContext = this;
	public ListView mLvJcSec;
	
	private CourseAdapter mAdapter;
	
	/**
	 * One flag per row, at the same index as mJcSecBeanList. getView reads mapChecked[position],
	 * so the array is rebuilt every time the list is replaced.
	 */
	private boolean[] mapChecked = null;// 用于选中
	
	private String mStrJcType = "";
	/**
	 * First-level ID from the extras, forwarded to SelThirJCActivity and to both background tasks.
	 */
	private String mSelOneJcID = "";
	// 当前选中的二级教材ID
	private String mSelSecJcID = "";
	// 当前选中的二级教材Name
	private String mSelSecJcName = "";
	
	/**
	 * In the freeCourse path, the row whose courseId string equals this extra starts checked.
	 */
	private String mCourseId;
	
	private List<JiaocaiBean> mJcSecBeanList = new ArrayList<JiaocaiBean>(); // list数据
	
	/**
	 * Used as the log tag by the two static task classes.
	 */
	public static final String TAG = "SelJcActivity";
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_seljc_sec));
	}
	
	@Override
	public void init() {
		super.init();
		// 获取上个页面传递过来的学科类型信息
		mStrJcType = getIntent().getExtras().getString("strJcType");
		// A missing extra becomes "", so the value forwarded in intents and stored in
		// AppState.textbookType is never null.
		mStrJcType = mStrJcType == null ? "" : mStrJcType;
		// 获取一级学科ID信息
		mSelOneJcID = getIntent().getExtras().getString("strOneJcID");
		mLvJcSec = (ListView) findViewById(R.id.lv_jc_sec);
		mCourseId = getIntent().getExtras().getString("courseId");
		initTitle("选择单元");
		// The footer is added without data and is not selectable; its position equals the list
		// size, which the click handler filters out.
		if ("zx".equals(AppState.textbookType)) {
			mLvJcSec.addFooterView(LayoutInflater.from(SelSecCActivity.this).inflate(R.layout.wait_for_more_tailer,
					mLvJcSec, false), null, false);
		}
	}
	
	@Override
	public void setEventListener() {
		super.setEventListener();
        // Registers under key 1; onDestroy removes the same registration.
        MainApplication.inst().addListener(this, 1);

		mLvJcSec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 5 items the footer sits at position 5, so a tap there returns before
				// indexing the list.
				if(position >= mJcSecBeanList.size()){
					return;
				}
				JiaocaiBean bean = mJcSecBeanList.get(position);
				mSelSecJcID = bean.getJcID();
				mSelSecJcName = bean.getJcName();
				// An empty ID takes the else branch and only shows the network error toast.
				if (!"".equals(mSelSecJcID)) {
					// 刷新选中状态
					Arrays.fill(mapChecked, false);
					mapChecked[position] = true;
					mAdapter.notifyDataSetChanged();
					
					// "y" means a deeper level exists, so the ID and name go into AppState before
					// the third-level screen opens with all three IDs.
					if ("y".equals(bean.getIsNext())) {
						// 有下一级教材
						AppState.secondTextbookId = mSelSecJcID;
						AppState.nickName = mSelSecJcName;
						Intent intent = new Intent(SelSecCActivity.this, SelThirJCActivity.class);
						intent.putExtra("strJcType", mStrJcType);
						intent.putExtra("strOneJcID", mSelOneJcID);
						intent.putExtra("strSecJcID", mSelSecJcID);
						startActivity(intent);

					} else {
						// 无下一级教材
						if ("courmanager".equals(AppState.textbookPickSource)) {
							// 课程管理中修改教材
							new ModifyCourseTask(SelSecCActivity.this, mSelOneJcID, mSelSecJcID, SelSecCActivity.this, 1002).execute(new Void[0]);
						} else {
							// Otherwise the pick ends here. The class level and lesson title are
							// cleared, textbookLearnt becomes 1 for a finished entry and 0
							// otherwise, and the pick level is recorded as "sec".
							AppState.secondTextbookId = mSelSecJcID;// 选择的二级教材ID
							AppState.nickName = mSelSecJcName;
							AppState.classLevel = "";
							AppState.textbookLearnt = bean.finish ? 1 : 0;
							AppState.lessonTitle = "";
							
							AppState.textbookPickLevel = "sec";
							AppState.textbookType = mStrJcType;
							finish();
							// 通知监听者教材已变更
							MainApplication.inst().notifyListeners(1);
						}
					}
				} else {
					UiUtil.showToast2(SelSecCActivity.this, "网络连接异常，请稍候再试...");
				}
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		fillData();
	}

	private void fillData() {
		startLoadingAnim();
		// "freeCourse" is served over HTTP and every other type through LoadJiaocaiTask; the
		// loading animation starts before either.
		if(TextUtils.equals(mStrJcType, "freeCourse")){
			fetchList();
			return;
		}
		// 开启异步任务初始化二级教材数据
		new LoadJiaocaiTask(this, mSelOneJcID, mStrJcType, this, 1001).execute(new Void[0]);
	}

	private void fetchList() {
		Map<String, String> params = new HashMap<String, String>();
		// Both request parameters are read from AppState at call time.
		params.put("userId",AppState.userId);
		params.put("appointId", AppState.changingAppointId);
		postRequest(ServerConfig.serverUrl + "/Experience/getCourseList", params, new JsonBizCallback<BaseResp<CourseMaterialListResp>>() {
			@Override
			public void onSuccessBiz(BaseResp<CourseMaterialListResp> o) {
				handleCourseList(o);
			}
			
			void handleCourseList(BaseResp<CourseMaterialListResp> resp) {
				// The title is applied even when the list turns out empty.
				if (resp.res != null) {
					initTitle(resp.res.title);
				}
				// A missing or empty list leaves the loading state to showDefaultErrorHint; only a
				// non-empty list reaches stopLoadingAnim.
				if (resp.res == null || resp.res.list == null || resp.res.list.size() == 0) {
					showDefaultErrorHint();
					return;
				}
				stopLoadingAnim();
				freshListView(resp.res.list);
			}
			
			@Override
			public void onErrorBiz(int code, String errMsg) {
				showDefaultErrorHint();
			}
		});
	}

	@Override
	protected void refresh() {
		fillData();
	}

	/**
	 * Converts each Material into a JiaocaiBean, turning the numeric courseId into a string ID.
	 */
	private void freshListView(List<Material> list) {
		List<JiaocaiBean> dataList = new ArrayList<JiaocaiBean>();

		//填充数据
		int count = list.size();
		mapChecked = new boolean[count];
		for(int i = 0; i < count; i++){
			Material material = list.get(i);
			if (material == null) {
				continue;
			}
			// For example, courseId 12 becomes "12", and the row starts checked when mCourseId is
			// "12".
			mapChecked[i] = TextUtils.equals(mCourseId, material.courseId + "");
			JiaocaiBean bean = new JiaocaiBean();
			bean.setJcID(material.courseId + "");
			bean.setJcNameCn(material.courseName);
			bean.setCourseNameEn(material.courseNameEn);
			bean.setJcName(material.courseName);
			bean.setCourseNameEn(material.courseNameEn);
			dataList.add(bean);
		}

		mJcSecBeanList = dataList;
		// A new adapter is set on each load, so the ListView redraws from the replaced list.
		mAdapter= new CourseAdapter();
		mLvJcSec.setAdapter(mAdapter);
	}

	/** 设置listView内容的adapter */
	private class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mJcSecBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's ID string rather than the bean.
			return mJcSecBeanList.get(position).getJcID();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CourseItemHolder holder ;
			JiaocaiBean bean = mJcSecBeanList.get(position);
			// A view is reused only when it is a RelativeLayout carrying a holder tag. Otherwise a
			// new row is inflated and its holder is stored as the tag.
			if (null == convertView || !( convertView instanceof RelativeLayout)  ) {
				Logger.i("SelJcActivity", "创建新的view对象,getview:" + position);
				convertView = View.inflate(getApplicationContext(), R.layout.item_activity_seljcsec, null);
				holder = new CourseItemHolder();
				holder.tvNameCn = (TextView) convertView.findViewById(R.id.tv_seljc_secname);
				holder.tvNameEn = (TextView) convertView.findViewById(R.id.tv_seljc_secname_cn);
				holder.ivCheck = (ImageView) convertView.findViewById(R.id.cb_selsecjc_Item);
				holder.tvCourseFlag = (TextView) convertView.findViewById(R.id.course_flag);
				holder.viewNextArrow = convertView.findViewById(R.id.iv_secjc_next);
				holder.viewDivider = convertView.findViewById(R.id.line);
				holder.ivSeal = (ImageView) convertView.findViewById(R.id.iv_seal);
				// 设置将holder对到它的视图上
				convertView.setTag(holder);
			} else {
				holder = (CourseItemHolder) convertView.getTag();
			}
			
			//设置课程的名字
			holder.tvNameCn.setText(bean.getJcNameCn());
			holder.tvNameEn.setText(bean.getCourseNameEn());
			//初始化checkbox
			holder.ivCheck.setVisibility(View.VISIBLE);
			// The check image's selected state mirrors mapChecked for this row.
			if(mapChecked[position]) {
				holder.ivCheck.setSelected(true);
			} else {
				holder.ivCheck.setSelected(false);
			}
			// 设置右侧章节标签
			if (bean.finish) {
				holder.ivSeal.setImageResource(R.drawable.icon_seal_done);
				holder.ivSeal.setVisibility(View.VISIBLE);
			} else if(bean.appoint) {
				holder.ivSeal.setImageResource(R.drawable.icon_seal_appoint);
				holder.ivSeal.setVisibility(View.VISIBLE);
			} else {
				holder.ivSeal.setVisibility(View.INVISIBLE);
			}
			
			// The last row hides its divider.
			if(position == mJcSecBeanList.size() - 1) {
				holder.viewDivider.setVisibility(View.GONE);
			} else {
				holder.viewDivider.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause with the same class name.
		com.umeng.analytics.MobclickAgent.onPageStart(SelSecCActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(SelSecCActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	public void onPostExecute(Object o, int flag) {
		// activity已结束时不再处理后台任务的结果
		if (isFinishing()) {
			return;
		}
		// The loading animation stops for both flags before the result is examined.
		stopLoadingAnim();
		
		if(flag == 1001) {
			// A null list means the DAO call threw. The message is cleared and the current list
			// stays as it was.
			ArrayList<JiaocaiBean> list = (ArrayList<JiaocaiBean>) o;
			if (list == null) {
				UiUtil.clearMessage(mContext);
				return;
			}
			mJcSecBeanList = list;
			
			int count = mJcSecBeanList.size();
			mapChecked = new boolean[count];
			for(int i = 0; i < count; i++){
				// The row whose ID equals AppState.secondTextbookId is pre-checked. The item click
				// stores the chosen second-level ID there.
				mapChecked[i] = AppState.secondTextbookId.equals(mJcSecBeanList.get(i).getJcID());
			}
			mAdapter = new CourseAdapter();
			mLvJcSec.setAdapter(mAdapter);
		}

		if(flag==1002){

			// A null ResBean means the update threw.
			ResBean bean = (ResBean)o;
			if(bean==null){

				UiUtil.clearMessage(mContext);
				return;

			}
			// code 1 is success. The screen finishes and the reload flag is set. The pick source
			// and appoint ID are cleared, so later picks take the plain AppState path. Listeners
			// under key 1 are then notified.
			if(bean.code == 1){


				UiUtil.showToast2(this, bean.remindMsg);
				finish();
				AppState.isMuted = true;
				AppState.isDebugMode = true;
				AppState.needReloadLessons = true;
				AppState.textbookPickSource = "";
				AppState.changingAppointId = "";
				MainApplication.inst().notifyListeners(1);
			}else{

				// On failure, the server message is shown and the screen stays open.
				UiUtil.showToast2(this, bean.remindMsg);
			}

		}
	}
	// 教材切换回调
	@Override
	public void onChangeMaterial() {
		// Closes this screen when a material change is reported through ChangeMaterialListener.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addListener call in setEventListener.
		MainApplication.inst().removeListener(this, 1);
	}
	/**
	 * Caches the row views so that recycled rows skip findViewById.
	 */
	static class CourseItemHolder {
		TextView tvNameCn;
		TextView tvNameEn;
		ImageView ivCheck;
		TextView tvCourseFlag;
		View viewNextArrow;
		View viewDivider;
		ImageView ivSeal;
	}

	/**
	 * Static, so it holds no reference to the activity's fields. The IDs it needs are copied in
	 * through the constructor.
	 */
	private static class LoadJiaocaiTask extends BaseAsyncTask {
		private String oneJcId;
		private String jcType;

		public LoadJiaocaiTask(Activity activity, String oneJcId, String jcType, BaseAsyncTask.TaskCallback callback, int flag) {
			super(activity, callback, flag);
			this.oneJcId = oneJcId;
			this.jcType = jcType;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadCourses((Void[]) params);
		}

		protected List<JiaocaiBean> loadCourses(Void... params) {
			List<JiaocaiBean> list = null;
			try {
				// Any exception is logged and null is returned, which onPostExecute handles under
				// flag 1001.
				list = JiaocaiDao.fetchTextbookCourses(AppState.userId, oneJcId, jcType, mAppContext);
			} catch (Exception e) {
				LevelLogger.info(TAG, "二级教材数据获取错误的原因为...  " + e.toString());
			}

			return list;
		}
	}

	/**
	 * Sends the chosen first- and second-level IDs for the appointment held in
	 * AppState.changingAppointId.
	 */
	private static class ModifyCourseTask extends BaseAsyncTask {
		private String oneJcId;
		private String secJcId;

		public ModifyCourseTask(Activity activity, String oneJcId, String secJcId, BaseAsyncTask.TaskCallback callback, int flag) {
			super(activity, callback, flag);
			this.oneJcId = oneJcId;
			this.secJcId = secJcId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return modifyCourse((Void[]) params);
		}

		protected ResBean modifyCourse(Void... params) {
			ResBean bean = null;
			try {
				// Any exception is logged and yields null, which onPostExecute handles under flag
				// 1002.
				bean = MyCourDao.updateCourseExecute(AppState.changingAppointId, oneJcId, secJcId, secJcId, mAppContext, AppState.userId);
			} catch (Exception e) {
				LevelLogger.info(TAG, "修改二级教材时错误的原因为...  " + e.toString());
			}
			return bean;
		}
	}
}

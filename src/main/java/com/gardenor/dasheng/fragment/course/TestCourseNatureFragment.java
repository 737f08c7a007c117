/*
 * Lets the user pick an English level, a group they belong to and a learning purpose from three
 * grids to claim a trial course, and writes each pick into the shared TestCourseBean. initData
 * starts ExtInfoTask, which loads the extended info off the UI thread; onPostExecute hands the
 * result to setExInfo, which fills the level and group grids. The purpose grid is filled only by
 * notifyPurposeAdapter, which looks up the purposes for the current group and level pair, so
 * purposes appear only after a level and then a group are chosen. init must run before setExInfo
 * and setEventListener because both use the views it finds, and refresh reruns all three in that
 * order.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import com.gardenor.afast.log.Logger;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.bean.ExtInfoBean;
import com.gardenor.dasheng.bean.ExtInfoBeans;
import com.gardenor.dasheng.bean.LevelOccupPurposeBean;
import com.gardenor.dasheng.bean.LevelPurposeBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.core.BaseFragment;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own RefreshListener through refresh() and as the task callback through
 * onPostExecute.
 */
public class TestCourseNatureFragment extends BaseFragment<TestCourseActivity> implements RefreshListener, BaseAsyncTask.TaskCallback {

	public LinearLayout ll_left;//返回箭头
	private TextView mTvLeft;
	private TextView mTvTitle;// 标题
	private MyGridView mGvEnLevel;// 英语水平
	private MyGridView mGvOccup;// 所属人群
	private MyGridView mGvPurpose;// 英语学习目的
	private TextView mTvText;//GridView的textView
	private TextView mTvLevelGvTitle;// 英语水平Gridview标题
	private TextView mTvOccupGvTitle;// 所属人群Gridview标题
	private TextView mTvPurposeGvTitle;// 英语学习目的Gridview标题
	private ArrayAdapter<String> mEnLevelAdapter;// 英语水平的Adapter
	private ArrayAdapter<String> mOccupdapter;// 所属人群的Adapter
	private ArrayAdapter<String> mPurposeAdapter;// 英语学习目的的Adapter
	protected static final String TAG = TestCourseNatureFragment.class.getSimpleName();
	private LinearLayout ll_content;//Gridview布局
	
	/**
	 * Static holder for getInstance; onDestroy clears it only when it still points at the instance
	 * being destroyed.
	 */
	private static TestCourseNatureFragment mNatureFragment = null;
	private ArrayList<String> mEnLevelStringList = null;//英语水平列表
	private ArrayList<String> mOccupStringList = null;//所属人群列表
	private ArrayList<String> mPurposeStringList = null;//学习目的列表
	private List<ExtInfoBean> mEnlevelList = null;//英语水平的集合
	private List<ExtInfoBean> mOccupList = null;//所属人群的集合
	/**
	 * Assigned only by notifyPurposeAdapter and stays null until a group has been picked; the
	 * purpose click handler indexes it by grid position, so its order must match
	 * mPurposeStringList.
	 */
	private List<ExtInfoBean> mSelectedPurposeList = null;//选中的学习目的列表
	private String mSelectedLevelId = "";//被选中的英语水平Id
	private String mSelectedOccupId = "";//被选中的所属人群Id
	private String mSelectedOccupDes = "";//选中的所属人群描述
	/**
	 * The level remembered when a group is picked or the level changes for the "初中生" group; the
	 * level branch compares it with the new level.
	 */
	private String mLevelLastSelectedDes = "";//上一次选择的英语水平
	private String mSelectedLevelDes = "";// 选中的英语水平
	private View mView;//对象View
	private List<LevelOccupPurposeBean> mLevelOccupPurposeBeanList = null;//学习目的的数据集合
	private ExtInfoBeans mAllExtInfoBeans = null;

	/**
	 * Returns one shared instance, created on the first call or after the previous one is destroyed.
	 */
	public static TestCourseNatureFragment getInstance() {
		if (mNatureFragment == null) {
			mNatureFragment = new TestCourseNatureFragment();
		}
		return mNatureFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent; init reads every view from mView, so this must run first.
		mView = View.inflate(mActivity, R.layout.fragment_course_testcourse_one, null);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNatureFragment == this) {
			mNatureFragment = null;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void init() {
		super.init();
		mGvEnLevel = (MyGridView) mView.findViewById(R.id.gv_level);
		mGvOccup = (MyGridView) mView.findViewById(R.id.gv_occup);
		mGvPurpose = (MyGridView) mView.findViewById(R.id.gv_purpose);
		ll_left = (LinearLayout) mView.findViewById(R.id.left);
		mTvLeft = (TextView) mView.findViewById(R.id.tv_left);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTvLevelGvTitle = (TextView) mView.findViewById(R.id.tv_testCourse_level);
		mTvOccupGvTitle = (TextView) mView.findViewById(R.id.tv_testCourse_occup);
		mTvPurposeGvTitle = (TextView) mView.findViewById(R.id.tv_testCourse_purpose);
		
		mTvTitle.setText("领取体验课");
		// On API 16 and above the arrow is set by resource id; older versions load the drawable
		// and use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16){
			mTvLeft.setBackgroundResource(R.drawable.black_arrow);
		}else{
			Drawable compatDrawable = getResources().getDrawable(R.drawable.black_arrow);
			mTvLeft.setBackgroundDrawable(compatDrawable);
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void initData() {
		super.initData();
	// Starts the load only when getWifi or getNetWork reports a connection; otherwise no request
	// is made and the grids stay empty.
	if (getWifi() || getNetWork()) {
		new ExtInfoTask(mActivity, this,FLAG_GET_EXTINFO).execute(new Void[0]);
	}
	}
	
	
	/**
	 * 设置扩展信息
	 * @param mExtInfoBeans
	 */
	private void setExInfo(ExtInfoBeans mExtInfoBeans){
		this.mAllExtInfoBeans = mExtInfoBeans;
		mLevelOccupPurposeBeanList = mAllExtInfoBeans.levelOccupPurposeBeanList;
		mEnlevelList = mAllExtInfoBeans.enlevelList;
		mOccupList = mAllExtInfoBeans.occupList;
		// The string lists keep the order of the bean lists, so a grid position clicked later
		// indexes mEnlevelList or mOccupList directly.
		mEnLevelStringList = new ArrayList<String>(mEnlevelList.size());
		mOccupStringList = new ArrayList<String>(mOccupList.size());
		for (ExtInfoBean bean : mEnlevelList) {
			mEnLevelStringList.add(bean.tagDesc);
		}
		for (ExtInfoBean bean : mOccupList) {
			mOccupStringList.add(bean.tagDesc);
		}
	
		mEnLevelAdapter = new ArrayAdapter<String>(mActivity,R.layout.item_testcourse_nature, R.id.tv_text, mEnLevelStringList);
		mOccupdapter = new ArrayAdapter<String>(mActivity,R.layout.item_testcourse_nature,R.id.tv_text, mOccupStringList);
		mGvEnLevel.setAdapter(mEnLevelAdapter);
		mGvOccup.setAdapter(mOccupdapter);
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		ll_left.setOnClickListener(this);
		// The numbers 0, 1 and 2 pick the level, group and purpose branch of
		// GridItemClickListener.
		mGvEnLevel.setOnItemClickListener(new GridItemClickListener(0));
		mGvOccup.setOnItemClickListener(new GridItemClickListener(1));
		mGvPurpose.setOnItemClickListener(new GridItemClickListener(2));
	}
	
	/**
	 * GridView的item的onClick实现
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener{
		private int type;//0表示英语水平,1表示所属人群,2表示学习目的
		public GridItemClickListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case 0:
				changeGriviewBg(parent, view, position, id);
				ExtInfoBean enLevelBean = mEnlevelList.get(position);
				mSelectedLevelId = enLevelBean.tagId;
				mSelectedLevelDes = enLevelBean.tagDesc;
				mTvLevelGvTitle.setText("英语水平: "+enLevelBean.tagDesc);
				TestCourseBean.getInstance().enLevel = enLevelBean.tagId;
				
				Logger.i(TAG, "所属人群>>>>>>> "+mSelectedOccupDes);
				Logger.i(TAG, "上次水平>>>> "+mLevelLastSelectedDes);
				Logger.i(TAG, "本次水平>>>> "+mSelectedLevelDes);
				

				// Only for the "初中生" group: changing the level to or from "能流利交流" clears the
				// purpose and rebuilds the purpose grid. For example, going from "能流利交流" to any
				// other level clears it, while going between two other levels keeps the chosen
				// purpose.
				if("初中生".equals(mSelectedOccupDes)){
					if("能流利交流".equals(mSelectedLevelDes) || "能流利交流".equals(mLevelLastSelectedDes)){
						mTvPurposeGvTitle.setText("英语学习目的: 未选择");
						TestCourseBean.getInstance().purpose = "";
						notifyPurposeAdapter();
					}
					mLevelLastSelectedDes = mSelectedLevelDes;
				}
				break;
				
			case 1:
				// A group can't be picked before a level because the purpose lookup needs both
				// ids.
				if(StringUtil.isEmpty(mSelectedLevelId)){
					Toast.makeText(mActivity.getApplicationContext(), "请先选择当前英语水平", Toast.LENGTH_LONG).show();
				}else{
					changeGriviewBg(parent, view, position, id);
					ExtInfoBean occupBean = mOccupList.get(position);
					mSelectedOccupId = occupBean.tagId;
					mSelectedOccupDes = occupBean.tagDesc;
					// Records the level in force when the group was picked, so the next level
					// change in the "初中生" group compares against it.
					mLevelLastSelectedDes = mSelectedLevelDes;
					mTvOccupGvTitle.setText("所属人群: "+occupBean.tagDesc);
					TestCourseBean.getInstance().occup = mSelectedOccupId;
					// Every group change clears the purpose and reloads the purpose grid for the
					// new group and level pair.
					mTvPurposeGvTitle.setText("英语学习目的: 未选择");
					TestCourseBean.getInstance().purpose = "";
					notifyPurposeAdapter();
				}
				break;
				

			case 2:
				// An empty purpose list leaves the grid without highlight or selection.
				if(mSelectedPurposeList.size() == 0) return;
				changeGriviewBg(parent, view, position, id);
				ExtInfoBean purposeBean = mSelectedPurposeList.get(position);	
				TestCourseBean.getInstance().purpose = purposeBean.tagId;
				mTvPurposeGvTitle.setText("英语学习目的: "+purposeBean.tagDesc);
				break;
			}

		}
	}
	
	
	/**
	 * 改变GridView item背景事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void changeGriviewBg(AdapterView<?> parent, View view, int position, long id){
		// Styles every item in the grid: the clicked one gets the yellow background and white
		// text, and the rest get white with the deep text color. The clicked item is styled
		// through the clicked view, the others through parent.getChildAt(i). ll_content and
		// mTvText are reused as scratch fields.
		for (int i = 0; i < parent.getCount(); i++) {
			View v = parent.getChildAt(i);
			if (position == i ) {
				ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				mTvText = (TextView) view.findViewById(R.id.tv_text);
				ll_content.setBackgroundResource(R.drawable.btn_yellow);
				mTvText.setTextColor(getResources().getColor(R.color.white));
			}else {
				ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
				mTvText = (TextView) v.findViewById(R.id.tv_text);
				ll_content.setBackgroundResource(R.drawable.btn_white);
				mTvText.setTextColor(getResources().getColor(R.color.bg_ty_text_deep));
			}
		}
	}

	
	/**
	 * 设置学习目的的adapter
	 */
	private void notifyPurposeAdapter(){
		// Two-level search: the first group entry whose occupId equals mSelectedOccupId, then,
		// inside it, the first level entry whose levelId equals mSelectedLevelId. For example,
		// with group "2" and level "3", it takes the purposeList of level "3" under group "2".
		// break outer ends both loops. With no match, mSelectedPurposeList keeps whatever it held
		// before.
		int levelOccupCount = mLevelOccupPurposeBeanList.size();
		outer:
		for(int i=0; i<levelOccupCount; i++){
			LevelOccupPurposeBean levelOccupPurposeBean = mLevelOccupPurposeBeanList.get(i);
			if(TextUtils.equals(levelOccupPurposeBean.occupId, mSelectedOccupId)){
				List<LevelPurposeBean> oLevelPurposeList = levelOccupPurposeBean.levelPurposeList;
				int levelCount = oLevelPurposeList.size();
				for(int j=0; j<levelCount; j++){
					LevelPurposeBean levelPurposeBean = oLevelPurposeList.get(j);
					if(TextUtils.equals(levelPurposeBean.levelId, mSelectedLevelId)){
						mSelectedPurposeList = levelPurposeBean.purposeList;
						break outer;
					}
				}
			}
		}
		
		// Null only while no call has yet found a matching pair.
		if(mSelectedPurposeList == null) return;
		mPurposeStringList = new ArrayList<String>(mSelectedPurposeList.size());
		if(mSelectedPurposeList != null && mSelectedPurposeList.size() > 0){
			mPurposeStringList.clear();
		}
		for (ExtInfoBean bean : mSelectedPurposeList) {
			mPurposeStringList.add(bean.tagDesc);
		}
		// A new adapter replaces the previous purpose grid contents on each call.
		mPurposeAdapter = new ArrayAdapter<String>(mActivity,R.layout.item_testcourse_nature, R.id.tv_text, mPurposeStringList);
		mGvPurpose.setAdapter(mPurposeAdapter);
	}
	
	@Override
	public void refresh() {
		init();
		setEventListener();
		initData();
	}
	
	protected static final int FLAG_GET_EXTINFO= 1001;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The network is checked on every click; without a connection, any view except the back
		// button shows the no-network dialog instead of running its action.
		boolean nwt = NetUtil.checkNet(mActivity);
		if (v.getId() != R.id.left && !nwt) {
			DialogUtil.showNoNetwork(mActivity);
		} else {
			switch (v.getId()) {
			case R.id.link_error:
				setRefreshListener(this);
				isNetWork();
				break;
			case R.id.left://返回按钮
				mActivity.finish();
				break;
			}
		}
		
	}
	
	
    @Override 
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd, and onResume and onPause, are paired across onResume and
        // onPause, so the page time is counted only while the fragment is visible.
        MobclickAgent.onPageStart(TestCourseNatureFragment.class.getSimpleName());
        MobclickAgent.onResume(mActivity);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TestCourseNatureFragment.class.getSimpleName());
        MobclickAgent.onPause(mActivity);
    }

	@Override
	public void onPostExecute(Object result, int flag) {
		// A result that arrives while the activity is finishing is dropped, so no dialog or grid
		// update hits a closing screen. Otherwise the progress dialog shown in onPreExecute is
		// dismissed first.
		if(!mActivity.isFinishing()){
			DialogUtil.dismissProgressDialog();
			switch (flag) {
				case FLAG_GET_EXTINFO:
					ExtInfoBeans mExtInfoBeans = (ExtInfoBeans) result;
					// A null result means loadExtInfo caught a JSONException or the DAO returned
					// null; the load-failed dialog is shown and the grids stay empty.
					if(mExtInfoBeans == null){
						DialogUtil.showLoadFailed(mActivity);
					}else{
						setExInfo(mExtInfoBeans);
					}
					break;
			}
		}

	}

	/**
	 * Static nested class, so it holds no implicit reference to the fragment; results reach it
	 * only through the callback and flag given to BaseAsyncTask.
	 */
	private static class ExtInfoTask extends BaseAsyncTask {
		private Context context;
		public ExtInfoTask(Activity context,BaseAsyncTask.TaskCallback call, int flag) {
			super(context,call, flag);
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadExtInfo((Void[])params);
		}

		/**
		 * 获取扩展信息
		 * @param params
		 * @return
		 */
		protected ExtInfoBeans loadExtInfo(Void... params) {
			ExtInfoBeans result = null;
			try {
				// Uses the global AppConfig2.userId. A JSONException is printed and turned into a
				// null result for onPostExecute.
				result = TestCourseDao.getExtInfo(context, AppConfig2.userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before the background load starts; the
			// fragment's onPostExecute dismisses it.
			DialogUtil.showProgressDialog((Activity) context);
			super.onPreExecute();
		}
	}
	
}

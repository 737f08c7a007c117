/*
 * Shows a list of first-level textbooks for the type passed in the "strJcType" extra, loaded off
 * the main thread by JcLoadTask through JiaocaiDao, with the row whose ID equals
 * AppState.userAvatarUrl marked as checked. Tapping a row opens SelSecCActivity when the textbook
 * has a next level. If it has no next level, the tap either runs ChangeMaterialTask to update an
 * appointment (when AppState.textbookPickSource is "courmanager") or writes the choice straight
 * into AppState, finishes and notifies MainApplication listeners under key 1. The page registers
 * itself under the same key in setEventListener and unregisters in onDestroy. lv_jc_one, found in
 * init, must exist before setEventListener and showJcList use it.
 */
package com.gardenor.dasheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.SelSecCActivity;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.JiaocaiDao;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.bean.JiaocaiBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择一级教材；有二级教材时跳转到二级教材选择页，否则保存教材ID、类型、名字等信息后返回<br>
 */
public class SelOneJCActivity extends AbsBaseActivity implements ChangeMaterialListener{

	public static final String TAG = "SelOneJCActivity";
	private Context mContext = SelOneJCActivity.this;

	/**
	 * Static handle set in init; onDestroy clears it only while it still points to this instance,
	 * so a newer page keeps its reference.
	 */
	public static SelOneJCActivity oneInstace;
	public ListView lv_jc_one;

	private View mTailer;
	private JcAdapter myAdapter;
	/**
	 * One flag per jcBeanList entry, same index, rebuilt together with the list in loadJcList; it
	 * is null until the first load runs.
	 */
	private boolean[] mapChecked = null;
	private String strJcType = "";
	private String selOneJcID = "";
	private String selOneJcName = "";
	private List<JiaocaiBean> jcBeanList = new ArrayList<JiaocaiBean>();

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_seljc_one));
	}

	@Override
	public void init() {
		super.init();
		oneInstace = this;

		Intent i = this.getIntent();
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				strJcType = bundle.getString("strJcType");
			}
		}
		// getString gives null when the extra is missing. It is turned into "" because it is
		// forwarded and written into AppState.textbookType.
		strJcType = (strJcType == null) ? "" : strJcType;

		lv_jc_one = (ListView) this.findViewById(R.id.lv_jc_one);

		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择教材", "");

        // 底部提示 footer view
        mTailer = LayoutInflater.from(this).inflate(R.layout.wait_for_more_tailer, lv_jc_one, false);
	    // This tests the global AppState.textbookType, not the strJcType extra read above, so the
	    // footer follows the previously saved type.
	    if("zx".equals(AppState.textbookType)){//zx 类型时显示底部提示
	    	 lv_jc_one.addFooterView(mTailer, null, false);
	    	 mTailer.setEnabled(false);
	    }
	}

	@Override
	public void initData() {
		super.initData();

		// loadJcList ignores its arguments, so an empty array is enough.
		new JcLoadTask().execute(new String[0]);

	}

	@Override
	public void setEventListener() {
		super.setEventListener();

		// Key 1 is the same key used by notifyListeners after a change and by removeListener in
		// onDestroy.
		MainApplication.inst().addListener(this, 1);


		lv_jc_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row, when added, sits at index jcBeanList.size(); this guard drops
				// any position past the data rows.
				if(position >= jcBeanList.size())
					return;

				JiaocaiBean curBean = jcBeanList.get(position);

				selOneJcID = curBean.getJcID();
				selOneJcName = curBean.getJcName();
				if (!StringUtil.isEmpty(curBean.displayName)) {
					selOneJcName = curBean.displayName;
				}
				// 教材ID为空时不处理选择，提示网络异常
				if (!"".equals(selOneJcID)) {
					// Single choice: tapping row 2 of 4 leaves the flags as [false, false, true,
					// false] before the list redraws.
					Arrays.fill(mapChecked, false);
					mapChecked[position] = true;
					myAdapter.notifyDataSetChanged();

					if ("y".equals(curBean.getIsNext())) {
						// loadJcList reads userAvatarUrl as the current first-level ID, so it is
						// set before the second-level page opens.
						AppState.userAvatarUrl = selOneJcID;
						AppState.firstTextbookName = selOneJcName;

						Intent i = new Intent(SelOneJCActivity.this,
								SelSecCActivity.class);
						i.putExtra("strJcType", strJcType);
						i.putExtra("strOneJcID", selOneJcID);
						startActivity(i);
					} else {
						if("courmanager".equals(AppState.textbookPickSource)){//课程列表更换教材
							// The task reads selOneJcID, which was set above, from its background
							// thread.
							new ChangeMaterialTask().execute(new String[0]); 
						}else{//直接保存所选教材
							AppState.userAvatarUrl = selOneJcID;
							AppState.firstTextbookName = selOneJcName;
					        // 清空相关数据
					        AppState.secondTextbookId = "";
					        AppState.nickName = "";
					        AppState.classLevel = "";
					        AppState.lessonTitle = "";
							// The boolean finish flag is stored as 1 or 0.
							AppState.textbookLearnt = curBean.finish ? 1: 0;
					        
							AppState.textbookPickLevel = "one";
					        AppState.textbookType = strJcType;
					        
					        //29 号教材直接作为二级教材保存
					        if(selOneJcID.equals("29")){
					        	AppState.nickName = "自由会话・Freetalk【适合中高级水平学员】";
					        	AppState.secondTextbookId = "29";
					        	AppState.textbookPickLevel = "sec";
					        }

							finish();

							// 通知监听者教材已更换
							MainApplication.inst().notifyListeners(1);
						}
					}
				} else {

					UiUtil.showToast2(SelOneJCActivity.this,
							"网络连接异常，请稍候再试...");

				}
				// Logged on every tap, including taps where the ID was empty and only a toast was
				// shown.
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "changebook", "点击修改教材");
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(SelOneJCActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(SelOneJCActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	static class ViewHolder {
		TextView nameText;
		ImageView checkIcon;
		View newBadge;
		View divider;
	}

	private class JcAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 选择教材的数量
			return jcBeanList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the textbook ID string, not the bean; getItemId gives 0 for every row.
			return jcBeanList.get(position).getJcID();
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			JiaocaiBean curBean = jcBeanList.get(position);

			ViewHolder holder;
			// Only a RelativeLayout convertView is reused with its tagged holder; anything else is
			// replaced by a fresh inflate.
			if (convertView != null && (convertView instanceof RelativeLayout)) {
				// 如果有可以利用的view
				holder = (ViewHolder) convertView.getTag();
			} else {
				// 没有则创建
				Logger.i(TAG, "创建新的view对象,getview:" + position);
				final View view = View.inflate(getApplicationContext(),
						R.layout.item_activity_seljc, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) view
						.findViewById(R.id.txtView_seljc_name);
				holder.checkIcon = (ImageView) view
						.findViewById(R.id.checkBox_seljc_Item);
				holder.newBadge = view.findViewById(R.id.txtView_seljc_new);

				view.setTag(holder);

				holder.divider = view.findViewById(R.id.line);
				convertView = view;
			}

			if (curBean.topNew) {
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.INVISIBLE);
			}
			holder.nameText.setText(curBean.getJcName());
			holder.checkIcon.setVisibility(View.VISIBLE);

			// Valid because mapChecked and jcBeanList are built with the same size in loadJcList.
			if (mapChecked[position]) {
				holder.checkIcon.setSelected(true);
			} else {
				holder.checkIcon.setSelected(false);
			}

			// The last data row hides its divider, and every other row shows it again, because
			// recycled views can carry either state.
			if (position == jcBeanList.size() - 1) {

				holder.divider.setVisibility(android.view.View.GONE);
			} else {

				holder.divider.setVisibility(android.view.View.VISIBLE);
			}

			return convertView;
		}

	}
	//联网获取教材列表
	class JcLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return loadJcList((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showJcList((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startLoadingAnim();
		}

		//获取教材列表
		protected String loadJcList(String... args) {
			try {
				// The list is replaced on the worker thread, and no adapter is set until
				// showJcList runs on the main thread.
				jcBeanList = JiaocaiDao.fetchTextbookCourses(AppState.userId, "0", strJcType, SelOneJCActivity.this);

				int size = jcBeanList.size();

				mapChecked = new boolean[size];
				for (int i = 0; i < size; i++) {
					// Example: userAvatarUrl "12" with IDs ["5", "12", "7"] gives [false, true,
					// false].
					mapChecked[i] = AppState.userAvatarUrl
							.equals(jcBeanList.get(i).getJcID());
				}


			} catch (Exception e) {
                LevelLogger.info(TAG, "一级教材数据获取错误的原因为...  "
						+ e.toString());
				// Any exception becomes a non-null result, so jcBeanList and mapChecked keep
				// whatever state they had reached.
				return e.toString();
			}

			// Null on success; a non-null value makes showJcList show an error hint.
			return null;

		}

		//展示教材数据
		protected void showJcList(String result) {
			// 初始化显示信息

			myAdapter = new JcAdapter();
			// The adapter is set even when the load failed, so the error hint appears above
			// whatever jcBeanList holds.
			lv_jc_one
					.setAdapter(myAdapter);

			stopLoadingAnim();
			if (result != null) {
				showDefaultErrorHint();
			}
		}

	}


	/**
	 * 实现更改教材 
	 */
	public class ChangeMaterialTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return updateMaterial((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ResBean) result);
		}

		protected ResBean updateMaterial(String... args) {
			ResBean bean = null;
			try {
				//调用更改教材的接口
				bean = MyCourDao.updateCourseExecute(AppState.changingAppointId,selOneJcID , selOneJcID , selOneJcID, mContext, AppState.userId);
			} catch (Exception e) {
				LevelLogger.info(TAG, "修改教材时错误的原因为...  " + e.toString());
			}
			return bean;
		}
		protected void handleResult(ResBean result) {
			// A null result means the DAO call threw or returned null.
			if (null == result) {
				showDefaultErrorHint();
			} else {
				// Code 1 is success. Clearing textbookPickSource makes later selections take the
				// direct-save path.
				if(result.code==1){
					UiUtil.showToast2(SelOneJCActivity.this,result.remindMsg);
					// 更新全局状态
					AppState.isMuted=true;
					AppState.isDebugMode=true;
					AppState.needReloadLessons=true;
					AppState.textbookPickSource="";
					AppState.changingAppointId="";
					//关闭当前页面
					finish();
					// 通知监听者教材已更换
					MainApplication.inst().notifyListeners(1);
				}else{
					UiUtil.showToast2(SelOneJCActivity.this,result.remindMsg);
				}
			}
			// Runs on every path, which balances the showLoading call in onPreExecute.
			UiUtil.dismissLoading();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UiUtil.showLoading(SelOneJCActivity.this);
		}
	}


	/**
	 * Called through the key-1 registration, so this page closes when a textbook change is
	 * announced.
	 */
	@Override
	public void onChangeMaterial() {
		// 关闭当前页面
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (oneInstace == this) {
			oneInstace = null;
		}
		// 去除更换教材的回调函数
		MainApplication.inst().removeListener(this, 1);
	}
}

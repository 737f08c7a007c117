/*
 * Lets the user pick how a trial lesson is taught and submits that choice for one appointment.
 * initData reads the current type, the appointment id and the flags from the launching Intent,
 * pre-checks the matching box and starts a background load of the user's lesson ways. When that
 * load returns, onPostExecute shows or hides rows and pre-fills the QQ and Skype fields. Each
 * click keeps one box checked through setCheckType and records the choice in mTeachType, and the
 * confirm button checks that choice and starts the update task. Both tasks report back through
 * onPostExecute and are told apart by the ids 1001 and 1002.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.LessionWayBean;
import com.gardenor.dasheng.bean.PublicBeanRep;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONException;

/**
 * 修改上课方式
 */
public class TestCourseModClassTypeActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	
	 /**
	  * Also read by the nested static TeachTypeUpdater when it logs a failed update.
	  */
	 protected static final String TAG = TestCourseModClassTypeActivity.class.getSimpleName();
	private Context mContext = this;
	
	private View mView;
	private RelativeLayout mRlQQ;
	private RelativeLayout mRlSkype;
	private CheckBox mCheckBoxQQ;
	private CheckBox mCheckBoxSkype;
	private Button mBtYuekeOk;
	
	private EditText mEtTestQQ;
	private EditText mEtTestSkype;
	/**
	 * The current choice is set first from the Intent, then by each checkbox click; for the app
	 * option it takes the value the server returned.
	 */
	private String mTeachType;
	/**
	 * Account value sent with the choice; only QQ and Skype carry user text, and the other listed
	 * types send an empty string.
	 */
	private String mTeachValue;
	private String mAppointId = "";
	private String mIsSupportPhone;
	
	private RelativeLayout mRlAc;
	private CheckBox mCheckBoxAc;
	private RelativeLayout mNoAcLayout;
	private RelativeLayout rl_phone;
	private CheckBox mCheckBoxPhone;
	private boolean mIsAcTea = false;
	private TextView tv_ac;
	private TextView tvIntroduce;
	private View mTvIntroduceApp;
	
	private RelativeLayout mRlAppAc;
	private CheckBox mCheckBoxAppAc;
	/**
	 * Result of the 1001 load; it stays null until the load arrives, so choosing the app option
	 * before then leaves mTeachType unchanged.
	 */
	private LessionWayBean mLessionWayBean = null;
	/**
	 * Sent with the lesson-way request; it becomes "1" when the Intent's appointType is "free",
	 * and onPostExecute reads it again to decide on the QQ row.
	 */
	private String mAppointType = "0";

	/**
	 * 设置布局
	 */
	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_course_testcourse_mod_classtype);
		setContentView(mView);
	}
	
	/**
	 * 初始化布局
	 */
	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择上课方式", "");
		tv_ac = (TextView)mView.findViewById(R.id.tv_ac);
		mEtTestQQ = (EditText) mView.findViewById(R.id.et_test_qq);
		mEtTestSkype = (EditText) mView.findViewById(R.id.et_test_skype);
		mRlQQ = (RelativeLayout)mView.findViewById(R.id.rl_qq);
		mRlSkype = (RelativeLayout)mView.findViewById(R.id.rl_skype);
		mCheckBoxQQ = (CheckBox)mView.findViewById(R.id.cb_change_qq);
		mCheckBoxSkype = (CheckBox)mView.findViewById(R.id.cb_change_skype);
		// These views are looked up on the activity rather than on mView; both lookups resolve
		// because mView is the content view.
		mRlAc = (RelativeLayout)findViewById(R.id.rl_ac);
		mCheckBoxAc = (CheckBox)findViewById(R.id.cb_change_ac);
		mRlAppAc = (RelativeLayout)findViewById(R.id.rl_change_AppAc);
        mCheckBoxAppAc = (CheckBox)findViewById(R.id.cb_change_AppAc);
        mNoAcLayout = (RelativeLayout)findViewById(R.id.rl_changemethod_no_ac);
        rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);
        mCheckBoxPhone = (CheckBox)findViewById(R.id.cb_change_phone);
		mBtYuekeOk = (Button)findViewById(R.id.bt_yuekeOk);
        tvIntroduce = (TextView)findViewById(R.id.tv_introduce);
        mTvIntroduceApp = findViewById(R.id.tv_introduce_app);
	}
	
	@Override
	public void initData() {
		super.initData();
	
		Intent intent = getIntent();
		int tag = intent.getIntExtra("tag", 0);
		mTeachType = intent.getStringExtra("teachType");
		mAppointId = intent.getStringExtra("appointId");
		mIsAcTea = intent.getBooleanExtra("isAcTea", false);
		mIsSupportPhone = intent.getStringExtra("isSupportPhone");
		String appointType = intent.getStringExtra("appointType");
        // A free lesson shows the app row and both intro texts, hides the Skype row and switches
        // the request type to "1"; any other value, including a missing extra, keeps the defaults.
        if (TextUtils.equals("free",appointType)) {
            mRlAppAc.setVisibility(View.VISIBLE);
            mAppointType = "1";
            tv_ac.setText("51Talk 电脑客户端(AC)");
            tvIntroduce.setVisibility(View.VISIBLE);
            mTvIntroduceApp.setVisibility(View.VISIBLE);
            mRlSkype.setVisibility(View.GONE);
        } else {
            tv_ac.setText("手机/51TalkAC电脑客户端");
        }
		// Pre-selection runs before the load, so the current choice is visible while the loading
		// indicator shows.
		setDefSelected();
        getUserLesssionType();
	}

    /**
     * Maps the Intent's teach type to its box, so "qq" checks only the QQ box; an unknown or null
     * type checks nothing, and the app type only checks its own box without clearing the others.
     */
    private void setDefSelected () {
        if ("skype".equals(mTeachType)) {
            setCheckType(mCheckBoxSkype);
        }else if("qq".equals(mTeachType)){
            setCheckType(mCheckBoxQQ);
        }else if("51TalkAC".equals(mTeachType)){
            setCheckType(mCheckBoxAc);
        }else if("phone".equals(mTeachType)){
            setCheckType(mCheckBoxPhone);
        }else if("51TalkApp".equals(mTeachType)) {
            mCheckBoxAppAc.setChecked(true);
        }
    }
	
	private void getUserLesssionType() {
		// Without a connection no request is made, and the rows keep their layout visibility.
		if (NetUtil.checkNet(this)) {
			UiUtil.showLoading(this);
			// The result comes back in onPostExecute with task id 1001.
			new LessonWayLoader(this, this, 1001, mAppointType).execute(new Void[0]);
		} else {
			UiUtil.showNoNetwork(mContext);
		}
	}
	
	/**
	 * 注册监听
	 */
	@Override
	public void setEventListener() {
		super.setEventListener();
		mRlAppAc.setOnClickListener(this);
		mCheckBoxAppAc.setOnClickListener(this);
		mRlQQ.setOnClickListener(this);
		mRlSkype.setOnClickListener(this);
		mCheckBoxQQ.setOnClickListener(this);
		mCheckBoxSkype.setOnClickListener(this);
		mCheckBoxAc.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		mCheckBoxPhone.setOnClickListener(this);
		mBtYuekeOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are ignored once the activity is finishing, so a closing screen starts no request
		// and shows no toast.
		if (isFinishing()) {
			return;
		}
		// Row clicks and checkbox clicks both land here; each branch checks one box through
		// setCheckType and records its type string, so tapping the QQ box sets mTeachType to "qq".
		switch (v.getId()) {
		//QQ选择条目
		case R.id.rl_qq:
		//QQcheckBox选择
		case R.id.cb_change_qq:
			setCheckType(mCheckBoxQQ);
			mTeachType = "qq";
			break;
		//skypecheckBox选择
		case R.id.cb_change_skype:
			setCheckType(mCheckBoxSkype);
			mTeachType = "skype";
			break;
			
		case R.id.cb_change_ac:
			setCheckType(mCheckBoxAc);
			mTeachType = "51TalkAC";
			break;

		case R.id.cb_change_phone:
			setCheckType(mCheckBoxPhone);
			mTeachType = "phone";
			break;
			
		case R.id.cb_change_AppAc:
		    setCheckType(mCheckBoxAppAc);
		    // The app option's type string comes from the loaded bean; before the load completes,
		    // the box is checked but mTeachType keeps its old value.
		    if (mLessionWayBean != null) {
		        mTeachType = mLessionWayBean.app;
		    }
		    break;
		//约课
		case R.id.bt_yuekeOk:
			setAppointTeachType();
			break;

		default:
		}
	}

    /**
	 * 选中该条目
	 * @param checkBox 要选中的条目
	 */
	private void setCheckType(CheckBox checkBox){
		// All five boxes are cleared first so that only the given one ends up checked, which keeps
		// the choice single even though they are plain checkboxes.
		mCheckBoxQQ.setChecked(false);
		mCheckBoxSkype.setChecked(false);
		mCheckBoxAc.setChecked(false);
		mCheckBoxPhone.setChecked(false);
		mCheckBoxAppAc.setChecked(false);
		
		checkBox.setChecked(true);
	}
	
	/**
	 * 修改上课方式
	 */
	private void setAppointTeachType() {
		//判断网络信息
		boolean connect = this.getWifi() || this.getNetWork();
		// connect is true when either check from the base activity reports a connection.
		if (connect) {
			//判断是否选择了上课方式
			if (StringUtil.isEmpty(mTeachType)) {
				this.showShortToast("请选择上课方式");
				return;
			}
			
			// A type string not listed here leaves mTeachValue unchanged, which is null before any
			// submit.
			if ("qq".equals(mTeachType)) {
				mTeachValue = mEtTestQQ.getText().toString().trim();
			}else if("skype".equals(mTeachType)) {
				mTeachValue = mEtTestSkype.getText().toString().trim();
			}else if("51TalkAC".equals(mTeachType)) {
				mTeachValue = "";
			}else if("phone".equals(mTeachType)) {
				mTeachValue = "";
			} else if("51TalkApp".equals(mTeachType)) {
			    mTeachValue = "";
			}
			
			// Only QQ and Skype need an account the user typed; input made only of spaces trims to
			// empty and is rejected, with the type name in the message, such as "qq".
			if (("qq".equals(mTeachType) || "skype".equals(mTeachType)) && StringUtil.isEmpty(mTeachValue)){
				this.showShortToast("请填写您的" + mTeachType + "号");		
				return;
			}
			UiUtil.showLoading(this);
			// The reply returns to onPostExecute as task 1002.
			new TeachTypeUpdater(this, mAppointId, mTeachType,
					mTeachValue, this,1002).execute(new Void[0]);
		} else {
			UiUtil.showNoNetwork(this);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end tracking is paired across onResume and onPause, with the class name
		// as the page key.
		com.umeng.analytics.MobclickAgent.onPageStart(TestCourseModClassTypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseModClassTypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(mContext);
	}
	
	@Override
	public void refresh() {
		// Re-runs the full setup, which re-reads the Intent and loads the lesson ways again.
		init();
		setEventListener();
		initData();
	}

	@Override
	public void onPostExecute(Object object, int taskId) {
		// Results that arrive after the screen starts finishing are dropped, and the loading
		// indicator is left as it is.
		if (isFinishing()) {
			return;
		}
		UiUtil.dismissLoading();
		if (taskId == 1001) {
		    mLessionWayBean = (LessionWayBean)object;
			// A null bean comes from the loader when the JSON could not be parsed, since it
			// swallows JSONException.
			if (mLessionWayBean == null) {
				UiUtil.showToast(mContext, R.string.operation_failed);
			} else {
			    // "n" always hides the phone row; otherwise the row is shown when the server gave
			    // a phone value, and its layout visibility is kept when that value is empty.
			    if("n".equals(mIsSupportPhone)){//不支持电话约课
	                rl_phone.setVisibility(View.GONE);
	            }else{
	                if (!StringUtil.isEmpty(mLessionWayBean.phone)){
	                    rl_phone.setVisibility(View.VISIBLE);
	                }
	            }
			    // Teachers flagged as AC teachers in the Intent get the AC row instead of the
			    // non-AC layout, plus the app row when the bean has an app value; other teachers
			    // see neither AC row.
			    if(mIsAcTea){
		            mRlAc.setVisibility(View.VISIBLE);
		            mNoAcLayout.setVisibility(View.GONE);
		            if(StringUtil.isNotEmpty(mLessionWayBean.app)){
		                mRlAppAc.setVisibility(View.VISIBLE);
		            }else {
                        mRlAppAc.setVisibility(View.GONE);
                    }
		        }else{
		            mRlAppAc.setVisibility(View.GONE);
		            mRlAc.setVisibility(View.GONE);
		            mNoAcLayout.setVisibility(View.VISIBLE);
		        }
			    String qq = mLessionWayBean.qq;
	            String skype_id = mLessionWayBean.skype_id;
	            // The literal string "null" is treated as no value, so it never fills the field.
	            if (StringUtil.isNotEmpty(qq)&&!"null".equals(qq)) {
	                mEtTestQQ.setText(qq);
	            }
	            if (StringUtil.isNotEmpty(skype_id)&&!"null".equals(skype_id)) {
	                mEtTestSkype.setText(skype_id);
	            }

	            // For free lessons the QQ row is hidden when AppState.isFlagSet() returns true; in
	            // every other case it is visible.
	            boolean isFree = TextUtils.equals("1", mAppointType);
	            mRlQQ.setVisibility(isFree && AppState.isFlagSet() ? View.GONE : View.VISIBLE);
			}
		}
		
		if (taskId == 1002) {
			PublicBeanRep publicBeanRep = (PublicBeanRep)object;
			// A null reply calls UiUtil.clearMessage instead of showing a toast.
			if (publicBeanRep == null){
				UiUtil.clearMessage(mContext);
			} else {
				// Code "1" counts as success: the reply text goes to a one-button dialog whose
				// click finishes the activity, and the two shared AppState flags are set.
				if ("1".equals(publicBeanRep.code)) {
	                showOptionDialog(publicBeanRep.remindMsg,"我知道了",""); 
	                AppState.needReloadLessons = true ;
	                AppState.isDebugMode = true ;
	                
				} else {
					// Any other code shows the server's message as a toast and keeps the screen
					// open, so the user can choose again.
					showShortToast(publicBeanRep.remindMsg);
				}
			}
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the appointment type is copied
	 * into the task when it is built.
	 */
	private static class LessonWayLoader extends BaseAsyncTask {
		String appointType = "";

		public LessonWayLoader(Activity activity, TaskCallback callback,
							   int what, String appointType) {
			super(activity, callback, what);
			this.appointType = appointType;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute is called with new Void[0], so the cast to Void[] holds.
			return fetchLessonWay((Void[]) params);
		}
		
		protected LessionWayBean fetchLessonWay(Void... params){
			LessionWayBean bean = null;
			try {
				// On JSONException the bean stays null, and onPostExecute reports that as a failed
				// operation.
				bean = UserDao.getClassType(AppState.userId,appointType,mAppContext);
			} catch (JSONException e) {
			}

			return bean;
		}
	}

	/**
	 * 修改上课方式模块
	 * 
	 */
	private static class TeachTypeUpdater extends BaseAsyncTask {
		private String appointId;
		private String teachType;
		private String teachValue;

		public TeachTypeUpdater(Activity activity, String appointId, String teachType,
				String teachValue, TaskCallback callback,int what) {
			super(activity, callback, what);
			this.appointId = appointId;
			this.teachType = teachType;
			this.teachValue = teachValue;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return updateTeachType((Void[]) params);
		}
		
		protected PublicBeanRep updateTeachType(Void... params){
			PublicBeanRep publicBeanRep = null;
			try {
				// Sends the user id, appointment id, type and value; a JSONException is logged and
				// yields null, which onPostExecute handles as the null-reply case.
				publicBeanRep = TestCourseDao.setTeachType(mAppContext, AppState.userId, appointId, teachType, teachValue);
			} catch (JSONException e) {
				Logger.e(TAG, "修改某个上课方式错误的原因..." + e.toString());
			}
			
			return publicBeanRep;
		}
	}
	

	
	/**
	 * 显示弹框回调函数
	 */
	@Override
	protected void onOptionDlgBtn1Clicked() {
		// Button 1 of the success dialog closes the screen after the base handling runs.
		super.onOptionDlgBtn1Clicked();
		finish();
	}

}

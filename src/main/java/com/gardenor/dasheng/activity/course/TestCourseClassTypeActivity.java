/*
 * Lets the user pick how a trial lesson will be taught and then books it. On start it posts the
 * user id to the class-tools endpoint and fills a list with the methods that come back. Tapping a
 * row stores that method's tool in mType and turns the Next button on. Next starts a background
 * task with message code 1002 that saves the method; if that returns code 1, onPostExecute starts
 * a second task, code 1003, that reserves the course at the time passed in the intent. The
 * activity registers itself as an appointment-success listener under key 0 in init and removes
 * itself in onDestroy.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.CourseMethodResp;
import com.gardenor.dasheng.bean.DoReserveRep;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.bean.CourseMethod;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择上课方式，体验课流程
 */
public class TestCourseClassTypeActivity extends AbsBaseActivity implements AppointSuccessListener,BaseAsyncTask.TaskCallback {
    /**
     * Tool string of the tapped row, null until a row is chosen; setLessonMethodValue will not go
     * on while it is empty, and it is also sent as the method of the reservation.
     */
    public String mType;
    private static final String TAG = TestCourseClassTypeActivity.class.getSimpleName();
    private ListView mLvMethods;
    private Button mBtnNext;
    private CourseMethodAdapter mAdapter;
    private List<CourseMethod> mMethods;
    /**
     * Read from the "courseTime" intent extra and stays null if the extra is absent; only the
     * reservation step uses it, since the save step sends an empty time.
     */
    private String mCourseTime;
    
    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_course_testcourse_classtype));
    }

    @Override
    public void init() {
        super.init();
        // Key 0 matches notifyListeners(0) after a successful reservation, so that success also
        // reaches onAppointSuccess on this instance.
        MainApplication.getInstance().addListener(this, 0);
        initTitle("选择上课方式");
        initView();
    }

    private void initView() {
        mLvMethods = (ListView) findViewById(R.id.lv_items);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        // Clicks go to this activity's onClick; the button starts unclickable and is only enabled
        // and restyled once a list row is tapped.
        mBtnNext.setOnClickListener(this);
        mBtnNext.setClickable(false);
    }

    @Override
    public void initData() {
        super.initData();
        Intent it = getIntent();
        if (it != null) {
            mCourseTime = it.getStringExtra("courseTime");
        }
        
        fetchClassMethods();
    }
    
    @Override
    public void onAppointSuccess() {
        // Runs whenever key 0 listeners are notified, so any such notification closes this screen.
        finish();
    }

    private void fetchClassMethods() {
        startLoadingAnim();
        String url = ServerConfig.serverUrl + "/Reserve/getClassTools";
        Map<String, String> param = new HashMap<String, String>();
        // The server expects the user id under the "userId" key.
        param.put("userId", AppState.userId);
        
        postRequest(url, param, new JsonBizCallback<BaseResp<CourseMethodResp>>() {
            
            @Override
            public void onSuccessBiz(BaseResp<CourseMethodResp> json) {
                // Both callbacks feed one handler, with the error path passing null so it ends in
                // the same error branch.
                onMethodsLoaded(json);
            }
            
            @Override
            public void onErrorBiz(int code, String msg) {
                onMethodsLoaded(null);
            }
            
            // Stops the loading animation before any check so it never stays on; a missing
            // response, res or list shows the default error hint and leaves mMethods unchanged.
            public void onMethodsLoaded(BaseResp<CourseMethodResp> resp) {
                stopLoadingAnim();
                if (resp == null || resp.res == null || resp.res.list == null) {
                    showDefaultErrorHint();
                    return;
                }
                
                mMethods = resp.res.list;
                freshUI();
            }
        });
    }
    
    private void freshUI() {
        // With no methods the ListView gets no adapter, so no row can be tapped, Next stays
        // unclickable and no hint is shown here.
        if (mMethods == null || mMethods.size() == 0) {
            return;
        }

        mAdapter = new CourseMethodAdapter(this, mMethods);
        mLvMethods.setAdapter(mAdapter);
        mLvMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside mMethods are handled; any other position is ignored and
                // leaves the previous choice in place.
                if (position < mMethods.size()) {
                    CourseMethod selectedMethod = mMethods.get(position);
                    mType = selectedMethod.tool;
                    
                    // Repeated taps just move the highlight and replace mType; Next stays enabled
                    // once it has been turned on.
                    mAdapter.setSelectedPosition(position);
                    mBtnNext.setClickable(true);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.selector_allbutton));
                    mBtnNext.setTextColor(getResources().getColor(R.color.color_1E1E1E));
                    
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_next:
            setLessonMethodValue(); // 设置上课方式

        default:
            break;
        }
    }

    private void setLessonMethodValue() {
        // This event is logged on every tap of Next, including taps made with no method chosen.
        com.umeng.analytics.MobclickAgent.onEvent(this, "BookingClass");
        if (StringUtil.isEmpty(mType)) {
            showShortToast("请选择上课方式");
        } else {
            // The next step runs in onPostExecute under message code 1002.
            setMyLessonWayTask(mType);
            
            com.umeng.analytics.MobclickAgent.onEvent(this, "chooseAC");
            
            com.umeng.analytics.MobclickAgent.onEvent(this, "V13chooseAC");
        }

    }

    /**
     * 约课
     */
    private void doReserveTask(String courseTime, String contract_no, String contract_name) {
        UiUtil.showLoading(TestCourseClassTypeActivity.this);
        // Code 1003 routes the reservation result to its branch in onPostExecute; the activity is
        // both context and callback.
        DoReserveTask mDoReserveTask = new DoReserveTask(this, this, 1003);
        mDoReserveTask.userId = AppState.userId;
        mDoReserveTask.courseTime = courseTime;
        // contract_no becomes contactValue and contract_name becomes contactType; in this flow
        // both are the empty strings copied onto the save result.
        mDoReserveTask.contactValue = contract_no;
        mDoReserveTask.contactType = contract_name;
        mDoReserveTask.method = mType;
        mDoReserveTask.execute(new Void[0]);
    }

    /**
     * 设置用户上课方式
     */
    private void setMyLessonWayTask(String method) {

        UiUtil.showLoading(TestCourseClassTypeActivity.this);

        SetLessonMethodTask mSetLessonMethodTask = new SetLessonMethodTask(this, this,
                1002);
        mSetLessonMethodTask.userId = AppState.userId;
        // The save task carries no contact details or time; these empty contact strings are copied
        // onto its result and later passed to the reservation.
        mSetLessonMethodTask.contactType = "";
        mSetLessonMethodTask.contactValue = "";
        mSetLessonMethodTask.courseTime = "";
        mSetLessonMethodTask.method = method;
        mSetLessonMethodTask.execute(new Void[0]);

    }
    
    /**
     * Saves the chosen method off the UI thread through UserDao and returns a ResBean, which this
     * activity's onPostExecute handles under the code it was given.
     */
    public static class SetLessonMethodTask extends BaseAsyncTask {

        public SetLessonMethodTask(Activity context, TaskCallback caller, int msgCode) {
            super(context, caller, msgCode);
        }

        public String courseTime;
        public String contactType;// qq/skype
        public String contactValue;// qq/skype号码
        public String method;
        public String userId;

        @Override
        protected Object doInBackground(Object... params) {
            // The cast to Void[] holds because both tasks are started with execute(new Void[0]).
            return requestLessonMethod((Void[]) params);
        }

        protected ResBean requestLessonMethod(Void... param) {
            ResBean resBean = null;
            try {
                // The user id is read from AppState, not from the task's userId field.
                resBean = UserDao.setTeachTypeWithPreferences(AppState.userId, courseTime, 
                        method, "", "", mAppContext);
                // Copying the contact fields onto the result lets onPostExecute hand them to the
                // reservation without keeping a reference to the task.
                resBean.wQqOrSkype = contactType;
                resBean.wQqOrSkypeValue = contactValue;                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns null when the JSON could not be parsed. onPostExecute shows the generic
            // "booking failed" toast for it.
            return resBean;
        }

    }

    /**
     * Books the course off the UI thread through TestCourseDao using the user id, time, contact
     * data and method set on its fields.
     */
    public static class DoReserveTask extends BaseAsyncTask {
        public DoReserveTask(Activity context, TaskCallback caller, int msgCode) {
            super(context, caller, msgCode);
        }

        public String userId;
        public String courseTime;
        public String contactValue;// qq/skype号码
        public String contactType; // qq/skype
        public String method;

        @Override
        protected Object doInBackground(Object... params) {
            return reserveCourse((Void[]) params);
        }

        protected DoReserveRep reserveCourse(Void... params) {
            DoReserveRep doReserveRep = null;
            try {
                doReserveRep = TestCourseDao.doReserve(mAppContext, userId, courseTime, contactValue,
                        contactType, method);
            } catch (JSONException e) {
                // A parse failure is logged and null is returned, which onPostExecute reports as a
                // failed booking.
                LevelLogger.error(TAG, "进行约课出错的原因..." + e.toString());
            }
            return doReserveRep;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause so each visit is timed; a page-view
        // event is recorded on every resume.
        com.umeng.analytics.MobclickAgent.onPageStart(TestCourseClassTypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);
        DataCollect.onPvEvent(this, "PG_choose_FT_way");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseClassTypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onTopLeftClicked() {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // Both back events are logged for the system back key and for the top-left button, since
        // onTopLeftClicked routes through here.
        com.umeng.analytics.MobclickAgent.onEvent(this, "backChooseAC");
        
        com.umeng.analytics.MobclickAgent.onEvent(this, "V13backChooseAC");
        super.onBackPressed();
    }
    
    @Override
    public void onPostExecute(Object result, int msgCode) {
        // Two-step booking: result 1002 saves the chosen method, and only on code 1 does it start
        // the 1003 reservation with the course time from the intent. A null result for 1002
        // closes the loading dialog and shows the generic "booking failed" toast.
        if (msgCode == 1002) {// 设置上课方式

            // The dialog is dismissed on every outcome; on success doReserveTask shows it again
            // for the second request.
            UiUtil.dismissLoading();
            ResBean mResBean = (ResBean) result;
            if (mResBean != null) {
                if (1 == mResBean.code) {// 设置上课方式成功
                    doReserveTask(mCourseTime, mResBean.wQqOrSkypeValue, mResBean.wQqOrSkype);
                } else {
                    // Any code other than 1 shows the server's message and stops the flow before
                    // any reservation is made.
                    UiUtil.showToast(mResBean.remindMsg);
                }
            } else {
                UiUtil.showToast2(getApplicationContext(), "预约失败, 请稍后再试！");
            }

        } else if (msgCode == 1003) {// 进行约课
            UiUtil.dismissLoading();
            if (result == null) {
                UiUtil.showToast2(getApplicationContext(), "预约失败, 请稍后再试！");
            } else {
                DoReserveRep doReserveRep = (DoReserveRep) result;
                // Only reservation codes "411" and "412" count as success; any other code shows
                // the server's remindMsg and the screen stays open for another try.
                boolean flag = "411".equals(doReserveRep.getCode()) || "412".equals(doReserveRep.getCode());
                if (flag) {
                    // Listeners under key 0 include this activity, so its onAppointSuccess also
                    // calls finish.
                    MainApplication.inst().notifyListeners(0);
                    // 展示成功页面
                    Intent intent = new Intent(TestCourseClassTypeActivity.this,TestAppointSuccessActivity.class);
                    startActivity(intent);
                    UiUtil.showToast2(getApplicationContext(), "预约成功");
                    // The shared needReloadLessons flag is set to true before the screen closes.
                    AppState.needReloadLessons = true;
                    finish();
                    
                } else {
                    UiUtil.showToast2(getApplicationContext(), doReserveRep.getRemindMsg());
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops notifyListeners(0) from calling finish on an activity that is
        // already destroyed.
        MainApplication.getInstance().removeListener(this, 0);
    }
    
    /**
     * Builds three fixed methods that share toolName and toolDesc, differ in tool and toolContent,
     * and set recommend to 1 only on the first.
     */
    private List<CourseMethod> getTestData() {
        List<CourseMethod> methods = new ArrayList<CourseMethod>();
        
        CourseMethod method = new CourseMethod();
        method.tool = "iPad";
        method.toolName = "苹果iPad上课";
        method.toolDesc = "青少课堂iPad";
        method.toolContent = "游戏化界面，学习更加生动有趣\n大屏上课体验更好，更多学员选择";
        method.recommend = 1;
        methods.add(method);
        
        method = new CourseMethod();
        method.tool = "51talkac";
        method.toolName = "苹果iPad上课";
        method.toolDesc = "青少课堂iPad";
        method.toolContent = "白板互动+教材显示\n 超清视频通话，零距离连线外教\n中英双语无障碍";
        method.recommend = 0;
        methods.add(method);
        
        method = new CourseMethod();
        method.tool = "51talkapp";
        method.toolName = "苹果iPad上课";
        method.toolDesc = "青少课堂iPad";
        method.toolContent = "游戏化界面，学习更加生动有趣\n大屏上课体验更好，更多学员选择";
        method.recommend = 0;
        methods.add(method);
        
        return methods;
    }
    

}

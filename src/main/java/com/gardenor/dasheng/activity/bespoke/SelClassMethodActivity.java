/*
 * Lets the user choose how a lesson is held (QQ, Skype, phone package or AC) plus two lesson
 * preferences, and sends changes back to the server. initData reads the intent flags and starts
 * LoadMethodTask (id 1001). onPostExecute fills the form from the loaded UserSKMethodBean, and
 * taps on the checkboxes and preference rows update shared fields such as mSelMethod and the
 * preference strings. The OK button validates the input and submits a SubmitMethodTask (id 1002)
 * only when a contact or preference really changed. Both paths end in setResultValue, which hands
 * the chosen method back to the caller and finishes.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dao.UserSkMethodDao;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.UserSKMethodBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;

import org.json.JSONException;

/**
 * 选择上课方式及偏好（QQ/Skype/电话包/AC）
 */
public class SelClassMethodActivity extends AbsBaseActivity  implements View.OnClickListener,BaseAsyncTask.TaskCallback
{
    /**
     * Also used as the log tag by the two static task classes.
     */
    public static final String TAG = "SelClassMethodActivity";
    
    /**
     * The caller passes "y" under these extra keys to enable a method; this screen also treats "n"
     * as an explicit refusal.
     */
    public static final String KEY_IS_PHONE = "isPhone";
    public static final String KEY_IS_AC = "isAC";
    /**
     * Used for toasts and message clearing.
     */
    private Context mContext = this;
    
    
    private EditText mEditQQ;
    private ImageView mCheckBoxQQ;
    private EditText mEditSkype;
    private ImageView mCheckBoxSkype;
    private ImageView mCheckBoxPhone;
    private ImageView mCheckBoxAC;
    private Button mBtnOK;
    private Intent mIntent = null;
    /**
     * "y" shows the AC row and allows an AC default; "n" makes judgeQqSkype reject AC. A missing
     * key inside existing extras leaves this null, so the row is hidden but AC is not rejected.
     */
    private String mIsAc = "";
    private String mPhoneSupport = "";
    private RelativeLayout mRlHasPhone,mRlNoPhone;
    private RelativeLayout mRlHasAC,mRlNoAC;
    private TextView mTvACTitle;
    private View mRlCorrectionDuly,mRlCorrectionRightNow,mRlIntroduction,mRlNoIntroduction;
    private ImageView mIvCorrectionDuly,mIvCorrectionRightNow,mIvIntroduction,mIvNoIntroduction;
    
    /**
     * Holds "qq", "skype", "phone" or "51TalkAC". It stays empty until a usable default is loaded
     * or the user taps a checkbox, and OK refuses to continue while it is empty.
     */
    private String mSelMethod = "";// 上课方式
    private String mDefType = "";// 默认上课方式
    private String mhasPhone = "";// 用户是否有电话包
    /**
     * "y" allows a phone default and shows the phone row; only exactly "n" makes judgeQqSkype
     * reject phone.
     */
    private String mPhoneisUsable = "";// 用户的电话包是否能使用
    /**
     * Null until LoadMethodTask succeeds; while null, the OK button does nothing.
     */
    private UserSKMethodBean mMethodBean = null;
    private String mNewQQ = "";// 新的QQ账号
    private String mNewSkype = "";// 新的Skype账号
    private InputMethodManager imm = null;

    /**
     * The selected strings change on tap, while the initial strings keep the loaded values.
     * isShouldChange compares each pair to decide whether a submit is needed. Values are "1" or
     * "2".
     */
    private String mSelectedPreferenceIntroductionStr = "";//选中的自我介绍
    private String mSelectedPreferenceCorrectionStr = "";//选中的纠错
    private String mPreferenceIntroductionStr = "";//初始化后默认值的自我介绍
    private String mPreferenceCorrectionStr = "";//初始化后默认值的纠错
    
    @Override
    public void setLayout()
    {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_selclass_method));
    }

    @Override
    public void init()
    {
        super.init();
        
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "上课方式及偏好", "");
        imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mBtnOK = (Button)findViewById(R.id.btn_method_ok);
        mEditQQ = (EditText)findViewById(R.id.edit_method_qq);
        mCheckBoxQQ = (ImageView)findViewById(R.id.iv_method_checkbox_qq);
        mEditSkype = (EditText)findViewById(R.id.edit_method_skype);
        mCheckBoxSkype = (ImageView)findViewById(R.id.iv_method_checkbox_skype);
        mCheckBoxPhone = (ImageView)findViewById(R.id.iv_method_checkbox_phone);
        mCheckBoxAC = (ImageView)findViewById(R.id.iv_method_checkbox_ac);
        mRlHasAC = (RelativeLayout)findViewById(R.id.rl_method_has_ac);
        mTvACTitle = (TextView)findViewById(R.id.tv_method_title_ac);
        mRlNoAC = (RelativeLayout)findViewById(R.id.rl_method_no_ac);
        mRlHasPhone = (RelativeLayout)findViewById(R.id.rl_method_has_phone);
        mRlNoPhone = (RelativeLayout)findViewById(R.id.rl_method_no_phone);
        
        mRlNoIntroduction = findViewById(R.id.rl_no_self_introduction);
        mRlIntroduction = findViewById(R.id.rl_self_introduction);
        mRlCorrectionDuly = findViewById(R.id.rl_correction_duly);
        mRlCorrectionRightNow = findViewById(R.id.rl_correction_rightnow);
        
        mIvCorrectionRightNow = (ImageView) findViewById(R.id.iv_correction_rightnow);
        mIvCorrectionDuly = (ImageView) findViewById(R.id.iv_correction_duly);
        mIvNoIntroduction = (ImageView) findViewById(R.id.iv_no_self_introduction);
        mIvIntroduction = (ImageView) findViewById(R.id.iv_self_introduction);
        
        // Every registered view is dispatched by id in onClick.
        mRlNoIntroduction.setOnClickListener(this);
        mRlIntroduction.setOnClickListener(this);
        mRlCorrectionDuly.setOnClickListener(this);
        mRlCorrectionRightNow.setOnClickListener(this);
        mCheckBoxQQ.setOnClickListener(this);
        mCheckBoxSkype.setOnClickListener(this);
        mCheckBoxPhone.setOnClickListener(this);
        mCheckBoxAC.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
    }
    
    
    @Override
    public void initData()
    {
        super.initData();
        mIntent = getIntent();
        mIsAc = extractValues(mIntent,KEY_IS_AC);
        mPhoneSupport = extractValues(mIntent,KEY_IS_PHONE);
        // Anything other than "y", including "n" from a missing intent and null from a missing
        // key, hides the AC option.
        if("y".equals(mIsAc)){
            setACIsVisible(true);
        }else{
            setACIsVisible(false);
        }
        // stopLoadingAnim is called in onPostExecute; the id 1001 routes the result to the loading
        // branch there.
        startLoadingAnim();
        new LoadMethodTask(this, this,1001).execute(new Void[0]);
    }
    
    /**
     * Returns "n" when there is no intent or no extras at all. When extras exist but lack the key,
     * Bundle.getString yields null, which callers handle through "y".equals.
     */
    private String extractValues(Intent intent,String keyWord){
        if(null == intent){
            return "n";
        }
        
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            return "n";
        }
        
        return bundle.getString(keyWord);
    }
    
    /**
     * Exactly one of the two phone rows is shown.
     */
    private void setPhoneIsVisible(boolean isVisible){
        if(isVisible){
            mRlHasPhone.setVisibility(View.VISIBLE);
            mRlNoPhone.setVisibility(View.GONE);
        }else{
            mRlHasPhone.setVisibility(View.GONE);
            mRlNoPhone.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The visible AC row gets one of two titles, depending on AppState.employFlag.
     */
    private void setACIsVisible(boolean isVisible){
        if(isVisible){
            mRlHasAC.setVisibility(View.VISIBLE);
            mRlNoAC.setVisibility(View.GONE);
            // The AC title text depends on the global employFlag being "y".
            if("y".equals(AppState.employFlag)){
                mTvACTitle.setText("手机/51TalkAC电脑客户端");
            }else{
                mTvACTitle.setText("51Talk官方授课客户端，AC");
            }
        }else{
            mRlHasAC.setVisibility(View.GONE);
            mRlNoAC.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both tasks report here, told apart by taskId. The isFinishing check avoids touching views
     * after the screen has started to close.
     */
    @Override
    public void onPostExecute(Object result, int taskId) {
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        if (1001 == taskId)
        {
            mMethodBean = (UserSKMethodBean) result;
            if (null == mMethodBean)
            {
                UiUtil.clearMessage(mContext);
                return;
            }
            mEditQQ.setText(mMethodBean.strQQ);
            mEditSkype.setText(mMethodBean.strSkype);
            mDefType = mMethodBean.defType;
            mhasPhone = mMethodBean.hasDianhuabao;
            mPhoneisUsable = mMethodBean.isDianhuabaoUsable;
            // The server default preselects a single checkbox. For example, defType "phone" with
            // isDianhuabaoUsable "n" selects nothing and leaves mSelMethod empty, so the user must
            // pick a method before OK is accepted.
            if ("qq".equals(mDefType))
            {
                mSelMethod = "qq";
                mCheckBoxQQ.setSelected(true);
                mCheckBoxSkype.setSelected(false);
                mCheckBoxPhone.setSelected(false);
                mCheckBoxAC.setSelected(false);
            }
            else if ("skype".equals(mDefType))
            {
                mSelMethod = "skype";
                mCheckBoxQQ.setSelected(false);
                mCheckBoxSkype.setSelected(true);
                mCheckBoxPhone.setSelected(false);
                mCheckBoxAC.setSelected(false);
            }
            else if("phone".equals(mDefType))
            {
                if ("y".equals(mPhoneisUsable))
                {
                    mSelMethod = "phone";
                    mCheckBoxQQ.setSelected(false);
                    mCheckBoxSkype.setSelected(false);
                    mCheckBoxPhone.setSelected(true);
                    mCheckBoxAC.setSelected(false);
                }
            }else if("51TalkAC".equals(mDefType)){
                if("y".equals(mIsAc)){
                    mSelMethod = "51TalkAC";
                    mCheckBoxQQ.setSelected(false);
                    mCheckBoxSkype.setSelected(false);
                    mCheckBoxPhone.setSelected(false);
                    mCheckBoxAC.setSelected(true);
                }else{
                    // An AC default that this caller does not allow hides the AC row and leaves no
                    // method selected.
                    setACIsVisible(false);
                    
                }
            }
            LevelLogger.info("lyy", "mhasPhone >>>>  "+mhasPhone);
            LevelLogger.info("lyy", "mPhoneSupport >>>>  "+mPhoneSupport);
            // hasDianhuabao "y" with usable "y" and caller support "y" shows the usable phone row.
            // "y" with either of the others missing shows the no-phone row. Any other
            // hasDianhuabao value hides both rows.
            if("y".equals(mhasPhone)){
                if("y".equals(mPhoneisUsable)&&"y".equals(mPhoneSupport)){
                    setPhoneIsVisible(true);
                }else{
                    setPhoneIsVisible(false);
                }
            }else{
                mRlHasPhone.setVisibility(View.GONE);
                mRlNoPhone.setVisibility(View.GONE);
            }
            
            // Per the click handlers, 1 means moderate correction or no self-introduction and 2
            // means correct right away or a short introduction. Other values select neither image
            // but are still stored, for example 0 becomes "0". The initial and selected strings
            // start equal, so nothing counts as changed until a row is tapped.
            int correctPreference = mMethodBean.correctPreference;
            int introPreference = mMethodBean.introPreference;
            mPreferenceIntroductionStr = ""+introPreference;
            mPreferenceCorrectionStr = ""+correctPreference;
            mSelectedPreferenceIntroductionStr=""+introPreference;
            mSelectedPreferenceCorrectionStr=""+correctPreference;
            if(correctPreference == 1){
                mIvCorrectionDuly.setSelected(true);
                mIvCorrectionRightNow.setSelected(false);
            }else if(correctPreference == 2){
                mIvCorrectionRightNow.setSelected(true);
                mIvCorrectionDuly.setSelected(false);
            }
            
            if(introPreference == 1){
                mIvNoIntroduction.setSelected(true);
                mIvIntroduction.setSelected(false);
            }else if(introPreference == 2){
                mIvIntroduction.setSelected(true);
                mIvNoIntroduction.setSelected(false);
            }
            
        }
        // Code 1 means success: the new method is returned to the caller. Any other code shows the
        // server's remindMsg and keeps the screen open.
        if (1002 == taskId)
        { 
            ResBean res = (ResBean)result;
            if (null == res)
            {
                UiUtil.clearMessage(mContext);
                return;
            }
            if (1 == res.code)
            {
                UiUtil.showToast(mContext, "修改成功");
                setResultValue(mSelMethod);
            }
            else
            {
                showShortToast(res.remindMsg);
            }
        }
    }
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            // Preference rows only record the choice; nothing is sent until OK is pressed.
            case R.id.rl_self_introduction:
                mSelectedPreferenceIntroductionStr="2";
                mIvIntroduction.setSelected(true);
                mIvNoIntroduction.setSelected(false);
                break;
            case R.id.rl_no_self_introduction:
                mIvIntroduction.setSelected(false);
                mIvNoIntroduction.setSelected(true);
                mSelectedPreferenceIntroductionStr="1";
                break;
            case R.id.rl_correction_rightnow:
                mSelectedPreferenceCorrectionStr="2";
                mIvCorrectionDuly.setSelected(false);
                mIvCorrectionRightNow.setSelected(true);
                break;
            case R.id.rl_correction_duly:
                mIvCorrectionDuly.setSelected(true);
                mIvCorrectionRightNow.setSelected(false);
                mSelectedPreferenceCorrectionStr="1";
                break;
            case R.id.btn_method_ok:
                if (null == mMethodBean)
                {
                    return;
                }
                // The loaded default may have left no method selected, for example an unusable
                // phone default.
                if ("".equals(mSelMethod))
                {
                    UiUtil.showToast(mContext.getApplicationContext(), "请先选择上课方式！");
                    return;
                }
                mNewQQ = mEditQQ.getText().toString().trim();
                mNewSkype = mEditSkype.getText().toString().trim();
                // Validation looks only at the field belonging to the selected method.
                if (!judgeQqSkype(mNewQQ, mNewSkype))
                {
                    return;
                }
                // The selected method itself is not part of these comparisons. When only the
                // method changed, changeValue skips the server and just returns the method to the
                // caller.
                boolean isChangeIntro = isShouldChange(mPreferenceIntroductionStr, mSelectedPreferenceIntroductionStr);
                boolean isChangeCorret = isShouldChange(mPreferenceCorrectionStr, mSelectedPreferenceCorrectionStr);
                changeValue(isShouldChange(mMethodBean.strQQ, mNewQQ),isShouldChange(mMethodBean.strSkype, mNewSkype),isChangeIntro,isChangeCorret);
                break;
            // Each checkbox first clears all four and then selects itself, which keeps a single
            // selection. Phone and AC taps are not blocked here; judgeQqSkype checks them when OK
            // is pressed.
            case R.id.iv_method_checkbox_qq:
                mSelMethod = "qq";
                setDefCheckState();
                mCheckBoxQQ.setSelected(true);
                break;
            case R.id.iv_method_checkbox_skype:
                mSelMethod = "skype";
                setDefCheckState();
                mCheckBoxSkype.setSelected(true);
                break;
            case R.id.iv_method_checkbox_phone:
                mSelMethod = "phone";
                setDefCheckState();
                mCheckBoxPhone.setSelected(true);
                
                break;
            case R.id.iv_method_checkbox_ac:
                mSelMethod = "51TalkAC";
                setDefCheckState();
                mCheckBoxAC.setSelected(true);
                break;
            default:
                super.onClick(arg0);
        }
    }
    
    /**
     * If any of the four values changed, analytics events are logged and the full set is
     * submitted. Otherwise the current method is returned at once.
     */
    private void changeValue(boolean isChangedQQ,boolean isChangeSkype,boolean isChangeIntro,boolean isChangeCorrect)
    {
        if (isChangedQQ || isChangeSkype || isChangeIntro || isChangeCorrect)
        {
            //有一个改变就提交
            if("1".equals(mSelectedPreferenceIntroductionStr))
            {
                com.umeng.analytics.MobclickAgent.onEvent(SelClassMethodActivity.this, "Classlike", "不需要自我介绍");
            }else{
                com.umeng.analytics.MobclickAgent.onEvent(SelClassMethodActivity.this, "Classlike", "简短介绍");
            }
            
            if("1".equals(mSelectedPreferenceCorrectionStr))
            {
                com.umeng.analytics.MobclickAgent.onEvent(SelClassMethodActivity.this, "Classlike", "适度纠错");
            }else{
                com.umeng.analytics.MobclickAgent.onEvent(SelClassMethodActivity.this, "Classlike", "有错比纠");
            }
            // Both accounts are always sent, whichever method is selected. For example, QQ "12345"
            // and an empty Skype field give "qq:12345,skype:".
            String strQQ = "qq:"+mNewQQ;
            String strSkype = "skype:" + mNewSkype;
            String contactInfo = strQQ + "," + strSkype;
            // The public fields must be set before execute, because doInBackground reads them on
            // the worker thread.
            SubmitMethodTask t = new SubmitMethodTask(this, this,1002);
            t.contactInfo = contactInfo;
            t.remark = "";
            t.introPreference = mSelectedPreferenceIntroductionStr;
            t.correctPreference = mSelectedPreferenceCorrectionStr;
            t.execute(new Void[0]);
        }
        else
        {
            setResultValue(mSelMethod);
        }
    }

    /**
     * An empty new value never counts as a change, so clearing a field alone cannot trigger a
     * submit. For example, old "123" and new "" gives false, while old "123" and new "124" gives
     * true.
     */
    private boolean isShouldChange(String oldValue, String newValue)
    {
        if (newValue.length() == 0)
        {
            return false;
        }
        return !oldValue.equals(newValue);
    }

    /**
     * Called before selecting a checkbox so that only one method appears selected.
     */
    private void setDefCheckState()
    {
        mCheckBoxAC.setSelected(false);
        mCheckBoxQQ.setSelected(false);
        mCheckBoxSkype.setSelected(false);
        mCheckBoxPhone.setSelected(false);
    }

    /**
     * QQ must pass ValidateUtil.isValidDigits and Skype must be non-empty. Phone is rejected only
     * when usability is exactly "n", and AC only when mIsAc is exactly "n". Any other method
     * passes.
     */
    private boolean judgeQqSkype(String strQQ, String strSkype)
    {
        if ("qq".equals(mSelMethod))
        {
            if (!ValidateUtil.isValidDigits(strQQ))
            {
                UiUtil.showToast(mContext.getApplicationContext(), "请输入正确的QQ号");
                return false;
            }
        }
        else if ("skype".equals(mSelMethod))
        {
            if (strSkype.length() == 0)
            {
                UiUtil.showToast2(mContext.getApplicationContext(), "请填写Skype账号");
                return false;
            }
        }
        else if ("phone".equals(mSelMethod))
        {
            if ("n".equals(mPhoneisUsable))
            {
                UiUtil.showToast(mContext.getApplicationContext(), "本节课不能使用电话包约课，请改用其他上课方式！");
                return false;
            }
        }else if("51TalkAC".equals(mSelMethod)){
            if("n".equals(mIsAc)){
                UiUtil.showToast(mContext.getApplicationContext(), "该外教不支持AC上课，请改用其他上课方式！");
                return false;
            }
        }
        return true;
    }

    /**
     * The caller reads the chosen method from the "key_teach_type" extra with RESULT_OK, and the
     * activity then finishes.
     */
    private void setResultValue(String type)
    {
        Intent intent = new Intent();
        intent.putExtra("key_teach_type", type);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /*
     * 加载用户上课方式信息
     */
    public static class LoadMethodTask extends BaseAsyncTask
    {
        public LoadMethodTask(Activity context, TaskCallback callback,int taskId) {
            super(context, callback,taskId);
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // Casts the params to Void[] for loadUserMethod.
            return loadUserMethod((Void[])params);
        }

        /**
         * Returns null on any failure. A null from the DAO makes toString throw, and that
         * exception is caught as well, so the callback sees null in both cases.
         */
        protected UserSKMethodBean loadUserMethod(Void... params)
        {
            UserSKMethodBean userSkType = null;
            try
            {
                userSkType = UserSkMethodDao
                        .getUserSkMethod(AppState.userId, mAppContext);
                LevelLogger.info(TAG, "userSkType...： "+userSkType.toString());
            }
            catch (Exception e)
            {
                LevelLogger.error(TAG, "获取用户上课方式出错的原因为...： "
                        + e.toString());
            }
            return userSkType;
        }
    }
    /**
     * 修改用户上课方式
     */
    public static class SubmitMethodTask extends BaseAsyncTask
    {

        /**
         * Filled in by changeValue before execute. The preferences are the "1"/"2" strings, and
         * contactInfo uses the "qq:…,skype:…" format.
         */
        public String contactInfo;
        public String remark;
        public String introPreference;
        public String correctPreference;
        
        
        public SubmitMethodTask(Activity context, TaskCallback callback,int taskId) {
            super(context, callback,taskId);
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            return submitMethod((Void[])params);
        }

        protected ResBean submitMethod(Void... params)
        {   
            ResBean res = null;
            try
            {
                // Only JSONException is caught here, and it leaves res null, so onPostExecute
                // clears the message without showing success.
                res = UserDao.setTeachTypeWithPreferences(AppState.userId, contactInfo, remark,introPreference,correctPreference,mAppContext);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return res;
        }

    }
    
}

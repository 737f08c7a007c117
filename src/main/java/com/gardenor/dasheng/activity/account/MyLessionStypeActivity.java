/*
 * Edits the user's lesson preferences: the teaching method, whether an opening self-introduction
 * is wanted, and how corrections are made. initData posts a request for the current settings;
 * applyLessionWay stores the returned bean, and fillData reflects it in the check images and
 * account fields while seeding the three selection strings. Taps on the rows update those strings
 * and the matching selected states. The OK button validates the qq or skype account,
 * setMyLessionWay posts the choices along with analytics events, and handleSetWayResult sends a
 * broadcast and returns the chosen method to the caller on success.
 */
package com.gardenor.dasheng.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.LessionWayBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.receiver.BroadcastSender;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.gardenor.userevent.DataCollect;

import java.util.HashMap;

import org.json.JSONObject;

public class MyLessionStypeActivity extends AbsBaseActivity implements View.OnClickListener {

    /** 1: 不需要自我介绍，2：需要简短的自我介绍 */
    public static final String NO_SELF_INTRODUCTION = "1";
    /**
     * These values are the strings sent as introPreference; fillData builds the same strings from
     * the bean's int, so a loaded 2 becomes "2".
     */
    public static final String BRIEF_SELF_INTRODUCTION = "2";

    /** 1: 不用及时纠错 2: 需要及时纠错 */
    public static final String DULY_CORRECTION = "1";
    /**
     * Sent as correctPreference, matching the int-to-string conversion done in fillData.
     */
    public static final String RIGHTNOW_CORRECTION = "2";

    private final Context mContext = MyLessionStypeActivity.this;

    private ImageView mIvAc, mIvQQ, mIvSkype, mIvPhone;
    private ImageView mIvNoIntro, mIvNeedIntro;
    private ImageView mIvNoFix, mIvFix;

    private EditText mEtQQ, mEtSkype;

    private View mViewPhone;

    /**
     * The three selection strings are seeded by fillData and changed by row taps; setMyLessionWay
     * sends them as defaultType, introPreference and correctPreference.
     */
    private String mSelectedMethod; // 选择的方式
    private String mSelectIntro;    // 选择的是否需要自我介绍
    private String mSelectFix;      // 选择的是否适度纠错

    /**
     * Null until the load returns a non-null res; the OK handler checks for null before comparing
     * accounts against it.
     */
    private LessionWayBean lessionWayBean;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_teacherway));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "修改上课偏好", "");

        findViewById(R.id.rl_method_has_ac).setOnClickListener(this);
        findViewById(R.id.rl_method_has_qq).setOnClickListener(this);
        // The skype and phone rows are kept as views because init may hide the first and fillData
        // may reveal the second.
        View viewSkype = findViewById(R.id.rl_method_has_skype);
        mViewPhone = findViewById(R.id.rl_method_has_phone);

        viewSkype.setOnClickListener(this);
        mViewPhone.setOnClickListener(this);

        mIvAc = (ImageView) findViewById(R.id.iv_method_checkbox_ac);
        mIvQQ = (ImageView) findViewById(R.id.iv_method_checkbox_qq);
        mIvSkype = (ImageView) findViewById(R.id.iv_method_checkbox_skype);
        mIvPhone = (ImageView) findViewById(R.id.iv_method_checkbox_phone);

        mEtQQ = (EditText) findViewById(R.id.edit_method_qq);
        mEtSkype = (EditText) findViewById(R.id.edit_method_skype);

        findViewById(R.id.rl_no_self_introduction).setOnClickListener(this);
        findViewById(R.id.rl_self_introduction).setOnClickListener(this);
        mIvNoIntro = (ImageView) findViewById(R.id.iv_no_self_introduction);
        mIvNeedIntro = (ImageView) findViewById(R.id.iv_self_introduction);

        findViewById(R.id.rl_correction_duly).setOnClickListener(this);
        findViewById(R.id.rl_correction_rightnow).setOnClickListener(this);
        mIvFix = (ImageView) findViewById(R.id.iv_correction_rightnow);
        mIvNoFix = (ImageView) findViewById(R.id.iv_correction_duly);

        findViewById(R.id.btn_method_ok).setOnClickListener(this);
        // The skype row is hidden when userBuyState is exactly "free"; any other value, null
        // included, leaves it visible.
        viewSkype.setVisibility(TextUtils.equals(AppState.userBuyState, "free") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();

        startLoadingAnim();

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("userId", AppState.userId);
        map.put("isAppointApp", "0");

        // Success goes to applyLessionWay; an error stops the animation and shows the default hint
        // without filling any view.
        postRequest(ServerConfig.serverAddress + "/User/getClassType", map, new JsonBizCallback<BaseResp<LessionWayBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<LessionWayBean> baseResp) {
                applyLessionWay(baseResp);
            }

            @Override
            public void onErrorBiz(int code, String error) {
                stopLoadingAnim();
                showDefaultErrorHint();
            }
        });
    }

    private void fillData() {
        // The phone row is only ever made visible here and is never hidden, so its starting state
        // comes from the layout.
        if (!TextUtils.isEmpty(lessionWayBean.phone)) {
            mViewPhone.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(lessionWayBean.skype_id)) {
            mEtSkype.setText(lessionWayBean.skype_id);
        }

        if (!TextUtils.isEmpty(lessionWayBean.qq)) {
            mEtQQ.setText(lessionWayBean.qq);
        }

        // One check image is set when the type matches one of the four strings; an unmatched type
        // selects none, though it is still kept as mSelectedMethod below.
        switch (lessionWayBean.default_teach_type) {
            case "qq":
                mIvQQ.setSelected(true);
                break;

            case "skype":
                mIvSkype.setSelected(true);
                break;

            case "51TalkAC":
                mIvAc.setSelected(true);
                break;

            case "phone":
                mIvPhone.setSelected(true);
                break;
        }

        // Each pair is set from the same int, so 1 and 2 each select one side, and any other value
        // leaves both cleared.
        mIvNoIntro.setSelected(lessionWayBean.introPreference == 1);
        mIvNeedIntro.setSelected(lessionWayBean.introPreference == 2);

        mIvNoFix.setSelected(lessionWayBean.correctPreference == 1);
        mIvFix.setSelected(lessionWayBean.correctPreference == 2);

        mSelectedMethod = lessionWayBean.default_teach_type;
        // Concatenating with "" turns each int into the string form that the constants and
        // setMyLessionWay compare against; for example, 1 becomes "1".
        mSelectIntro = lessionWayBean.introPreference + "";
        mSelectFix = lessionWayBean.correctPreference + "";
    }

    /**
     * 作用：处理服务端返回的上课偏好数据
     */
    private void applyLessionWay(BaseResp<LessionWayBean> resp) {
        stopLoadingAnim();
        // A response without res leaves the bean null and the views as laid out; the animation is
        // still stopped first.
        if (resp.res != null) {
            lessionWayBean = resp.res;
            fillData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_method_has_qq:
                // The four method rows only set mSelectedMethod and redraw the check images, so
                // the choice is not sent until OK is pressed.
                mSelectedMethod = "qq";
                refreshCbState();
                break;

            case R.id.rl_method_has_ac:
                mSelectedMethod = "51TalkAC";
                refreshCbState();
                break;

            case R.id.rl_method_has_skype:
                mSelectedMethod = "skype";
                refreshCbState();
                break;

            case R.id.rl_method_has_phone:
                mSelectedMethod = "phone";
                refreshCbState();
                break;

            case R.id.rl_no_self_introduction:
                // The intro and correction rows set their own pair of images directly rather than
                // through refreshCbState, keeping exactly one of each pair selected.
                mSelectIntro = NO_SELF_INTRODUCTION;
                mIvNoIntro.setSelected(true);
                mIvNeedIntro.setSelected(false);
                break;

            case R.id.rl_self_introduction:
                mSelectIntro = BRIEF_SELF_INTRODUCTION;
                mIvNeedIntro.setSelected(true);
                mIvNoIntro.setSelected(false);
                break;

            case R.id.rl_correction_duly:
                mSelectFix = DULY_CORRECTION;
                mIvNoFix.setSelected(true);
                mIvFix.setSelected(false);
                break;

            case R.id.rl_correction_rightnow:
                mSelectFix = RIGHTNOW_CORRECTION;
                mIvNoFix.setSelected(false);
                mIvFix.setSelected(true);
                break;

            // For qq and skype, the account goes into "value" only when it differs from the loaded
            // one. For example, a changed QQ "12345" sends "qq:12345,skype:", while an unchanged
            // one sends "". Every other method sends "". The comparison reads lessionWayBean; when
            // the load has not set it, the entered account is sent.
            case R.id.btn_method_ok:
                if (TextUtils.equals(mSelectedMethod, "qq")) {
                    String qqNum = mEtQQ.getText().toString().trim();
                    // A qq account must pass ValidateUtil.isValidDigits; a failure shows a toast
                    // and sends nothing.
                    if (!ValidateUtil.isValidDigits(qqNum)) {
                        UiUtil.showToast2(this, "请输入正确的QQ号");
                        return;
                    }

                    if (lessionWayBean == null || !TextUtils.equals(lessionWayBean.qq, qqNum)) {
                        setMyLessionWay("qq:" + qqNum + ",skype:");
                    } else {
                        setMyLessionWay("");
                    }
                } else if (TextUtils.equals(mSelectedMethod, "skype")) {
                    String skypeId = mEtSkype.getText().toString().trim();
                    if (TextUtils.isEmpty(skypeId)) {
                        UiUtil.showToast2(this, "请填写Skype账号");
                        return;
                    }

                    if (lessionWayBean == null || !TextUtils.equals(lessionWayBean.skype_id, skypeId)) {
                        setMyLessionWay("qq:,skype:" + skypeId);
                    } else {
                        setMyLessionWay("");
                    }
                } else {
                    setMyLessionWay("");
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Derives every method check image from mSelectedMethod, so at most one of the four is
     * selected after each tap.
     */
    private void refreshCbState() {
        mIvAc.setSelected(TextUtils.equals(mSelectedMethod, "51TalkAC"));
        mIvQQ.setSelected(TextUtils.equals(mSelectedMethod, "qq"));
        mIvSkype.setSelected(TextUtils.equals(mSelectedMethod, "skype"));
        mIvPhone.setSelected(TextUtils.equals(mSelectedMethod, "phone"));
    }

    /**
     * 作用：提交新的上课偏好
     */
    public void setMyLessionWay(String value) {

        // The analytics labels follow the selections: "1" for intro picks the no-introduction
        // label and any other value, null included, picks the brief one; corrections are split the
        // same way.
        if ("1".equals(mSelectIntro)) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Classlike", "不需要自我介绍");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Classlike", "简短介绍");
        }

        if ("1".equals(mSelectFix)) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Classlike", "适度纠错");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Classlike", "有错比纠");
        }

        UiUtil.showLoading(this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", AppState.userId);
        // The value field carries the account string built in onClick, or "" when no account
        // change is sent.
        map.put("value", value);
        map.put("defaultType", mSelectedMethod);
        map.put("introPreference", mSelectIntro);
        map.put("correctPreference", mSelectFix);

        postRequest(ServerConfig.serverAddress + "/User/setTeachType", map, new StringBizCallback() {
            @Override
            public void onSuccessBiz(String resp) {
                handleSetWayResult(resp);
            }

            @Override
            public void onErrorBiz(int code, String error) {
                UiUtil.dismissLoading();
                UiUtil.showToast("修改失败，请重新尝试");
            }
        });
    }

    /**
     * The loading dialog is dismissed first so that it closes on every reply, including one that
     * fails to parse.
     */
    private void handleSetWayResult(String resp) {
        UiUtil.dismissLoading();
        try {
            JSONObject object = new JSONObject(resp);
            // optInt gives 0 when code is missing, so such a reply counts as a failure.
            if (object.optInt("code") == 1) {
                UiUtil.showToast("设置成功");
                // On success a lesson-way broadcast is sent, and the caller receives the chosen
                // method under "method_type" with RESULT_OK before the page closes.
                BroadcastSender.SendLessionWayBroadcast(mContext);
                Intent intent = new Intent();
                intent.putExtra("method_type", mSelectedMethod);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                UiUtil.showToast("设置失败"); // 修改课堂偏好失败
            }
        } catch (Exception e) {
            // A reply that is not valid JSON is only printed, and the page stays open with no
            // toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(MyLessionStypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(mContext);
        DataCollect.onPvEvent(this, "PG_Class_way");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(MyLessionStypeActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(mContext);
    }
}

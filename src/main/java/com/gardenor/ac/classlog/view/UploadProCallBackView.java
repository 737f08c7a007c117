/*
 * Lets the user book a support call-back inside a dialog: setData fills a day row and a time row
 * of tag chips from a QuestionDateInfo, and choosing a day rebuilds the time row from that day's
 * slots. The submit view is enabled only while a time chip is selected and the phone field is not
 * empty, and this check is rerun after each edit and selection change. A tap on submit needs at
 * least 11 characters of input; submitCallBack then merges the shared ClassLogReporter parameters
 * with the phone, appointment id, version and the chosen date, hour and type, and posts them. The
 * server reply becomes a toast and a call on the UploadStatusListener. setData has to run before a
 * submit, because submitCallBack reads callData and only setData assigns it.
 */
package com.gardenor.ac.classlog.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.ac.classlog.ClassLogReporter;
import com.gardenor.ac.classlog.report.QuestionDateInfo;
import com.gardenor.ac.classlog.report.QuestionDateInfo.DayInfo;
import com.gardenor.ac.classlog.report.QuestionDateInfo.TimeSlot;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：上报问题回拨view ,导入到dialog中使用
 */
public class UploadProCallBackView extends FrameLayout {

    TagFlowLayout dayLayout;
    TagFlowLayout timeLayout;
    EditText phoneEdit;
    TextView submitView;
    /**
     * 回拨数据
     */
    QuestionDateInfo callData;
    /**
     * 提交状态监听接口
     */
    public interface UploadStatusListener{
        void onSubmitStart();
        void onSubmitSuccess();
        void onSubmitFailure();
    }
    /**
     * Told of the submit start before the request and of success or failure after the reply; when
     * it is null, every notification is skipped.
     */
    UploadStatusListener  listener;
    TextView tipView;

    /**
     * Built by setDayData; setData uses it to preselect the first day that has slots.
     */
    TagAdapter dayAdapter;
    /**
     * Position last reported by the day row's select listener; submitCallBack reads the selection
     * from dayLayout instead.
     */
    int selectedDayIndex;
    /**
     * Last value passed to setmPhoneNum.
     */
    String phoneNum;

    public UploadProCallBackView(@NonNull Context context) {
        this(context,null);
    }

    public UploadProCallBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UploadProCallBackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dialog_call_back_view,this);
        dayLayout = (TagFlowLayout) findViewById(R.id.tfl_day);
        timeLayout = (TagFlowLayout) findViewById(R.id.tfl_time);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        submitView = (TextView) findViewById(R.id.tv_ok);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneEdit.getText().toString();
                // Eleven characters is the minimum accepted length; shorter input only shows a
                // toast and sends nothing.
                if(phoneNumber != null && phoneNumber.length() >= 11){
                    // A fresh map receives a copy of the shared ClassLogReporter.params, so the
                    // per-request entries added in submitCallBack never land in that shared map.
                    Map<String, String> params = new HashMap<>();
                    params.putAll(ClassLogReporter.params);
                    submitCallBack(params,phoneNumber);
                }else{
                    UiUtil.showToast2(getContext(), "请输入正确的手机号码");
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit, so clearing the field disables the submit view and typing
                // one character enables it again while a time chip is selected.
                if (!isSubmitEnabled()) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置上报数据
     */
    public void setData(final QuestionDateInfo info){

        // Without a date list nothing is built and callData keeps its previous value.
        if (info == null || info.dates == null) {
            return;
        }
        //数据暂存
        callData = info;
        //设置星期时间
        setDayData(info.dates);
        // 日期和时间的单击事件
        dayLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Only the first element of the set is used. An empty set leaves the time row with
                // its current chips.
                Object[] indexArr = selectPosSet.toArray();
                if (indexArr.length > 0 && indexArr[0] instanceof Integer) {
                    int index = (int) indexArr[0];
                    selectedDayIndex = index;
                    // A position outside the list gives an empty time row rather than an
                    // exception.
                    if (index >= 0 && index < info.dates.size()) {
                        QuestionDateInfo.DayInfo dayInfo = info.dates.get(index);
                        setTimeData(dayInfo.hours);
                    } else {
                        setTimeData(null);
                    }
                }
            }
        });
        // Preselects the first day whose hours list is non-empty, even when all its slots are
        // disabled, and fills the time row by calling setTimeData itself; e.g. days with 0, 3 and
        // 2 slots preselect index 1. If no day qualifies, no day is selected and setTimeData is
        // not called here.
        for (int i = 0; i < info.dates.size(); i++) {
            QuestionDateInfo.DayInfo dayInfo = info.dates.get(i);
            // 有可选的时间，默认选中
            if (dayInfo.hours != null && dayInfo.hours.size() > 0) {
                dayAdapter.setSelectedList(new int[]{i});
                setTimeData(dayInfo.hours);
                break;
            }
        }
        // Sets the initial enabled state, since the preselection above may already have selected a
        // time chip.
        if (!isSubmitEnabled()) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
        dayLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Refreshes the submit state when a tap leaves no day selected; isSubmitEnabled
                // itself looks only at the time row and the phone field.
                if (dayLayout.getSelectedList().size() == 0) {
                    if (!isSubmitEnabled()) {
                        submitView.setEnabled(false);
                    } else {
                        submitView.setEnabled(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces the day adapter with one chip per DayInfo, labelled by dayName. A day with no
     * enabled slot, as judged by hasAvailableTime, is still shown, but its label turns grey when
     * tapped.
     */
    private void setDayData(List<DayInfo> dates) {
        if (dates == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        dayAdapter = new TagAdapter<DayInfo>(dates) {
            @Override
            public View getView(FlowLayout parent, int position, final DayInfo dateInfo) {
                final TextView tv = (TextView) inflater.inflate(R.layout.call_back_item, parent, false);
                tv.setText(dateInfo.dayName);
                if (!hasAvailableTime(dateInfo.hours)) {
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    });
                }
                return tv;
            }
        };
        dayLayout.setAdapter(dayAdapter);
    }

    /**
     * 是否有可用时间点
     */
    private boolean hasAvailableTime(List<TimeSlot> hours) {
        // Null or empty lists count as unavailable; otherwise one slot with enable 1 is enough,
        // e.g. enables [0, 0, 1] give true and [0, 0] give false.
        if (hours == null || hours.size() == 0) {
            return false;
        }
        int size = hours.size();
        for (int i = 0; i < size; i++) {
            TimeSlot time = hours.get(i);
            if (time.enable == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置时间段数据
     */
    private void setTimeData(List<QuestionDateInfo.TimeSlot> times){
        // A null list becomes an empty one, so the adapter gets zero chips and the row is cleared.
        if (times == null) {
            times = new ArrayList<TimeSlot>();
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        timeLayout.setAdapter(new TagAdapter<QuestionDateInfo.TimeSlot>(times) {
            @Override
            public View getView(FlowLayout parent, int position, final QuestionDateInfo.TimeSlot timeSlot) {
                TextView tv = (TextView) inflater.inflate(R.layout.call_back_item, parent, false);
                tv.setText(timeSlot.value);
                tv.setTag(timeSlot);

                // Slots with enable 0 are greyed; tapping one shows its text as a toast only when
                // its type is "immediately", and other disabled slots do nothing on tap.
                if (timeSlot.enable == 0) {
                    //不可点击的
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(timeSlot.type) && timeSlot.type.equals("immediately")) {
                                UiUtil.showToast2(getContext(), timeSlot.text);
                            }
                        }
                    });

                    tv.setTextColor(getResources().getColor(R.color.color_999999));
                }
                return tv;
            }
        });
        // Each selection change recomputes the submit state and records an analytics event that
        // separates the "immediately" slot from scheduled slots.
        timeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (!isSubmitEnabled()) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }

                Object[] indexArr = selectPosSet.toArray();
                if (indexArr.length > 0 && indexArr[0] instanceof Integer) {
                    int index = (int) indexArr[0];
                    TimeSlot item = (TimeSlot) timeLayout.getAdapter().getItem(index);
                    if (!TextUtils.isEmpty(item.type) && item.type.equals("immediately")) {
                        //立即回电
                        MobclickAgent.onEvent(getContext(), "callclick", "立即回电点击量");
                        DataCollect.onClickEvent(getContext(), "CK_class_feedback_nowcall");
                    } else {
                        MobclickAgent.onEvent(getContext(), "callclick", "预约时间点点击量");
                        DataCollect.onClickEvent(getContext(), "CK_class_feedback_timecall");
                    }
                }
            }
        });
        // 默认选中第一个可用项
        for (int i = 0; i < times.size(); i++) {
            TimeSlot ts = times.get(i);
            if (ts.enable == 1) {
                // The first slot with enable 1 is selected, e.g. enables [0, 1, 1] select index 1;
                // if none is enabled, nothing is selected and submit stays disabled.
                timeLayout.getAdapter().setSelectedList(new int[]{i});
                break;
            }
        }

        if (!isSubmitEnabled()) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
    }


    /**
     * 提交回拨预约
     */
    private void submitCallBack(Map<String, String> params, String phoneNumber) {
        // A null map is replaced so the request still carries the phone, appointment id and
        // version.
        if(params == null){
            params = new HashMap<String,String>();
        }
        params.put("phoneNumber", phoneNumber);
        params.put("appointId", AppState.classAppointId);
        params.put("version", AppState.appVersion);

        String dateStr = null;
        String timeStr = null;
        String type = null;

        // Both rows need a selection; getSelectedIndex returns -1 for none, and the request is
        // then dropped with a toast before onSubmitStart.
        int selectDayIndex = getSelectedIndex(dayLayout.getSelectedList());
        int selectTimeIndex = getSelectedIndex(timeLayout.getSelectedList());
        if (selectDayIndex == -1 || selectTimeIndex == -1) {
            UiUtil.showToast2(getContext(), "请选择时间");
            return;
        }
        // Positions are checked against callData before lookup; an out-of-range position leaves
        // dateStr or timeStr null, which the check below turns into the same toast.
        if (selectDayIndex < callData.dates.size()) {
            QuestionDateInfo.DayInfo dayInfo = callData.dates
                            .get(selectDayIndex);
            dateStr = String.valueOf(dayInfo.dateTime);
            if (selectTimeIndex < dayInfo.hours.size()) {
                QuestionDateInfo.TimeSlot timeSlot = dayInfo.hours
                                .get(selectTimeIndex);
                timeStr = timeSlot.value;
                type = timeSlot.type;

            }
        }

        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(timeStr)) {
            UiUtil.showToast2(getContext(), "请选择时间");
            return;
        }
        params.put("date", dateStr);
        params.put("hour", timeStr);
        // type stays null when the slot has none.
        params.put("type", type);

        // Reached only after every check above passed, so onSubmitStart is always followed by a
        // request.
        if(listener != null){
            listener.onSubmitStart();
        }


        OkGo.post(ServerConfig.serverUrl + "/ReportQuestion/serviceCallBack")
                .params(params).tag(this.getClass()).execute(new StringBizCallback(){

            @Override
            public void onSuccessBiz(String response) {
                parseResult(response);
            }

            public void parseResult(String result) {

                // code starts at -1, so a reply that is not valid JSON falls into the failure
                // branch; a missing code reads as 0 through optInt and also fails.
                int code = -1;
                String remindMsg = "";
                try {
                    JSONObject jobj = new JSONObject(result);
                    code = jobj.optInt("code");
                    JSONObject resJobj = jobj.optJSONObject("res");
                    if (resJobj != null) {
                        remindMsg = resJobj.optString("remindMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 1 counts as success; any other value shows remindMsg from the res
                // object, or a default message when it is absent or empty.
                if (code == 1) {
                    UiUtil.showToast2(getContext(), "预约成功，请留意来电");
                    if (listener != null) {
                        listener.onSubmitSuccess();
                    }
                } else {
                    if (TextUtils.isEmpty(remindMsg)) {
                        remindMsg = "网络繁忙，预约失败请稍后重试";
                    }
                    UiUtil.showToast2(getContext(), remindMsg);
                    if (listener != null) {
                        listener.onSubmitFailure();
                    }
                }
            }

            @Override
            public void onErrorBiz(int errorCode, String errorMsg) {
                // An error callback gives the same default message and failure notification as an
                // unsuccessful code.
                UiUtil.showToast2(getContext(), "网络繁忙，预约失败请稍后重试");
                if (listener != null) {
                    listener.onSubmitFailure();
                }
            }
        });
    }

    public void setmPhoneNum(String mPhoneNum) {
        this.phoneNum = mPhoneNum;

        // Prefills only non-empty numbers and puts the cursor at the end; setText fires the
        // TextWatcher, so the submit state is refreshed as well.
        if(phoneEdit != null && !TextUtils.isEmpty(phoneNum)){
            phoneEdit.setText(mPhoneNum);
            phoneEdit.setSelection(mPhoneNum.length());
        }
    }

    /**
     * Returns the first position the set's iterator yields, or -1 for a null or empty set; e.g.
     * {2} gives 2.
     */
    private int getSelectedIndex(Set<Integer> positionSet) {
        if (positionSet == null) {
            return -1;
        }
        Iterator<Integer> it = positionSet.iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return -1;
    }

    public void setmUploadCallBackListener(UploadStatusListener listener) {
        this.listener = listener;
    }

    private boolean isSubmitEnabled() {
        // Disabled while no time chip is selected or the phone field is empty; the 11-character
        // rule is checked only on tap, so "123" enables the button but is rejected on submit.
        if (timeLayout != null && timeLayout.getSelectedList().size() == 0) {
            return false;
        } else if (phoneEdit.getText().length() <= 0) {
            return false;
        } else {
            return true;
        }

    }
}

/*
 * Shows a form for booking a callback: a tag list of days, a tag list of that day's time slots, a
 * phone field and a confirm button, all filled from a CallBackData. setData builds the day list,
 * and picking a day rebuilds the slot list through setTimeData. Every phone edit and every slot
 * change rechecks canSubmit to enable or disable the confirm button. Confirm merges
 * RecordConfig.recordParams with the phone, ids and the chosen date, hour and type, then posts
 * them to the server. Progress goes out through UploadCallBackListener: onSubmit, then
 * onSubmitSuccess or onSubmitFailure; setData must run before confirm because submitCallBack reads
 * callBackData.
 */
package com.gardenor.ac.log.ui;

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

import com.gardenor.ac.log.RecordConfig;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.UrlConfig;
import com.gardenor.userevent.DataCollect;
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
 * Description: 上报反馈数据上传后，预约回电
 */
public class UploadProCallBackView extends FrameLayout {

    TagFlowLayout    dayTagLayout;
    TagFlowLayout    timeTagLayout;
    EditText         phoneEdit;
    TextView         confirmButton;
    TextView         tipView;

    /**
     * Kept by setData; submitCallBack turns the selected day and slot indices into values through
     * this object.
     */
    CallBackData     callBackData;
    /**
     * Written by the day select listener; submission ignores it and reads the selection from
     * dayTagLayout instead.
     */
    int              selectedDayIndex;

    /**
     * Replaced on each setDayData; setData uses it to preselect a day.
     */
    TagAdapter dayAdapter;

    // 手机号
    String           phoneNumber;

    /**
     * May be null; each call site checks before calling it.
     */
    UploadCallBackListener uploadCallBackListener;

    public UploadProCallBackView(@NonNull Context context) {
        this(context, null);
    }

    public UploadProCallBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadProCallBackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dialog_call_back_view, this);
        dayTagLayout = (TagFlowLayout) findViewById(R.id.tfl_day);
        timeTagLayout = (TagFlowLayout) findViewById(R.id.tfl_time);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        confirmButton = (TextView) findViewById(R.id.tv_ok);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // Only input shorter than 11 characters is rejected, so "1380013800" (10 chars)
                // shows the toast and longer input passes. The copy into a fresh map keeps the
                // shared RecordConfig.recordParams from getting the entries that submitCallBack
                // adds.
                if (phone != null && phone.length() >= 11) {
                    Map<String, String> tmp = new HashMap<>();
                    tmp.putAll(RecordConfig.recordParams);
                    submitCallBack(tmp, phone);
                } else {
                    ToastUtil.showToast(getContext(), "请输入正确的手机号码");
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the button state in step with canSubmit on every keystroke.
                if (!canSubmit()) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(final CallBackData data) {
        // Null data or a null day list returns early and leaves the view, including any earlier
        // callBackData, as it was.
        if (data == null || data.days == null) {
            return;
        }
        this.callBackData = data;
        setDayData(data.days);
        dayTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Only the first position of the set is used; a position outside the day list
                // passes null, which setTimeData turns into an empty slot list.
                Object[] ids = selectPosSet.toArray();
                if (ids.length > 0 && ids[0] instanceof Integer) {
                    int position = (Integer) ids[0];
                    selectedDayIndex = position;
                    if (position >= 0 && position < data.days.size()) {
                        CallBackData.DayItem dayItem = data.days.get(position);
                        setTimeData(dayItem.timeItems);
                    } else {
                        setTimeData(null);
                    }

                }
            }
        });
        // 默认选中第一个有时间段的日期
        for (int i = 0; i < data.days.size(); i++) {
            // Example: day 0 has no slots and day 1 has two, so day 1 is preselected and its slots
            // are shown. If no day has slots, nothing is selected and the slot list is left as it
            // was.
            CallBackData.DayItem dayItem = data.days.get(i);
            if (dayItem.timeItems != null && dayItem.timeItems.size() > 0) {
                dayAdapter.setSelectedList(new int[]{i});
                setTimeData(dayItem.timeItems);
                break;
            }
        }

        if (!canSubmit()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }

        dayTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The check runs only when the tap leaves no day selected.
                if (dayTagLayout.getSelectedList().size() == 0) {
                    if (!canSubmit()) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Days with no slot in state 1 get a click listener that greys the label when it is tapped.
     */
    private void setDayData(List<CallBackData.DayItem> data) {
        if (data == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        dayAdapter = new TagAdapter<CallBackData.DayItem>(data) {
            @Override
            public View getView(FlowLayout parent, int position, CallBackData.DayItem dayItem) {
                TextView view = (TextView) inflater.inflate(R.layout.call_back_item, parent, false);
                view.setText(dayItem.label);
                if (!hasAvailableTime(dayItem.timeItems)) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    });
                }
                return view;
            }
        };
        dayTagLayout.setAdapter(dayAdapter);
    }

    /**
     * True as soon as one slot has state 1; a null or empty list gives false.
     */
    private boolean hasAvailableTime(List<CallBackData.TimeItem> data) {
        if (data == null || data.size() == 0) {
            return false;
        } else {
            for (int i = 0, len = data.size(); i < len; i++) {
                CallBackData.TimeItem timeItem = data.get(i);
                if (timeItem.state == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 设置预约时间选中后，可用性改变
     */
    private void setTimeData(List<CallBackData.TimeItem> data) {
        if (data == null) {
            // An empty list lets the adapter and the preselect loop below run without null checks.
            data = new ArrayList<>();
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        timeTagLayout.setAdapter(new TagAdapter<CallBackData.TimeItem>(data) {
            @Override
            public View getView(FlowLayout parent, int position, final CallBackData.TimeItem timeItem) {
                TextView view = (TextView) inflater.inflate(R.layout.call_back_item, parent, false);
                view.setText(timeItem.hour);
                view.setTag(timeItem);
                // 不可用的时间段置灰，立即回电类型点击时提示
                if (timeItem.state == 0) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(timeItem.type) && timeItem.type.equals("immediately")) {
                                ToastUtil.showToast(getContext(), timeItem.message);
                            }
                        }
                    });
                    view.setTextColor(getResources().getColor(R.color.color_999999));
                }
                return view;
            }
        });
        timeTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // 当时间改变的时候判断是否可以提交了
                if (!canSubmit()) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
                // The slot item is read back from the current adapter by its index, and it picks
                // which analytics event is logged.
                Object[] ids = selectPosSet.toArray();
                if (ids.length > 0 && ids[0] instanceof Integer) {
                    int timeSlotIndex = (Integer) ids[0];
                    CallBackData.TimeItem dayItem = (CallBackData.TimeItem) timeTagLayout
                            .getAdapter().getItem(timeSlotIndex);
                    // 时间类型为立即回电
                    if (!TextUtils.isEmpty(dayItem.type) && dayItem.type.equals("immediately")) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "callclick", "立即回电点击量");
                        DataCollect.onClickEvent(getContext(), "CK_class_feedback_nowcall");
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "callclick", "预约时间点点击量");
                        DataCollect.onClickEvent(getContext(), "CK_class_feedback_timecall");
                    }
                }
            }
        });
        // The first slot in state 1 is preselected. If there is none, no slot is selected,
        // canSubmit is false and the confirm button is disabled.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).state == 1) {
                timeTagLayout.getAdapter().setSelectedList(new int[]{i});
                break;
            }
        }

        // 当时间改变的时候判断是否可以提交了
        if (!canSubmit()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 提交预约回电
     */
    private void submitCallBack(Map<String, String> params, String phone) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("phoneNumber", phone);
        params.put("appointId", AppConfig.appointId);
        params.put("version", AppConfig.version);
        // Each index is the first selected position, or -1 when nothing is selected.
        int dayIndex = firstSelectedIndex(dayTagLayout.getSelectedList());
        int timeIndex = firstSelectedIndex(timeTagLayout.getSelectedList());
        if (dayIndex == -1 || timeIndex == -1) {
            ToastUtil.showToast(getContext(), "请选择时间");
            return;
        }
        String date = null;
        String time = null;
        String type = null;
        // An index past the day list or the slot list leaves date or time null, and the empty
        // check below then stops submission with the same toast.
        if (dayIndex < callBackData.days.size()) {
            CallBackData.DayItem dayItem = callBackData.days.get(dayIndex);
            date = String.valueOf(dayItem.date);
            if (timeIndex < dayItem.timeItems.size()) {
                CallBackData.TimeItem timeItem = dayItem.timeItems.get(timeIndex);
                time = timeItem.hour;
                type = timeItem.type;
            }
        }
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            ToastUtil.showToast(getContext(), "请选择时间");
            return;
        }
        params.put("date", date);
        params.put("hour", time);
        params.put("type", type);

        // Fires before the request is sent, so the listener learns of the attempt even if the
        // request fails.
        if (uploadCallBackListener != null) {
            uploadCallBackListener.onSubmit();
        }

        // The request is tagged with this class.
        PostRequest request = OkGo.post(UrlConfig.serverUrl + "/ReportQuestion/serviceCallBack").params(params)
                .tag(getClass());

        request.execute(new StringBizCallback() {
            @Override
            public void onSuccessBiz(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onErrorBiz(int code, String msg) {
                ToastUtil.showToast(UploadProCallBackView.this.getContext(), "网络繁忙，预约失败请稍后重试");
                if (uploadCallBackListener != null) {
                    uploadCallBackListener.onSubmitFailure();
                }
            }

            public void handleResponse(String response) {
                // Code stays -1 if the body is not valid JSON, so an unparseable reply counts as a
                // failure. Only code 1 is success. On failure, a non-empty res.remindMsg is shown,
                // otherwise the default busy text.
                int code = -1;
                String remind = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("code");
                    JSONObject resJsonTmp = json.optJSONObject("res");
                    if (resJsonTmp != null) {
                        remind = resJsonTmp.optString("remindMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code != 1) {
                    if (TextUtils.isEmpty(remind)) {
                        remind = "网络繁忙，预约失败请稍后重试";
                    }
                    ToastUtil.showToast(UploadProCallBackView.this.getContext(), remind);

                    if (uploadCallBackListener != null) {
                        uploadCallBackListener.onSubmitFailure();
                    }
                } else {
                    ToastUtil.showToast(UploadProCallBackView.this.getContext(), "预约成功，请留意来电");
                    if (uploadCallBackListener != null) {
                        uploadCallBackListener.onSubmitSuccess();
                    }
                }
            }
        });
    }

    /**
     * A null or empty number is stored but not shown. Filling the field fires the text watcher,
     * which updates the confirm button; the cursor is moved to the end.
     */
    public void setmPhoneNum(String phoneNum) {
        phoneNumber = phoneNum;
        if (phoneEdit != null && !TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
            phoneEdit.setSelection(phoneNum.length());
        }
    }

    /**
     * Returns the first element the set's iterator yields, or -1 for a null or empty set.
     */
    private int firstSelectedIndex(Set<Integer> selected) {
        int index = -1;
        if (selected != null) {
            Iterator<Integer> iterator = selected.iterator();
            if (iterator.hasNext()) {
                index = iterator.next();
            }
        }
        return index;
    }

    public void setmUploadCallBackListener(UploadCallBackListener listener) {
        this.uploadCallBackListener = listener;
    }

    public interface UploadCallBackListener {
        void onSubmit();

        void onSubmitSuccess();

        void onSubmitFailure();
    }

    /**
     * 判断预约是否可以提交了
     */
    private boolean canSubmit() {
        // A null timeTagLayout counts as a slot chosen. The phone only has to be non-empty here;
        // the 11-character rule is applied only when confirm is tapped.
        return (timeTagLayout == null || timeTagLayout.getSelectedList().size() != 0)
                && phoneEdit.getText().length() > 0;
    }

}

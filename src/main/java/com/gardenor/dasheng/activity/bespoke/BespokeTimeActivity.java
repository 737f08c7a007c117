/*
 * Lets the user pick a day within the next fourteen days and then a time slot for that day, and
 * returns both to the caller as the extras "date" and "time" with RESULT_OK. initData builds the
 * day list and hands it to the picker. Each picker callback records the day, clears the chosen
 * time and the slot listeners, then loads that day's slots from the server. The response fills two
 * single-select tag layouts that clear each other's selection. Save succeeds only once both a day
 * and an available slot are set.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.bespoke.BespokeDateBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.callback.FastJsonCallback;
import com.gardenor.dasheng.network.resp.FastBaseResp;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.bespoke.BespokePickerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择上课时间
 */
public class BespokeTimeActivity extends AbsBaseActivity {
    private View mIvClose;
    private MyHorizontalScrollView mDateScrollView;
    private BespokePickerView mPickerView;
    private ViewGroup mSpecView;
    private TextView mSpecTipView;
    private TagFlowLayout mTimeView;
    private TagFlowLayout mTimeSpecView;
    private View mBtnSave;

    /**
     * Number of selectable days. Index 0 is today, so the range runs from today to 13 days ahead.
     */
    private final static int TOTAL_DAY = 14;

    /**
     * Created lazily on the first pass of the loop in initData and never cleared, so calling
     * initData again would append another fourteen entries.
     */
    private List<BespokeDateBean> mDateList;

    /**
     * Holds the string the picker passes as position. It is sent as the "date" request parameter
     * and returned unchanged in the result.
     */
    private String mDate;
    /**
     * Emptied on every day change, so a slot picked for an earlier day can never be saved with a
     * new day.
     */
    private String mTime;

    public final static int REQUEST_CODE = 10001;

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_bespoke_layout));
    }

    @Override
    public void init() {
        super.init();

        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);

        mDateScrollView = (MyHorizontalScrollView) findViewById(R.id.MyHScrollView_date);

        mPickerView = (BespokePickerView) findViewById(R.id.dateView);
        // The picker handles its own clicks.
        mPickerView.setOnClickListener(mPickerView);

        mSpecView = (ViewGroup) findViewById(R.id.ll_time_spec);
        mSpecTipView = (TextView) findViewById(R.id.tv_spec_tips);

        mTimeView = (TagFlowLayout) findViewById(R.id.timeView);
        mTimeSpecView = (TagFlowLayout) findViewById(R.id.timeView_spec);

        mBtnSave = findViewById(R.id.save_date_time);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        BespokeDateBean dateBean;
        // For example, i = 0 gets the label "今天" and isToday 1. Every later i takes its label,
        // day-of-month ("dd") and full date ("yyyy-MM-dd") from DensityUtil.formatDate with offset
        // i.
        for (int i = 0; i < TOTAL_DAY; i++) {
            if (mDateList == null) {
                mDateList = new ArrayList<BespokeDateBean>(TOTAL_DAY);
            }
            dateBean = new BespokeDateBean();
            if (i == 0) {
                dateBean.week = "今天";
                dateBean.isToday = 1;
            } else {
                dateBean.week = DensityUtil.formatDate(7, i);
                dateBean.isToday = 0;
            }
            dateBean.isWeeked = dateBean.checkIfWeeked();
            dateBean.date = DensityUtil.formatDate(7, i, "dd");
            dateBean.completeDate = DensityUtil.formatDate(7, i, "yyyy-MM-dd");

            mDateList.add(dateBean);
        }

        // With one selection at most, each select listener receives a set of zero or one index, so
        // only the first array element is read.
        mTimeView.setMaxSelectCount(1);
        mTimeSpecView.setMaxSelectCount(1);

        mPickerView.setCallBack((scrollX, calX_to, position) -> {
            mDate = position;
            mTime = "";
            // Listeners are detached while the new day loads so taps on the old day's tags cannot
            // set mTime. handleResponse reattaches them only on success, so after a failure the
            // tags stay inert.
            mTimeView.setOnSelectListener(null);
            mTimeSpecView.setOnSelectListener(null);
            UiUtil.showLoading(BespokeTimeActivity.this);
            requestDaySlots(position);
        });
        mPickerView.setDates(mDateList);
    }

    /**
     * 请求指定日期的可约时间段
     */
    private void requestDaySlots(String date) {
        // Sends the chosen day together with the current user id.
        Map<String, String> params = new HashMap<>(1);
        params.put("date", date);
        params.put("userId", AppState.userId);

        postRequest(ServerConfig.serverUrl + "/Search/getTimeList", params, new FastJsonCallback<FastBaseResp<TimeSlots>>() {
            @Override
            public void onSuccessBiz(FastBaseResp<TimeSlots> jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(FastBaseResp<TimeSlots> resp) {
                // Loading is dismissed before the success check, so a non-successful response also
                // ends the spinner but leaves the old adapters and no listeners.
                UiUtil.dismissLoading();
                if (resp.isSuccessful()) {
                    final TimeSlots res = resp.res;
                    TimeSlotAdapter adapter = new TimeSlotAdapter(res.slots);
                    mTimeView.setAdapter(adapter);
                    // The regular-slot section and its tip text appear only when regularSlots has
                    // entries. Otherwise the whole section is hidden.
                    if (!ListUtils.isEmpty(res.regularSlots)) {
                        mSpecView.setVisibility(View.VISIBLE);
                        TimeSlotAdapter adapter1 = new TimeSlotAdapter(res.regularSlots);
                        mTimeSpecView.setAdapter(adapter1);
                        mSpecTipView.setText(res.lineText);
                    } else {
                        mSpecView.setVisibility(View.GONE);
                    }
                    // Adapter选中监听
                    mTimeView.setOnSelectListener(selectPosSet -> selectSpecTime(res, selectPosSet));
                    mTimeSpecView.setOnSelectListener(selectPosSet -> selectRegularTime(res, selectPosSet));
                }
            }

            // Handles selections in mTimeView, whose adapter was built from res.slots. An empty
            // set (a deselect) returns early and leaves mTime as it was.
            private void selectSpecTime(TimeSlots res, Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty())
                    return;
                TagAdapter<TimeSlots.Slot> timeView1Adapter = mTimeSpecView.getAdapter();
                if (timeView1Adapter != null) {
                    // Clearing the other layout keeps at most one slot highlighted across both
                    // lists.
                    timeView1Adapter.setSelectedList((Set<Integer>) null); // 解除另一个选中
                }
                Integer[] arr_mid = selectPosSet.toArray(new Integer[0]);
                TimeSlots.Slot slot = res.slots.get(arr_mid[0]);
                // A slot whose status is not 1 leaves mTime unchanged, which is empty right after
                // a day change.
                if (slot.status == 1) {
                    mTime = slot.time;
                }
            }

            // Mirror of selectSpecTime for mTimeSpecView, whose indices map into res.regularSlots.
            // It clears mTimeView's selection instead.
            private void selectRegularTime(TimeSlots res, Set<Integer> selectPosSet1) {
                if (selectPosSet1.isEmpty())
                    return;
                TagAdapter<TimeSlots.Slot> timeViewAdapter = mTimeView.getAdapter();
                if (timeViewAdapter != null) {
                    timeViewAdapter.setSelectedList((Set<Integer>) null);
                }
                Integer[] arr_will = selectPosSet1.toArray(new Integer[0]);
                if (arr_will == null || arr_will.length <= 0) {
                    return;
                }
                TimeSlots.Slot slot1 = res.regularSlots.get(arr_will[0]);
                if (slot1.status == 1) {
                    mTime = slot1.time;
                }
            }

            @Override
            public void onErrorBiz(int errCode, String errMsg) {
                // The slot lists keep their previous content and stay without listeners, so the
                // user must pick a day again to retry.
                UiUtil.dismissLoading();
                UiUtil.showToast("获取约课时间失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            finish();
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
            break;
        case R.id.save_date_time:
            // Both values are required. mTime stays empty until an available slot is tapped after
            // the latest day change.
            if (TextUtils.isEmpty(mTime) ||
                    TextUtils.isEmpty(mDate)) {
                UiUtil.showToast2(getApplicationContext(), "请选择上课时间");
                return;
            }
            Intent data = new Intent();
            data.putExtra("date", mDate);
            data.putExtra("time", mTime);
            // The caller reads the result from the extras "date" and "time".
            setResult(RESULT_OK, data);
            finish();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-down exit after the default back handling finishes the activity.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Maps the JSON of the getTimeList response: the slots, the optional regular slots and the tip
     * text shown above them.
     */
    private static final class TimeSlots {
        @JSONField(name = "slots")
        public List<TimeSlots.Slot> slots;
        @JSONField(name = "regular_slots")
        public List<TimeSlots.Slot> regularSlots;
        @JSONField(name = "line_text")
        public String lineText;

        public static final class Slot {
            @JSONField(name = "status")
            public int status;
            @JSONField(name = "slot")
            public int slot;
            @JSONField(name = "time")
            public String time;
        }
    }

    /**
     * Builds one fixed-size cell per slot for both tag layouts.
     */
    private static class TimeSlotAdapter extends TagAdapter<TimeSlots.Slot> {

        // 每行5个条目的宽度
        private int itemWidth = (int) ((AppState.screenWidth - DisplayUtil.dip2px(AppState.application, 20.0F)) / 5.0F);

        private TimeSlotAdapter(List<TimeSlots.Slot> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, TimeSlots.Slot slot) {
            final Context context = parent.getContext();
            final FrameLayout itemLayout = new FrameLayout(context);
            final TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            textView.setGravity(Gravity.CENTER);
            textView.setText(slot.time);
            // Slots with a positive status get the selector background and mirror their parent's
            // state, so the tag layout's checked state shows on the text. Other slots get grey
            // text and no background.
            if (slot.status > 0) {
                textView.setTextColor(0xFF1E1E1E);
                textView.setBackgroundResource(R.drawable.time_item_selector);
                textView.setDuplicateParentStateEnabled(true);
            } else {
                textView.setTextColor(0xFF999999);
                textView.setBackgroundResource(0);
            }

            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The 4dp side margins leave a gap between neighbouring cells inside the fixed cell
            // width.
            itemParams.leftMargin = DisplayUtil.dip2px(context, 4.0F);
            itemParams.rightMargin = DisplayUtil.dip2px(context, 4.0F);
            itemLayout.addView(textView, itemParams);
            // Passes the state the tag layout sets on the cell's parent down to the text view.
            itemLayout.setDuplicateParentStateEnabled(true);

            // The width fits five cells per row. For example, with screenWidth 1080 and 20dp
            // converting to 60 px, itemWidth is (1080 - 60) / 5 = 204 px. Each cell is 40dp high
            // with a 10dp gap below.
            FlowLayout.MarginLayoutParams layoutParams = new FlowLayout.MarginLayoutParams(itemWidth, DisplayUtil.dip2px(context, 40.0F));
            layoutParams.bottomMargin = DisplayUtil.dip2px(context, 10.0F);
            itemLayout.setLayoutParams(layoutParams);
            return itemLayout;
         }
    }
}

/*
 * Shows the outcome of a problem report in a dialog: showResult chooses the success or failure
 * icon and texts, and uses the size of the option list to decide which contact actions appear. The
 * call-now view dials the service phone from DensityUtil. The call-back view records analytics and
 * then passes the tap on to the listener given to setmOnClickListener. Each showResult call
 * records a page view and attaches both click listeners again.
 */
package com.gardenor.ac.classlog.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Description：上报结果页
 */
public class UploadResultView extends FrameLayout {
    ImageView iconView;
    TextView titleView;
    TextView descView;
    TextView actionTipView;
    TextView callNowView;
    TextView callBackView;
    /** 电话号码 */
    String phoneNumber;
    /**
     * Receives call-back taps after the analytics events are recorded; when null, a tap only
     * records the events.
     */
    View.OnClickListener clickListener;

    public UploadResultView(@NonNull Context context) {
        this(context,null);
    }

    public UploadResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UploadResultView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dialog_upload_pro_result,this);
        iconView = (ImageView) findViewById(R.id.iv_tip_icon);
        titleView = (TextView) findViewById(R.id.tv_tip_text);
        actionTipView = (TextView) findViewById(R.id.tv_upload_action_tip);
        descView = (TextView) findViewById(R.id.tv_upload_result_tip);
        callNowView =(TextView) findViewById(R.id.tv_now_call_back);
        callBackView = (TextView) findViewById(R.id.tv_will_call_back);
    }

    /**
     * 显示结果
     * @param isSuccess 是否上报成功,true上报成功
     * @param phoneNum 电话号码
     */
    public void showResult(boolean isSuccess,List<ResultOption> list,String phoneNum){
        MobclickAgent.onEvent(getContext(), "chclick", "上报结果页面展示量");
        DataCollect.onPvEvent(getContext().getApplicationContext(), "PG_class_feedback_result");
        if (isSuccess) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_succ));
            titleView.setText("问题上报成功");
            descView.setText("感谢您的反馈，这些信息将会提交工程师分析改进上课质量");
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_fault));
            titleView.setText("问题上报失败");
            descView.setText("网络好像不太给力，请检查您的网络连接后重新尝试下吧～");
        }

        // A null or empty list shows only the call-now view; one option shows both views and a tip
        // that mentions the call-back. Two or more options match no branch, so visibilities and
        // tip text stay as the layout or an earlier call left them.
        if (list == null) {
            callNowView.setVisibility(View.VISIBLE);
            callBackView.setVisibility(View.GONE);
            actionTipView.setText("如果您需要申诉等，请拨打客服");
        } else {
            int size = list.size();
            if (size == 0) {
                callNowView.setVisibility(View.VISIBLE);
                callBackView.setVisibility(View.GONE);
                actionTipView.setText("如果您需要申诉等，请拨打客服");
            } else if (size == 1) {
                callNowView.setVisibility(View.VISIBLE);
                callBackView.setVisibility(View.VISIBLE);
                actionTipView.setText("如果您需要申诉等，请拨打客服或预约客服回电");
            }
        }

        callNowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.telPhoneCall(getContext(), DensityUtil.getServicePhone());
                //客服拨打电话
                MobclickAgent.onEvent(getContext(), "chclick", "拨打客服点击量");
                DataCollect.onClickEvent(getContext(), "CK_class_feedback_call");
            }
        });


        callBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服回拨
                MobclickAgent.onEvent(getContext(), "chclick", "预约回电点击量");
                DataCollect.onClickEvent(getContext(), "CK_class_feedback_recall");
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.phoneNumber = mPhoneNumber;
    }

    public void setmOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Takes a View visibility constant such as View.GONE, so the host can hide the call-back view
     * after showResult has shown it.
     */
    public void setTvWillCallBackVisibility(int status) {
        if (callBackView != null) {
            callBackView.setVisibility(status);
        }

    }

    /**
     * showResult reads only how many options the list holds, not these fields.
     */
    public static class ResultOption {
        public String label;
        public String value;
        public int type;
    }
}

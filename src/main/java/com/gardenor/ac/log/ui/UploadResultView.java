/*
 * Shows the outcome of a problem report: an icon, a title and a description for success or
 * failure, plus a dial-service button and a book-callback button. showResult fills the text, picks
 * which buttons are visible, logs a page view and attaches the click handlers, so it must run
 * before the buttons do anything. The booking button logs an event and then forwards the click to
 * the listener given through setmOnClickListener.
 */
package com.gardenor.ac.log.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.userevent.DataCollect;

import java.util.List;

/**
 * 视图-上报结果
 */
public class UploadResultView extends FrameLayout {

    ImageView               resultIcon;
    TextView                resultTitle;
    TextView                resultDesc;
    TextView                actionTip;
    TextView                nowCallBackView;    // 拨打客服
    TextView                willCallBackView;   // 预约回电

    String                  phoneNumber;        // 手机号

    View.OnClickListener callBackClickListener; // 预约回电点击

    public UploadResultView(@NonNull Context context) {
        this(context, null);
    }

    public UploadResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadResultView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dialog_upload_pro_result, this);
        resultIcon = (ImageView) findViewById(R.id.iv_tip_icon);
        resultTitle = (TextView) findViewById(R.id.tv_tip_text);
        actionTip = (TextView) findViewById(R.id.tv_upload_action_tip);
        resultDesc = (TextView) findViewById(R.id.tv_upload_result_tip);
        nowCallBackView = (TextView) findViewById(R.id.tv_now_call_back);
        willCallBackView = (TextView) findViewById(R.id.tv_will_call_back);
    }

    public void showResult(boolean success, List<ResultItem> items, String phone) {

        // Both analytics calls run on every showResult call, not just the first.
        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "chclick", "上报结果页面展示量");
        DataCollect.onPvEvent(getContext().getApplicationContext(), "PG_class_feedback_result");

        if (success) {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_succ));
            resultTitle.setText("问题上报成功");
            resultDesc.setText("感谢您的反馈，这些信息将会提交工程师分析改进上课质量");
        } else {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_fault));
            resultTitle.setText("问题上报失败");
            resultDesc.setText("网络好像不太给力，请检查您的网络连接后重新尝试下吧～");
        }
        // Null or empty items show only the dial button, and one item shows both. Two or more
        // items leave both buttons' visibility as it already was.
        if (items == null) {
            nowCallBackView.setVisibility(View.VISIBLE);
            willCallBackView.setVisibility(View.GONE);
            actionTip.setText("如果您需要申诉等，请拨打客服");
        } else {
            int len = items.size();
            if (len == 0) {
                nowCallBackView.setVisibility(View.VISIBLE);
                willCallBackView.setVisibility(View.GONE);
                actionTip.setText("如果您需要申诉等，请拨打客服");
            } else if (len == 1) {
                nowCallBackView.setVisibility(View.VISIBLE);
                willCallBackView.setVisibility(View.VISIBLE);
                actionTip.setText("如果您需要申诉等，请拨打客服或预约客服回电");
            }
        }

        // Listeners are set again on each call, replacing those from the previous call.
        nowCallBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.dial(getContext(), ChatUtils.servicePhone());
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "chclick", "拨打客服点击量");
                DataCollect.onClickEvent(getContext(), "CK_class_feedback_call");
            }
        });

        willCallBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "chclick", "预约回电点击量");
                DataCollect.onClickEvent(getContext(), "CK_class_feedback_recall");

                // The listener is read at click time, so it can be set before or after showResult.
                if (callBackClickListener != null) {
                    callBackClickListener.onClick(v);
                }
            }
        });
    }

    public void setmPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setmOnClickListener(View.OnClickListener callBackClickListener) {
        this.callBackClickListener = callBackClickListener;
    }

    /**
     * Lets the caller override the visibility that showResult picked, for example View.GONE to
     * hide the booking button.
     */
    public void setTvWillCallBackVisibility(int visibility) {
        if (willCallBackView != null) {
            willCallBackView.setVisibility(visibility);
        }
    }

    /**
     * showResult only uses how many of these items the list holds.
     */
    public static class ResultItem {
        public String title;
        public String subtitle;
        public int    state;
    }
}

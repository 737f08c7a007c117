/*
 * Row that shows a remaining-count tip with the count enlarged and coloured, plus a description
 * line, and sends taps on its button to a tab of the home screen. setItemData stores the bean that
 * onClick checks, so taps before binding do nothing.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.callback.ItemDataListener;

/**
 * 课程页面预约ItemView
 */
public class BespokeItemView extends BaseItemView implements View.OnClickListener,
        ItemDataListener {
    /**
     * Separate from BaseItemView's private field of the same name; only onClick reads it.
     */
    private ScheduleCourBean scheduleBean;

    private TextView remainingText;
    private TextView tipDescText;
    private TextView bespokeButton;

    public BespokeItemView(Context context) {
        super(context);
    }

    public BespokeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BespokeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout is inflated with this view as parent, so its children attach here. The whole row
     * also gets this listener, but onClick acts only on the button id.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        View view = View.inflate(context, R.layout.itemview_bespoke, this);
        remainingText = view.findViewById(R.id.tv_remaining);
        tipDescText = view.findViewById(R.id.tv_tip_desc);
        bespokeButton = view.findViewById(R.id.tv_bespoke);

        bespokeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void setItemData(ScheduleCourBean pSch) {
        if (pSch == null) {
            return;
        }
        scheduleBean = pSch;

        String tipText = pSch.tipText;
        String num = pSch.num == null ? "" : pSch.num;
        // Every '#' in tipText is replaced by num, but the spans cover only the first one,
        // starting at the length of the text before it. Example: tipText "剩余#节" with num "3" gives
        // "剩余3节" and spans 2 to 3.
        String[] ns = tipText == null ? new String[0] : tipText.split("#");
        int nsLen = ns.length;
        SpannableStringBuilder sb = new SpannableStringBuilder(
                TextUtils.isEmpty(tipText) ? "" : tipText.replace("#", num));
        // Text with no '#' is shown as it came, without spans.
        if (nsLen > 0 && tipText.indexOf('#') >= 0) {
            int start = ns[0].length();
            int end = start + num.length();
            sb.setSpan(new RelativeSizeSpan(1.25f), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.color_FF4E18)), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            remainingText.setText(sb);
        } else {
            remainingText.setText(tipText);
        }
        tipDescText.setText(pSch.tipTextDesc);
    }

    @Override
    public void onClick(View v) {
        if (scheduleBean == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.tv_bespoke:
                // Switches the home screen to its tab at index 1, reached through
                // HomeActivity.getInstance().
                HomeActivity.getInstance().switchTab(1);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a post's text through LinkTextView and sends each tapped link to a screen chosen by the
 * page type UrlParser reads from it. Recognized types open app screens, and any other type opens a
 * web page.
 */
package com.gardenor.community.post_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gardenor.community.data.ContentBean;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.UrlParser;
import com.gardenor.dasheng.view.LinkTextView;
import com.umeng.analytics.MobclickAgent;

public class PostContentTextView extends LinkTextView implements LinkTextView.LinkClickListener {

    private Context context;

    public PostContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PostContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostContentTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setClickLinkCallback(this);
        setForceHandle(true);
    }

    /**
     * A null bean keeps the current text and null or empty content clears it; passing a String
     * resolves to TextView's CharSequence setText, not back to this overload.
     */
    public void setText(ContentBean data) {
        if(data == null) {
            return;
        }
        String content = data.content;
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        setText(content);
    }

    @Override
    public void onLinkClick(String url) {
        // Every tap is logged before routing.
        MobclickAgent.onEvent(this.getContext(), "Postlinkclick");
        UrlParser parser = new UrlParser(url);
        int pageType = parser.getPageType();
        switch (pageType) {
            // Each case that reads a parameter calls parseParams before getParam.
            case 6:
                parser.parseParams();
                DisplayUtil.enterClass(context, parser.getParam("classId"));
                break;
            case 3:
                Intent intent = new Intent(getContext(), PostDetailActivity.class);
                parser.parseParams();
                intent.putExtra("post_id", parser.getParam("postId"));
                getContext().startActivity(intent);
                break;
            case 4:
                parser.parseParams();
                MobclickAgent.onEvent(getContext(),
                        "Buyway", "社区帖子页面点击购买课程");
                // This cast needs the view to have been created with an Activity context.
                PurchaseListActivity.goToOrderPageTese(parser.getParam("goodsId"), "", (Activity) getContext());
                break;
            // Opens the schedule at today's date and ignores the URL's parameters.
            case 5: {
                Intent scheduleIntent = new Intent(getContext(), CustomScheduleActivity.class);
                scheduleIntent.putExtra("schedule_date", CourseTimeFormatter.formatToday());
                getContext().startActivity(scheduleIntent);
                break;
            }
            default:
                // Any other page type opens the URL as a web page with addShareParamOnEntry set.
                GuideACACtivity.Params params = new GuideACACtivity.Params();
                params.url = url;
                params.addShareParamOnEntry = true;
                DisplayUtil.openWebPage(context, params);
                break;
        }
    }
}

/*
 * Text item of a post: it shows a ContentBean's content and turns taps on links inside it into
 * in-app navigation, chosen by AppUriParser's web type, with unknown types opened as a web page.
 */
package com.gardenor.dasheng.community.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.data.ContentBean;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.util.AppUriParser;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.LinkTextView;
import com.umeng.analytics.MobclickAgent;

public class PostContentTextView extends LinkTextView implements LinkTextView.LinkClickListener {

    private Context context;

    public PostContentTextView(Context context) {
        super(context);
        init(context);
    }

    public PostContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Registers this view as its own link callback, so every link tap arrives in onLinkClick.
     */
    private void init(Context context) {
        this.context = context;
        setClickLinkCallback(this);
        setForceHandle(true);
    }

    /**
     * A null bean leaves the current text unchanged; null or empty content shows an empty string.
     */
    public void setText(ContentBean contentBean) {
        if (null == contentBean) {
            return;
        }

        String contentStr = contentBean.content;
        setText(TextUtils.isEmpty(contentStr) ? "" : contentStr);
    }

    @Override
    public void onLinkClick(String link) {
        MobclickAgent.onEvent(getContext(), "Postlinkclick");
        AppUriParser parser = new AppUriParser(link);
        int webType = parser.getWebType();
        // 3: post, 4: buy, 5: schedule, 6: open class, others: web page
        switch (webType) {
            // Opens the schedule screen on the current date.
            case 5:
                Intent intent = new Intent(getContext(), CustomScheduleActivity.class);
                intent.putExtra("schedule_date", DateTimeUtil.getCurrentDate());
                getContext().startActivity(intent);
                break;

            case 6:
                // parsePathParams must run before getPathParam, as it does in the post and buy
                // cases.
                parser.parsePathParams();
                String classId = parser.getPathParam("classId");
                ClassLauncher.startOpenClass(context, classId);
                break;

            case 3:
                Intent intent0 = new Intent(getContext(), PostDetailActivity.class);
                parser.parsePathParams();
                intent0.putExtra("post_id", parser.getPathParam("postId"));
                getContext().startActivity(intent0);
                break;
            // The purchase page is given the context cast to an Activity, so this branch requires
            // the view to sit in an Activity.
            case 4:
                parser.parsePathParams();
                MobclickAgent.onEvent(getContext(), "Buyway", "社区帖子页面点击购买课程");
                PurchaseListActivity.goToOrderPageTese(parser.getPathParam("goodsId"), "", (Activity) getContext());
                break;
            // Any other type, including unknown ones, opens the link in the guide web screen with
            // share parameters added.
            default:
                GuideACACtivity.Params sparams = new GuideACACtivity.Params();
                sparams.url = link;
                sparams.addShareParamOnEntry = true;
                DensityUtil.startGuideActivity(context, sparams);
                break;
        }
    }
}

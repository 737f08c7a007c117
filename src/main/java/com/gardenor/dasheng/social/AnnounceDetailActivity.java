/*
 * Shows one announcement's title, relative time and body. initData reads a serialized AnnounceBean
 * from the "bean" extra. If both title and content are present, it fills the three views at once.
 * Otherwise it shows the loading animation and runs LoadNoticeTask for the bean's group and notice
 * ids, and onPostExecute fills the same views from the bean that task returns. Links tapped in the
 * body open a page through DensityUtil.openPage.
 */
package com.gardenor.dasheng.social;

import android.text.TextUtils;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.classchat.LoadNoticeTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.LinkTextView;

/**
 * 公告详情界面
 */
public class AnnounceDetailActivity extends AbsBaseActivity implements
        BaseAsyncTask.TaskCallback, LinkTextView.LinkClickListener {
    private static final String TAG = "AnnounceDetailActivity";

    private TextView mTvTitle;
    private TextView mTvTime;
    private LinkTextView mTvContent;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.announce_detail_activity));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "公告详情", "");
        mTvTitle = (TextView) findViewById(R.id.tv_detail_title);
        mTvTime = (TextView) findViewById(R.id.tv_detail_time);
        mTvContent = (LinkTextView) findViewById(R.id.tv_detail_text);
        // The content view sends link taps to onLinkClick and plain taps to this activity's click
        // listener.
        mTvContent.setClickLinkCallback(this);
        mTvContent.setOnClickListener(this);
    }

    @Override
    public void onLinkClick(String text) {
        // The tapped link text is used as the page URL, with an empty title and
        // addShareParamOnEntry set.
        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = text;
        params.addShareParamOnEntry = true;
        params.title = "";

        DensityUtil.openPage(this, params);
    }

    @Override
    public void initData() {
        super.initData();

        AnnounceBean bean = (AnnounceBean) this.getIntent()
                .getSerializableExtra("bean");
        // Without a "bean" extra the views stay empty and nothing is loaded.
        if (bean != null) {
            // If either the title or the content is empty, the whole notice is fetched again, even
            // when the other field is present.
            if (!TextUtils.isEmpty(bean.noticeTitle)&&
                    !TextUtils.isEmpty(bean.noticeContent)) {
                mTvTitle.setText(bean.noticeTitle);
                mTvTime.setText(DateTimeUtil.formatRelativeTime(bean.addTime));
                mTvContent.setText(bean.noticeContent);
            } else {
                // 重新加载消息
                startLoadingAnim();
                LoadNoticeTask task = new LoadNoticeTask(this, this, 1001,
                        bean.groupId, bean.noticeId);
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onPostExecute(Object result, int caseId) {
        // A result that arrives once the activity is finishing is dropped, so finished views are
        // never written.
        if (this.isFinishing())
            return;

        // 1001 is the case id given to LoadNoticeTask in initData.
        if (caseId == 1001) {
            stopLoadingAnim();
            // A null result stops the animation but leaves the views unchanged.
            if (result != null) {
                AnnounceBean bean = (AnnounceBean)result;
                mTvTitle.setText(bean.noticeTitle);
                mTvTime.setText(DateTimeUtil.formatRelativeTime(bean.addTime));
                mTvContent.setText(bean.noticeContent);
            }
        }
    }
}

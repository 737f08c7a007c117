/*
 * Shows one announcement's title, formatted time and content. initData reads an AnnounceBean from
 * the "bean" extra and fills the views at once when its title and content are both present.
 * Otherwise it starts the loading animation and fetches the notice by groupId and noticeId with
 * AnnounceDetailTask, whose result comes back through onPostExecute under request id 1001. Links
 * tapped in the content open a web page through onLinkClick.
 */
package com.gardenor.Social;

import android.text.TextUtils;
import android.widget.TextView;

import com.gardenor.Social.Data.AnnounceBean;
import com.gardenor.Social.task.AnnounceDetailTask;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.view.LinkTextView;

public class AnnounceDetailActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback, LinkTextView.LinkClickListener {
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
        mTvTitle = (TextView)findViewById(R.id.tv_detail_title);
        mTvTime = (TextView)findViewById(R.id.tv_detail_time);
        mTvContent = (LinkTextView)findViewById(R.id.tv_detail_text);
        // URL taps go to onLinkClick, while plain taps on the text go to this activity's onClick.
        mTvContent.setClickLinkCallback(this);
        mTvContent.setOnClickListener(this);
    }
    
    @Override
    public void onLinkClick(String url) {
        // The page opens with share parameters added on entry and with an empty title.
        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = url;
        params.addShareParamOnEntry = true;
        params.title = "";
        DisplayUtil.openWebPage(this, params);
    }
    

    @Override
    public void initData() {
        super.initData();
        AnnounceBean bean = (AnnounceBean) this.getIntent().getSerializableExtra("bean");
        // With no bean in the intent, the views stay blank and nothing is fetched.
        if (bean != null) {
            // A bean with either field empty, such as one carrying only ids, takes the fetch
            // branch.
            if (!TextUtils.isEmpty(bean.noticeTitle) && !TextUtils.isEmpty(bean.noticeContent)) {
                mTvTitle.setText(bean.noticeTitle);
                mTvTime.setText(CourseTimeFormatter.formatTime(bean.addTime));
                mTvContent.setText(bean.noticeContent);
            }
            else {
                startLoadingAnim();
                // The id 1001 here is the one onPostExecute checks before filling the views.
                new AnnounceDetailTask(this, this, 1001, bean.groupId, bean.noticeId).execute();
            }
        }
    }

    @Override
    public void onPostExecute(Object result, int requestId) {
        // Skips view updates once the activity is closing.
        if (isFinishing()) return;
        if (requestId == 1001) {
            stopLoadingAnim();
            // On a null result the animation has already stopped, but the views stay empty and no
            // message is shown.
            if (result != null) {
                AnnounceBean bean = (AnnounceBean)result;
                mTvTitle.setText(bean.noticeTitle);
                mTvTime.setText(CourseTimeFormatter.formatTime(bean.addTime));
                mTvContent.setText(bean.noticeContent);
            }
        }
    }
}

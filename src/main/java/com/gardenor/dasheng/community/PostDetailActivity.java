/*
 * Shows one community post: initData reads the post id and an exit flag from the launching intent,
 * then queryPostDetail starts a LoadPostTask that fetches the post through CommunityApi off the
 * main thread. The task reports back through onPostExecute under id 1001. That stores the result
 * in mPostInfoBean, sets the title from the first module and adds a PostDetailHeaderView to the
 * root layout. The stored bean is what the share button reads, so sharing before a successful load
 * only shows a toast. Leaving by the on-screen back button or the system back key first posts a
 * PushJumpEvent when the exit flag is set.
 */
package com.gardenor.dasheng.community;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.community.data.PostInfoBean;
import com.gardenor.dasheng.community.dialog.PostDialogManager;
import com.gardenor.dasheng.community.share.ShareHelper;
import com.gardenor.dasheng.community.view.PostDetailHeaderView;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 动态详情
 */
public class PostDetailActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
    /**
     * Intent extra keys; only POST_ID is read here, and initData closes the screen when it is
     * missing or empty.
     */
    public static final String POST_ID = "post_id"; // 动态id，必传
    public static final String COMMENT_ID = "comment_id"; // 评论id
    public static final String REPLY_ID = "reply_id"; // 回复id

    /**
     * Toast text shown both when there is no network before loading and when the load returns
     * null.
     */
    private static final String NET_ERROR = "网络连接失败了";

    private ShareHelper mSharePostManager;
    private TextView mTvLeftBack;
    private ImageView mTvRightShare;
    private View mLayoutRight;
    private TextView mTvTitle;
    /**
     * Only one detail load is kept; queryPostDetail and clearTasks cancel it and drop this
     * reference.
     */
    private LoadPostTask mQueryPostDetailTask;
    /**
     * Set on every result, including null or a non-"1" code, and read by the share handler.
     */
    private PostInfoBean mPostInfoBean;
    public String mPostId;
    /**
     * Read from the "enterHomeOnExit" extra, false by default; when true, both exit paths post
     * PushJumpEvent(true) before closing.
     */
    private boolean isEnterHomeOnExit;
    private RelativeLayout mRootContent;

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_post_detail));
    }

    @Override
    public void init() {
        super.init();
        mTvLeftBack = (TextView) findViewById(R.id.tv_post_back);
        mTvTitle = (TextView) findViewById(R.id.post_title);
        mTvRightShare = (ImageView) findViewById(R.id.post_share);
        mLayoutRight = findViewById(R.id.post_right_rl);
        // The share icon and its surrounding container both reach the same share case in onClick,
        // so either tap area works.
        mLayoutRight.setOnClickListener(this);
        mTvLeftBack.setOnClickListener(this);
        mTvRightShare.setOnClickListener(this);
        mRootContent = (RelativeLayout) findViewById(R.id.root_content);
    }

    @Override
    public void initData() {
        super.initData();
        // Keeps the title blank until the loaded module title arrives.
        mTvTitle.setText("");
        Intent intent = getIntent();
        if (intent != null) {
            mPostId = intent.getStringExtra(POST_ID);
            isEnterHomeOnExit = intent.getBooleanExtra("enterHomeOnExit", false);
        }
        // Without an id there is nothing to load, so the screen closes; the return keeps the
        // loading animation and request from starting.
        if (TextUtils.isEmpty(mPostId)) {
            UiUtil.showToast2(PostDetailActivity.this, "");
            finish();
            return;
        }
        startLoadingAnim();
        queryPostDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both cases log the same analytics event before acting.
        switch (v.getId()) {
        case R.id.tv_post_back: // 返回
        	com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "");
            onBack();
            break;
        case R.id.post_share: // 分享
        case R.id.post_right_rl: // 分享
        	com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "");
            handleSharePost(mPostInfoBean);
            break;
        default:
            break;
        }
    }

    /**
     * 分享
     */
    private void handleSharePost(PostInfoBean mPostInfoBean2) {
        // Sharing needs the loaded post body; before the load completes, after a failed load, or
        // when the response has no postsInfo, this shows a toast and stops.
        if (mPostInfoBean2 == null || mPostInfoBean2.postsInfo == null) {
            UiUtil.showToast2(PostDetailActivity.this, "");
            return;
        }
        SharePostBean sharePostBean = new SharePostBean();
        sharePostBean.fillFromPost(mPostInfoBean2.postsInfo);
        // The helper is created on the first share and reused after that.
        if (mSharePostManager == null) {
            mSharePostManager = new ShareHelper(this);
        }
        mSharePostManager.shareWithOptions(sharePostBean, true, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-view event name carries the post id, e.g. post "42" logs "PG_Post_details_42".
        DataCollect.onPvEvent(PostDetailActivity.this, "PG_Post_details_" + mPostId);
    }

    /**
     * 请求动态详情内容和评论
     */
    private void queryPostDetail() {
        // Cancelling the previous task first means two loads never both deliver results.
        if (mQueryPostDetailTask != null && !mQueryPostDetailTask.isCancelled()) {
            mQueryPostDetailTask.cancel(true);
            mQueryPostDetailTask = null;
        }
        // With no connection the request is skipped and the animation started in initData is
        // stopped.
        if (NetUtil.checkNet(this)) {
            // Task id 1001 is the value onPostExecute switches on.
            mQueryPostDetailTask = new LoadPostTask(this, this, 1001, mPostId);
            mQueryPostDetailTask.execute(new Void[0]);
        } else {
            stopLoadingAnim();
            UiUtil.showToast2(PostDetailActivity.this, NET_ERROR);
        }
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // A result arriving after the screen began closing is dropped, so no views are touched.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        switch (taskId) {
        case 1001: // 动态详情
            queryContentAndConment((PostInfoBean) result);
            break;
        }
    }

    /**
     * 更新UI
     */
    private void queryContentAndConment(PostInfoBean entity) {
        // Assigned before the checks, so a null result also clears any earlier bean.
        mPostInfoBean = entity;
        if (entity == null) {
            UiUtil.showToast2(PostDetailActivity.this, NET_ERROR);
            return;
        }
        // Any code other than "1" leaves the title empty and adds no header view, with no message.
        if (!TextUtils.equals(entity.code, "1")) {
            return;
        }
        // 取第一个模块的标题作为页面标题
        List<ModuleInfoBean> listCats = entity.moduleInfo;
        String str = "";
        // A missing or empty module list, or a null first entry, leaves the title as an empty
        // string.
        if (listCats != null && listCats.size() > 0) {
            ModuleInfoBean moduleInfo = listCats.get(0);
            if (moduleInfo != null) {
                str = moduleInfo.title;
            }
        }
        mTvTitle.setText(str);
        PostDetailHeaderView view = new PostDetailHeaderView(this);
        view.setData(entity);
        // Each call adds a new header view; queryPostDetail is called only from initData.
        mRootContent.addView(view);
    }

    /**
     * 清除任务
     */
    private void clearTasks() {
        if (mQueryPostDetailTask != null && !mQueryPostDetailTask.isCancelled()) {
            mQueryPostDetailTask.cancel(true);
            mQueryPostDetailTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending load before the base teardown; onPostExecute also checks isFinishing in
        // case a result still arrives.
        clearTasks();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open post dialog takes the back key first; only a press with no dialog showing leaves
        // the screen.
        if (PostDialogManager.getInstance().isShowing(this)) {
            PostDialogManager.getInstance().dismiss(this);
        } else {
            if (isEnterHomeOnExit) {
                EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that DensityUtil identifies as share callbacks go to ShareManager instead of the
        // base handler.
        if (DensityUtil.isShareRequest(requestCode, resultCode)) {
            ShareManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so the task holds no implicit reference to the activity; the activity and callback
     * go to the base constructor.
     */
    private static class LoadPostTask extends BaseAsyncTask {
        private String postId;

        @Override
        protected Object doInBackground(Object... params) {
            return loadPostInfo((Void[]) params);
        }

        public LoadPostTask(Activity activity, BaseAsyncTask.TaskCallback mCallback, int taskId, String postId) {
            super(activity, mCallback, taskId);
            this.postId = postId;
        }

        /**
         * Runs on the background thread via doInBackground; a JSON failure yields null, which the
         * activity reports with the network-error toast.
         */
        protected PostInfoBean loadPostInfo(Void... params) {
            try {
                return CommunityApi.fetchPostDetail(postId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 返回
     */
    private void onBack() {
        // Same exit path as onBackPressed, but reached from the on-screen back button, so no
        // dialog check happens.
        if (isEnterHomeOnExit) {
            EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
        }
        finish();
    }

}

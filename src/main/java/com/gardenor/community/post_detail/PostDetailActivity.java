/*
 * Shows one community post with its comments and handles liking, sharing, commenting, replying,
 * reporting and deleting. The post detail loads first through a background task, and its result
 * builds a new header view and CommentAdapter before the first comment page is requested over an
 * HTTP POST. Likes, reports, deletes and comment sends each run as a BaseAsyncTask, and every
 * result comes back to onPostExecute, which tells them apart by the task id given at creation
 * (1001, 1003, 1004, 1005, 1006). The mDatas list backs the adapter, and destPostCommentModel
 * holds the comment the user picked, from the click through the action sheet to the task result.
 * mCurrentPage and mLastPage let a failed page load roll the page counter back.
 */
package com.gardenor.community.post_detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;

import com.gardenor.Social.Data.SharePostBean;
import com.gardenor.Social.Data.UploadTask;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.community.SharePostManager;
import com.gardenor.community.api.CommunityApi;
import com.gardenor.community.data.CommentBean;
import com.gardenor.community.data.CommentListBean;
import com.gardenor.community.data.CommentListBean.AtModel;
import com.gardenor.community.data.CommentListBean.CommentContentModel;
import com.gardenor.community.data.CommentListBean.PostCommentModel;
import com.gardenor.community.data.ModuleInfoBean;
import com.gardenor.community.data.PostInfoBean;
import com.gardenor.community.data.PostInfoBean.PostsInfo;
import com.gardenor.community.data.PriseBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.okgo.BaseResp;
import com.gardenor.okgo.callback.JsonBizCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 社区帖子详情页
 */
public class PostDetailActivity extends AbsBaseActivity implements View.OnTouchListener, UploadTask.OnCompleteCallack,
		BaseCommentView.CommentAudioCallback, PostDetailHeaderView.OnEmptyViewClickListener,
		CommentAdapter.CommentAdapterListener, ActionSheetManager.ActionSheetListener, BaseAsyncTask.TaskCallback {
	/**
	 * Intent extra keys read in initData; the comment and reply ids are sent again as parameters
	 * with every comment page request.
	 */
	public static final String POST_ID = "post_id";
	public static final String COMMENT_ID = "comment_id";
	public static final String REPLY_ID = "reply_id";

	private static final String NET_ERROR = "网络连接失败了";
	/**
	 * Action sheet tags are paired by position with their label strings when a sheet is shown, and
	 * onItemChoosed switches on them, so each value must stay distinct; they are matched
	 * separately from the task ids used in onPostExecute.
	 */
	private static final int REPLY_COMMENT_TAG = 1000;
	private static final String REPLY_COMMENT_STR = "回复评论";
	private static final int REPORT_TAG = 1001;
	private static final String REPORT_STR = "举报";
	private static final int DELETE_COMMENT_TAG = 1002;
	private static final String DELETE_COMMENT_STR = "删除评论";
	private static final int REPORT_AD_TAG = 1003;
	private static final String REPORT_AD_STR = "广告等垃圾信息";
	/**
	 * The five report reason tags from 1003 to 1007 are shown as a second-level sheet, and
	 * onItemChoosed turns them into the reason codes "1" to "5", in list order.
	 */
	private static final int REPORT_BAG_TAG = 1004;
	private static final String REPORT_BAG_STR = "不友善内容";
	private static final int REPOST_WEIFA_TAG = 1005;
	private static final String REPOST_WEIFA_STR = "违反法律规定的内容";
	private static final int REPOST_ZHENGZHI_TAG = 1006;
	private static final String REPOST_ZHENGZHI_STR = "不宜公开讨论的政治内容";
	private static final int REPOST_OTHER_TAG = 1007;
	private static final String REPOST_OTHER_STR = "其他";
	private TextView mTvLeftBack;
	private TextView mTvTitle;
	private ImageView mTvRightShare;
	private View mLayoutRight;
	private PtrClassicFrameLayout mPtrLayout;
	private ListViewFinal mCommentList;
	private CommentAdapter mCommentAdapter;
	private CommentView mCommentView;
	// 评论列表的数据
	private List<CommentListBean.PostCommentModel> mDatas = new ArrayList<CommentListBean.PostCommentModel>();
	// 当前帖子id
	public String mPostId;
	// 评论分页，默认从第1页开始
	private int mCurrentPage = 1;
	/**
	 * Page in effect before the last refresh or load-more, restored on failure; e.g. on page 2 a
	 * load-more sets mLastPage 2 and mCurrentPage 3, and a failed reply sets mCurrentPage back to
	 * 2, so the next load-more asks for page 3 again.
	 */
	private int mLastPage = mCurrentPage;
	// 评论总页数
	private int mTotalPageNum = 5;
	private ImageView mPriseIV;
	private TextView mPriseCountTv;
	/**
	 * Local like count: seeded from postsInfo.supportNum, moved by one on each local flip, and
	 * replaced by the server count when a like reply succeeds.
	 */
	private int priseCountInt;
	/**
	 * Bottom bar holding the like and comment buttons; it is hidden while the comment input is
	 * open.
	 */
	private View mBottomLLForPC;
	private View mPriseLL;
	private View mCommentLL;
	/**
	 * Overlay shown while the comment input is open; its touch listener is this activity, which
	 * closes the input on touch.
	 */
	private View mViewTranslucent;
	/**
	 * Last post detail result; share and like check it for null before using it.
	 */
	private PostInfoBean mPostInfoBean;
	// 头部View
	private PostDetailHeaderView mHeaderView;
	private SharePostManager mSharePostManager;
	/**
	 * Each tracked task field holds at most one running task of its kind; starting a new one
	 * cancels the previous one first.
	 */
	private QueryPostDetailTask mQueryPostDetailTask;
	private PrisePostTask mPrisePostTask;

	// 评论id
	public String mCommentId;
	// 回复id
	public String mReplyId;

	/**
	 * Draft of the comment being sent, filled by doSendMessage and onUploadComplete and cleared in
	 * buildPostCommentModelLocal once the server accepts it; the fields are public and the
	 * activity itself is handed to CommunityApi.sendComment through a weak reference.
	 */
	public File mAudioFile;
	public String mAudioServerUrl;
	public int mDuration;
	public String mSendText;
	/**
	 * Comment chosen for reply, report or delete; null means a new comment goes to the post itself
	 * with no at-target.
	 */
	public PostCommentModel destPostCommentModel;
	// 当从外面进入该AC时，如果为true，当退出该AC时直接退到首页
	private boolean isEnterHomeOnExit;

	// layout资源
	@Override
	public void setLayout() {
		super.setLayout();
		setTitleState(false);
		// The content view is wrapped by initLayout from the base activity, with its title bar
		// turned off.
		setContentView(initLayout(R.layout.activity_post_detail));
	}

	@Override
	public void init() {
		super.init();

		mTvLeftBack = (TextView) findViewById(R.id.tv_post_back);
		mTvTitle = (TextView) findViewById(R.id.post_title);
		mTvRightShare = (ImageView) findViewById(R.id.post_share);
		mLayoutRight = findViewById(R.id.post_right_rl);
		// The title-bar back, share and right-area clicks all go to onClick in this class.
		mLayoutRight.setOnClickListener(this);
		mTvLeftBack.setOnClickListener(this);
		mTvRightShare.setOnClickListener(this);
		mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
		mCommentList = (ListViewFinal) findViewById(R.id.commentList);
		mBottomLLForPC = findViewById(R.id.bottomLLForPC);
		mPriseLL = findViewById(R.id.priseLL);
		mPriseIV = (ImageView) findViewById(R.id.priseImageView);
		mPriseCountTv = (TextView) findViewById(R.id.priseCount);
		mCommentLL = findViewById(R.id.commentLL);
		mCommentView = (CommentView) findViewById(R.id.commentView);
		mViewTranslucent = findViewById(R.id.view_translucent);
		mViewTranslucent.setVisibility(View.GONE);
		mViewTranslucent.setOnTouchListener(this);

		// Pull-to-refresh goes back to page 1 but remembers the current page, so a failed refresh
		// leaves the counter where it was.
		mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

			@Override
			public void onRefresh(PtrFrameLayout mPtrLayout) {
				mLastPage = mCurrentPage;
				mCurrentPage = 1;
				// 重新加载评论
				queryPostComments();
			}
		});
		// Load-more asks for the next page; updateCommentsList undoes the increment if the load
		// fails.
		mCommentList.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				mLastPage = mCurrentPage;
				mCurrentPage++;
				// 更新评论
				queryPostComments();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();

		// The title stays empty until the detail arrives and queryContentAndConment sets it from
		// the first module's title.
		mTvTitle.setText("");
		Intent intent = getIntent();
		if (intent != null) {
			mPostId = intent.getStringExtra(POST_ID);
			mCommentId = intent.getStringExtra(COMMENT_ID);
			mReplyId = intent.getStringExtra(REPLY_ID);
			// Set when the page is opened from outside the app; both exit paths then post an
			// ExitHomeEvent before leaving.
			isEnterHomeOnExit = intent.getBooleanExtra("enterHomeOnExit", false);
		}
		// A post id is required for every request made here.
		if (TextUtils.isEmpty(mPostId)) {
			ToastUtil.showToast(this, "帖子id为空");
			finish();
		}
		// 从服务端取这条帖子
		startLoadingAnim();
		queryPostDetail();
	}

	@Override
	public void setEventListener() {
		super.setEventListener();

		// The comment input reports recording and send events back to this activity through the
		// callbacks it implements.
		mCommentView.setEventListener(this);
		mPriseLL.setOnClickListener(this);
		mCommentLL.setOnClickListener(this);

	}

	/**
	 * Chains two animations on the like icon: when big_fade_out ends, small_fade_out starts; it
	 * runs whether or not a like request was sent.
	 */
	private void startPriseAnim() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.big_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.small_fade_out);
				mPriseIV.startAnimation(anim1);
			}
		});
		mPriseIV.startAnimation(anim);
	}

	/**
	 * 点击评论
	 */
	private void handleComment() {
		// 在录音时,不允许切换文字评论
		if (mCommentView != null) {
			// While voice recording is in progress the click is ignored; otherwise the hint is
			// cleared so an earlier "@name" hint from a reply is not left behind.
			if (mCommentView.isRecording()) {
				return;
			} else {
				mCommentView.setEditHint("");
			}
		}
		// Clearing the target makes the next comment a top-level comment with no at-model.
		destPostCommentModel = null;
		toCommentState();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_post_back:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "返回");
			onBack();
			break;
		case R.id.post_right_rl:
		// Both the right-side area and the share icon share; the open comment input is closed
		// first.
		case R.id.post_share:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "分享按钮");
			if (mCommentView != null) {
				toNormalState();
				mViewTranslucent.setVisibility(View.GONE);
			}
			handleSharePost(mPostInfoBean);
			break;
		case R.id.priseLL:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点赞");
			// prisePost already flips the icon and count locally before any reply, so the
			// animation plays on the new state.
			prisePost();
			startPriseAnim();
			break;
		case R.id.commentLL:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "我要评论");
			handleComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享帖子
	 */
	private void handleSharePost(PostInfoBean postInfoData) {
		// Sharing needs a loaded post with its postsInfo, which is copied into a SharePostBean for
		// the share sheet.
		if (postInfoData != null && postInfoData.postsInfo != null) {
			SharePostBean share = new SharePostBean();
			share.copyFrom(postInfoData.postsInfo);
			// 弹出分享选项
			if (mSharePostManager == null) {
				mSharePostManager = new SharePostManager(this);
			}
			mSharePostManager.showShare(share, true, true, false);
			// The listener is set on every call; when a share starts it stops any comment audio
			// that is playing.
			mSharePostManager.setSharePostListener(new SharePostManager.SharePostListener() {

				@Override
				public void onShare() {
					mCommentAdapter.stopPlaying();
				}
			});
		} else {
			ToastUtil.showToast(this, "分享数据异常,请稍后再试");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is tracked with the post id appended, so each post is counted as its own page.
		mCommentView.detachInputWatcher();
		DisplayUtil.applyTo(this);
		PageStatistics.trackPage(this, "PG_Post_details_" + mPostId);
	}

	/**
	 * Returns true so every touch on the overlay is consumed and never reaches the list below;
	 * while recording the input stays open.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MobclickAgent.onEvent(getApplicationContext(), "Forumcomment", "点击详情退出评论");
		if (!mCommentView.isRecording()) {
			toNormalState();
		}

		return true;
	}

	private void toCommentState() {
		mBottomLLForPC.setVisibility(View.GONE);
		mCommentView.setVisibility(View.VISIBLE);
		mViewTranslucent.setVisibility(View.VISIBLE);
	}

	private void toNormalState() {
		mCommentView.setVisibility(View.GONE);
		mViewTranslucent.setVisibility(View.GONE);
		mBottomLLForPC.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新赞状态
	 */
	private void updatePriseState(boolean bIsPrised) {
		if (bIsPrised) {
			mPriseIV.setImageResource(R.drawable.icon_prise_pressed);
		} else {
			mPriseIV.setImageResource(R.drawable.icon_prise_normal);
		}
	}

	/**
	 * Builds the like label: 0 or less gives "赞" with trailing spaces, 5 gives "赞 5", and 1500
	 * gives "赞 999+".
	 */
	private void updatePriseCount(int count) {
		String content = "赞   ";
		if (count > 999) {
			content = "赞 999+";
		} else if (count > 0) {
			content = "赞 " + count;
		}
		mPriseCountTv.setText(content);
	}

	/**
	 * Cancels any detail request still running, then starts one with id 1001, which onPostExecute
	 * hands to queryContentAndConment; without network it only stops the loader and shows a toast.
	 */
	private void queryPostDetail() {
		if (mQueryPostDetailTask != null && !mQueryPostDetailTask.isCancelled()) {
			mQueryPostDetailTask.cancel(true);
			mQueryPostDetailTask = null;
		}
		if (NetUtil.checkNet(this)) {
			mQueryPostDetailTask = new QueryPostDetailTask(this, this, 1001, mPostId);
			mQueryPostDetailTask.execute();
		} else {
			stopLoadingAnim();
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	/**
	 * 加载帖子评论
	 */
	private void queryPostComments() {
		// Requests the page held in mCurrentPage; callers set that page, and on success the text
		// code is copied into res.code so updateCommentsList can compare it with "1".
		if (NetUtil.checkNet(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", AppConfig.userId);
			params.put("postsId", mPostId);
			params.put("page", String.valueOf(mCurrentPage));
			params.put("commentId", mCommentId);
			params.put("replyId", mReplyId);
			postRequest(ApiConfig.baseUrl + "/Bbs/getComments", params, new JsonBizCallback() {

				@Override
				public void onSuccessBiz(Object resp) {
					@SuppressWarnings("unchecked")
					BaseResp<CommentListBean> result = (BaseResp<CommentListBean>) resp;
					handleResponse(result);
				}

				public void handleResponse(BaseResp<CommentListBean> resp) {
					stopLoadingAnim();
					if (resp.res != null) {
						// Converts the response code to a string, e.g. 1 becomes "1".
						resp.res.code = "" + resp.code;
					}
					updateCommentsList(resp.res);
					if (resp.res != null) {
						// The at-message list from the same reply goes to the header view.
						mHeaderView.setAtData(resp.res.atMsg);
					}
				}

				@Override
				public void onErrorBiz(int code, String tip) {
					stopLoadingAnim();
					// A failed request is passed on as null, which updateCommentsList treats as a
					// failed load.
					updateCommentsList(null);
				}
			});
		} else {
			// Ends the pull and restores the page, as a failed load does.
			mCommentList.onLoadMoreComplete();
			mPtrLayout.onRefreshComplete();
			mCurrentPage = mLastPage;
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	/**
	 * 点赞帖子或取消赞
	 */
	private void prisePost() {
		// The old like task is cancelled before a new one starts; the local flip below runs in
		// every case, so the icon answers the tap right away.
		if (mPrisePostTask != null && !mPrisePostTask.isCancelled()) {
			mPrisePostTask.cancel(true);
			mPrisePostTask = null;
		}
		if (NetUtil.checkNet(this)) {
			mPrisePostTask = new PrisePostTask(this, this, 1004, mPostId);
			mPrisePostTask.execute();
		}
		priseWhenNoNetwork();
	}

	/**
	 * Flips the like state and count locally from the post's current flag. prisePost calls this
	 * whether or not a request was started, and updatePrise calls it again when the reply is
	 * missing or its code is not "1", which flips the state back.
	 */
	private void priseWhenNoNetwork() {
		if (mPostInfoBean != null) {
			// Example: isSupport "0" with count 10 gives bSupport true, a count of 11, the pressed
			// icon and isSupport "1"; a second tap gives 10 and "0".
			boolean bSupport = !"1".equals(mPostInfoBean.postsInfo.isSupport);
			int incr = bSupport ? 1 : -1;
			priseCountInt += incr;

			updatePriseState(bSupport);
			updatePriseCount(priseCountInt);
			mPostInfoBean.postsInfo.isSupport = bSupport ? "1" : "0";
		}
	}

	private ReportCommentTask mReportCommentTask;

	/**
	 * reason is one of the codes "1" to "5" chosen in onItemChoosed; the report needs a selected
	 * comment and returns as task 1005.
	 */
	private void reportComment(String public_report_type) {
		if (mReportCommentTask != null && !mReportCommentTask.isCancelled()) {
			mReportCommentTask.cancel(true);
			mReportCommentTask = null;
		}
		if (destPostCommentModel == null) {
			ToastUtil.showToast(this, "请选择举报的评论");
			return;
		}
		if (NetUtil.checkNet(this)) {
			mReportCommentTask = new ReportCommentTask(this, this, 1005, destPostCommentModel.id, public_report_type);
			mReportCommentTask.execute();
		} else {
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	private DeleteCommentTask mDeleteCommentTask;

	/**
	 * destPostCommentModel stays set while the request runs, so deleteComment(String) can remove
	 * that same entry when task 1006 returns.
	 */
	private void deleteComment() {
		if (mDeleteCommentTask != null && !mDeleteCommentTask.isCancelled()) {
			mDeleteCommentTask.cancel(true);
			mDeleteCommentTask = null;
		}
		if (destPostCommentModel == null) {
			ToastUtil.showToast(this, "请选择删除的评论");
			return;
		}
		if (NetUtil.checkNet(this)) {
			mDeleteCommentTask = new DeleteCommentTask(this, this, 1006, destPostCommentModel.id);
			mDeleteCommentTask.execute();
		} else {
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Tasks map JSONException to null. Only the report's null (1005) is dropped here, as its
		// case shows success; the other cases handle null as a failure. Task ids must match those
		// passed when each task was created.
		if (this.isFinishing() || result == null && taskId == 1005) {
			return;
		}
		switch (taskId) {
		case 1001:// 更新详情视图
			// A null detail from a failed request is handled by the else branch of
			// queryContentAndConment.
			queryContentAndConment((PostInfoBean) result);
			break;

		case 1003: // 提交评论
			ToastUtil.dismissLoading();
			// addComment returns at once on null; the loading indicator was dismissed just above.
			CommentBean resultBean = (CommentBean) result;
			addComment(resultBean);
			break;
		case 1004:
			PriseBean priseResult = (PriseBean) result;
			updatePrise(priseResult);
			break;

		case 1005:
			ToastUtil.showToast(this, "举报成功");
			break;
		case 1006:
			String deleteResult = (String) result;
			deleteComment(deleteResult);
			// Runs after a delete request ends, whether or not it succeeded.
			mCommentAdapter.onCommentDeleted();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the just-posted comment on the device instead of fetching the list again, then clears
	 * the draft and target and closes the input.
	 */
	private PostCommentModel buildPostCommentModelLocal(String newId) {
		PostCommentModel ret = new PostCommentModel();
		ret.id = newId;
		ret.userId = AppConfig.userId;
		ret.userName = AppConfig.userName;
		ret.avatar = AppConfig.avatar;
		// addTime is in seconds since the epoch.
		ret.addTime = (int) (System.currentTimeMillis() / 1000);
		// The new comment goes to the top of the list, so its floor is one above the current first
		// entry; e.g. a top floor of 12 gives 13, and an empty list gives 1.
		ret.floor = mDatas.size() > 0 ? mDatas.get(0).floor + 1 : 1;
		AtModel at = null;
		if (destPostCommentModel != null) {
			at = new AtModel();
			at.postId = mPostId;
			at.userId = destPostCommentModel.userId;
			at.userName = destPostCommentModel.userName;
		}
		ret.at = at;
		CommentContentModel content = new CommentContentModel();
		if (mAudioFile != null && mAudioFile.exists()) {
			content.audioUrl = mAudioServerUrl;
			content.audioTime = mDuration;
			// The local file path is kept as well as the uploaded URL, so the recording can be
			// played from the device.
			ret.localPath = mAudioFile.getAbsolutePath();
		}
		content.txt = mSendText;
		ret.content = content;
		ret.isAudioDownloading = false;
		destPostCommentModel = null;
		mSendText = "";
		mAudioFile = null;
		mDuration = 0;
		mAudioServerUrl = null;
		toNormalState();
		return ret;
	}

	// 更新内容和评论视图
	private void queryContentAndConment(PostInfoBean resultBean) {
		// Stored before the code check, so share and like see this result whatever its code.
		mPostInfoBean = resultBean;
		if (resultBean != null) {
			if (!TextUtils.equals(resultBean.code, "1")) {
			} else {
				// 更新详情内容
				if (resultBean != null) {
					List<ModuleInfoBean> list = resultBean.moduleInfo;
					// A fixed fallback title is used when the reply has no module or the first
					// module is null.
					String tag = "51talk";
					if (list != null && list.size() > 0) {
						ModuleInfoBean moduleInfoData = list.get(0);
						if (moduleInfoData != null) {
							tag = moduleInfoData.title;
						}
					}
					mTvTitle.setText(tag);
					// A reload replaces the old header, so the list never holds two.
					if (mHeaderView != null) {
						mCommentList.removeHeaderView(mHeaderView);
					}
					// 设置头部Header
					mHeaderView = new PostDetailHeaderView(this);
					// 设置帖子数据
					mHeaderView.setData(resultBean);
					// 设置空白View点击监听事件
					mHeaderView.setmEmptyViewListener(this);
					mCommentList.addHeaderView(mHeaderView);

					// 更新点赞显示
					PostsInfo postData = resultBean.postsInfo;
					if (postData != null) {
						// A missing or unparsable supportNum gives 0.
						priseCountInt = DisplayUtil.parseInt(postData.supportNum, 0);
						updatePriseCount(priseCountInt);
						updatePriseState(TextUtils.equals(postData.isSupport, "1"));
					}
					// 更新评论信息
					if (mCommentAdapter != null) {
						// The old adapter's playback is stopped before it is replaced; the new
						// adapter takes the same mDatas list, so earlier comments stay until page
						// 1 comes back and clears them.
						mCommentAdapter.stopPlaying();
					}
					mCommentAdapter = new CommentAdapter(this, mDatas, mHeaderView);
					mCommentAdapter.setCommentListener(this);
					// The adapter is registered after lifecycle events may already have fired, so
					// it is set to resumed or paused by hand to match mResumed.
					registerLifyCycleListener(mCommentAdapter);
					mCommentList.setAdapter(mCommentAdapter);
					if (mResumed) {
						mCommentAdapter.onResume();
					} else {
						mCommentAdapter.onPause();
					}
					// Comments are requested only after the header and adapter exist, since
					// updateCommentsList and notifyDataSetChanged use both.
					queryPostComments();
				}
			}
		} else {
			stopLoadingAnim();
			// A failed detail load also rolls back the comment page counter.
			mCurrentPage = mLastPage;
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	@Override
	public void onEmptyViewClicked(View v) {
		handleComment();
	}

	/**
	 * 更新评论列表
	 */
	private void updateCommentsList(CommentListBean resultBean) {
		// Both the load-more footer and the pull-to-refresh header are ended first, whatever the
		// outcome.
		mCommentList.onLoadMoreComplete();
		mPtrLayout.onRefreshComplete();
		// A failed first-page load shows the empty view. A failed load restores the page, so the
		// next load-more asks for the same page again.
		if (resultBean == null && mCurrentPage == 1) {
			mCurrentPage = mLastPage;
			mHeaderView.setEmptyViewVisible(true);
		} else if (resultBean == null || TextUtils.equals("1", resultBean.code)) {
			if (resultBean == null) {
				mCurrentPage = mLastPage;
			}
			if (resultBean == null || resultBean.comments == null)
				return;
			// Page 1 replaces the list, and later pages are appended to it.
			if (mCurrentPage == 1) {
				mDatas.clear();
			}
			// The server's page total replaces the initial 5, which only counts before the first
			// reply.
			mTotalPageNum = resultBean.totalPage;
			mDatas.addAll(resultBean.comments);

			notifyDataSetChanged();
			// e.g. with 3 pages in total, reaching page 3 turns load-more off, while page 2 leaves
			// it on.
			if (mCurrentPage >= mTotalPageNum) {
				mCommentList.setHasLoadMore(false);
			} else {
				mCommentList.setHasLoadMore(true);
			}
		} else {
			// The page is rolled back before the check below, so code "2" shows the empty view
			// without a toast only when the restored page is 1; other codes show the server's
			// remindMsg, or NET_ERROR if it is empty.
			mCurrentPage = mLastPage;
			String code = resultBean.code;
			String msg = resultBean.remindMsg;
			if (TextUtils.isEmpty(msg)) {
				msg = NET_ERROR;
			}

			if (TextUtils.equals("2", code) && mCurrentPage == 1) {
				mCommentList.setHasLoadMore(false);
				mHeaderView.setEmptyViewVisible(true);
			} else {
				ToastUtil.showToast(this, msg);
			}
		}
	}

	/**
	 * 更新赞
	 */
	private void updatePrise(PriseBean resultBean) {
		// A missing reply or a code other than "1" flips the local state again, undoing the flip
		// made in prisePost.
		if (resultBean == null || !TextUtils.equals("1", resultBean.code)) {
			priseWhenNoNetwork();
		} else {
			boolean bIsPrised = TextUtils.equals("1", resultBean.isSupport);
			// On success the server's flag and count replace the local guess.
			priseCountInt = resultBean.count;
			updatePriseState(bIsPrised);
			updatePriseCount(priseCountInt);
			mPostInfoBean.postsInfo.isSupport = bIsPrised ? "1" : "0";
		}
	}

	private void deleteComment(String deleteResult) {
		// "1" marks a completed delete, and the selected model is removed from the list and
		// cleared.
		if (TextUtils.equals(deleteResult, "1")) {
			mDatas.remove(destPostCommentModel);
			destPostCommentModel = null;
			notifyDataSetChanged();
		} else {
			ToastUtil.showToast(this, NET_ERROR);
		}
	}

	/**
	 * 发表评论
	 */
	private void addComment(CommentBean resultBean) {
		if (resultBean == null) {
			return;
		}
		String code = resultBean.code;
		// On success the local copy goes to index 0, matching the floor numbering in
		// buildPostCommentModelLocal; on failure the draft and target are kept.
		if (TextUtils.equals("1", code)) {
			ToastUtil.showToast(getApplicationContext(), "发表成功");
			PostCommentModel newModel = buildPostCommentModelLocal(resultBean.id);
			mDatas.add(0, newModel);
			notifyDataSetChanged();
		} else {
			String msg = resultBean.remindMsg;
			if (TextUtils.isEmpty(msg)) {
				msg = NET_ERROR;
			}
			ToastUtil.showToast(getApplicationContext(), msg);
		}
	}

	/**
	 * Cancels each tracked task that has not been cancelled yet, then cancels the OkGo requests
	 * filed under this class as their tag.
	 */
	private void clearTasks() {
		if (mQueryPostDetailTask != null && !mQueryPostDetailTask.isCancelled()) {
			mQueryPostDetailTask.cancel(true);
			mQueryPostDetailTask = null;
		}
		if (mPrisePostTask != null && !mPrisePostTask.isCancelled()) {
			mPrisePostTask.cancel(true);
			mPrisePostTask = null;
		}
		if (mReportCommentTask != null && !mReportCommentTask.isCancelled()) {
			mReportCommentTask.cancel(true);
			mReportCommentTask = null;
		}
		if (mDeleteCommentTask != null && !mDeleteCommentTask.isCancelled()) {
			mDeleteCommentTask.cancel(true);
			mDeleteCommentTask = null;
		}

		OkGo.getInstance().cancelTag(getClass());
	}

	/**
	 * Shows the header's empty view when the list is empty and hides it otherwise, then refreshes
	 * the adapter; the adapter must already exist.
	 */
	private void notifyDataSetChanged() {
		if (mDatas.size() <= 0) {
			if (mHeaderView != null) {
				mHeaderView.setEmptyViewVisible(true);
			}
		} else {
			if (mHeaderView != null) {
				mHeaderView.setEmptyViewVisible(false);
			}
		}
		mCommentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		clearTasks();
		super.onDestroy();
		// The adapter is unregistered as a lifecycle listener after tasks are cancelled and the
		// base class has finished.
		unregisterLifyCycleListener(mCommentAdapter);
	}

	@Override
	public void onCommentClicked(PostCommentModel model) {
		// The model is stored before the checks so the action sheet choices act on it; a comment
		// with no user id is cleared again at once.
		destPostCommentModel = model;
		// 有用户id的评论才能回复,举报
		if (TextUtils.isEmpty(model.userId)) {
			destPostCommentModel = null;
			ToastUtil.showToast(this, "用户id不存在，无法回复");
		} else if (model.userId.equals(AppConfig.userId)) {
			// 如果是自己的评论,则显示删除
			ActionSheetManager.getInstance().show(this, Arrays.asList(DELETE_COMMENT_STR),
					Arrays.asList(DELETE_COMMENT_TAG), this, 0);
		} else {
			ActionSheetManager.getInstance().show(this, Arrays.asList(REPLY_COMMENT_STR, REPORT_STR),
					Arrays.asList(REPLY_COMMENT_TAG, REPORT_TAG), this, REPORT_TAG);
		}
	}

	@Override
	public void onReplyButtonClicked(PostCommentModel model) {
		destPostCommentModel = model;
		// 有用户id的评论才能回复
		if (TextUtils.isEmpty(model.userId)) {
			destPostCommentModel = null;
			ToastUtil.showToast(this, "用户id不存在，无法回复");
		} else {
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击回复按钮回复");
			if (destPostCommentModel != null && !TextUtils.isEmpty(destPostCommentModel.userName)) {
				mCommentView.setEditHint("@" + destPostCommentModel.userName);
			}
			toCommentState();
		}

	}

	@Override
	public void onItemChoosed(int tag) {
		// REPORT_TAG does not report yet; it opens the second sheet of five reasons, and each
		// reason tag then sends its own code.
		switch (tag) {
		case REPLY_COMMENT_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择回复");
			if (destPostCommentModel != null && !TextUtils.isEmpty(destPostCommentModel.userName)) {
				mCommentView.setEditHint("@" + destPostCommentModel.userName);
			}
			toCommentState();
			break;
		case REPORT_TAG:
			ActionSheetManager.getInstance().showSubItems(
					Arrays.asList(REPORT_AD_STR, REPORT_BAG_STR, REPOST_WEIFA_STR, REPOST_ZHENGZHI_STR, REPOST_OTHER_STR),
					Arrays.asList(REPORT_AD_TAG, REPORT_BAG_TAG, REPOST_WEIFA_TAG,REPOST_ZHENGZHI_TAG,REPOST_OTHER_TAG), 0);
			break;
		case DELETE_COMMENT_TAG:
			deleteComment();
			break;
		case REPORT_AD_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择举报");
			reportComment("1");
			break;
		case REPORT_BAG_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择举报");
			reportComment("2");
			break;
		case REPOST_WEIFA_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择举报");
			reportComment("3");
			break;
		case REPOST_ZHENGZHI_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择举报");
			reportComment("4");
			break;
		case REPOST_OTHER_TAG:
			MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "点击帖子选择举报");
			reportComment("5");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes layers one at a time: an open action sheet first, then the comment input,
		// and only then the page; while recording, back does nothing.
		if (ActionSheetManager.getInstance().isShowing(this)) {
			ActionSheetManager.getInstance().dismiss(PostDetailActivity.this);
		} else if (!mCommentView.isRecording()) {
			if (mCommentView.getVisibility() == View.VISIBLE) {
				toNormalState();
			} else {
				if (mCommentAdapter != null) {
					mCommentAdapter.stopPlaying();
				}
				// 从外部进入时，退出前通知Splash
				if(isEnterHomeOnExit){
					EventBus.getDefault().post(new SplashActivity.ExitHomeEvent(true));
				}
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onAudioStart() {
		if (mCommentAdapter != null) {
			mCommentAdapter.stopPlaying();
		}
	}

	@Override
	public void onStop(File file, int length_in_sec) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void doSendMessage(String message, File recordPath, long rec_time) {
		mSendText = message;
		mAudioFile = recordPath;
		// The cast applies before the division, so a rec_time of 4500 gives 4 seconds.
		mDuration = (int) rec_time / 1000;
		// 已经有了要发送的数据，来上传语音
		doSendComment();
	}

	/**
	 * 提交评论
	 */
	private void doSendComment() {
		// The loading indicator is dismissed when task 1003 returns in onPostExecute, or when the
		// audio upload fails.
		ToastUtil.showLoading(this);
		if (mAudioFile != null && mAudioFile.exists()) {
			UploadTask uploadTask = new UploadTask(new Object(), this, mAudioFile.getAbsolutePath());
			uploadTask.run();
		} else {
			CommentFetchTask commentFetchTask = new CommentFetchTask(this, this, 1003);
			commentFetchTask.execute();
		}
	}

	@Override
	public void onUploadComplete(boolean success, Object bindInfo, String serverMp3Path) {
		if (success) {
			// The server path is stored for the comment request and for the local copy built after
			// success.
			mAudioServerUrl = serverMp3Path;
			// 上传完成，发送服务端
			CommentFetchTask commentFetchTask = new CommentFetchTask(this, this, 1003);
			commentFetchTask.execute();
		} else {
			ToastUtil.dismissLoading();
			ToastUtil.showToast(this, NET_ERROR);
		}

	}

	/**
	 * Sends the pending comment and returns a CommentBean, or null on a JSONException, which
	 * addComment then ignores.
	 */
	private static class CommentFetchTask extends BaseAsyncTask {
		private WeakReference<PostDetailActivity> activityRef;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchComment();
		}

		public CommentFetchTask(Activity context, TaskCallback callback, int taskId) {
			super(context, callback, taskId);
			// The context must be a PostDetailActivity; it is held weakly so the task does not
			// keep a finished activity alive.
			activityRef = new WeakReference<PostDetailActivity>((PostDetailActivity) context);
		}

		protected CommentBean fetchComment(Void... arg0) {
			CommentBean resultBean;
			try {
				resultBean = CommunityApi.sendComment(activityRef);
			} catch (JSONException e) {
				e.printStackTrace();
				resultBean = null;
			}
			return resultBean;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests that DisplayUtil marks as share requests go to ShareManager; all others go to
		// the base class.
		if (DisplayUtil.isShareRequest(requestCode, resultCode))
			ShareManager.handleActivityResult(requestCode, resultCode, data);
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the post detail for one id; a JSONException gives null, which queryContentAndConment
	 * treats as a failed load.
	 */
	private static class QueryPostDetailTask extends BaseAsyncTask {
		private String postId;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestPostDetail();
		}

		public QueryPostDetailTask(Activity context, TaskCallback callback, int taskId, String id) {
			super(context, callback, taskId);
			postId = id;
		}

		protected PostInfoBean requestPostDetail(Void... arg0) {
			PostInfoBean resultBean;
			try {
				resultBean = CommunityApi.getPostDetail(postId);
			} catch (JSONException e) {
				e.printStackTrace();
				resultBean = null;
			}

			return resultBean;
		}

	}

	/**
	 * Sends one like or unlike request; null on a JSONException makes updatePrise undo the local
	 * flip.
	 */
	private static class PrisePostTask extends BaseAsyncTask {
		private String postId;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestPrise();
		}

		public PrisePostTask(Activity context, TaskCallback callback, int taskId, String id) {
			super(context, callback, taskId);
			postId = id;
		}

		protected PriseBean requestPrise(Void... arg0) {
			PriseBean resultBean;
			try {
				resultBean = CommunityApi.prisePost(postId);
			} catch (JSONException e) {
				e.printStackTrace();
				resultBean = null;
			}

			return resultBean;
		}

	}

	/**
	 * Reports one comment with a reason code; the result string is not read, and null results are
	 * dropped in onPostExecute.
	 */
	private static class ReportCommentTask extends BaseAsyncTask {
		private String commentId;
		private String reportReason;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestReport();
		}

		public ReportCommentTask(Activity context, TaskCallback callback, int taskId, String id, String type) {
			super(context, callback, taskId);
			commentId = id;
			reportReason = type;
		}

		protected String requestReport(Void... arg0) {
			String resultBean = null;
			try {
				resultBean = CommunityApi.reportComment(commentId, reportReason);
			} catch (JSONException e) {
				e.printStackTrace();
				resultBean = null;
			}
			return resultBean;
		}

	}

	/**
	 * Deletes one comment and returns the server's status string, which deleteComment(String)
	 * compares with "1".
	 */
	private static class DeleteCommentTask extends BaseAsyncTask {
		private String commentId;

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestDelete();
		}

		public DeleteCommentTask(Activity context, TaskCallback callback, int taskId, String id) {
			super(context, callback, taskId);
			commentId = id;
		}

		protected String requestDelete(Void... arg0) {
			String resultBean = null;
			try {
				resultBean = CommunityApi.deleteComment(commentId);
			} catch (JSONException e) {
				e.printStackTrace();
				resultBean = null;
			}
			return resultBean;
		}

	}

	/**
	 * Toolbar back leaves at once: unlike onBackPressed it does not check the action sheet or
	 * recording state, and it hides the input directly.
	 */
	private void onBack() {
		if (mCommentView != null) {
			mCommentView.setVisibility(View.GONE);
			mViewTranslucent.setVisibility(View.GONE);
		}
		if (mCommentAdapter != null) {
			mCommentAdapter.stopPlaying();
		}
		// 从外部进入时，退出前通知Splash
		if(isEnterHomeOnExit){
			EventBus.getDefault().post(new SplashActivity.ExitHomeEvent(true));
		}
		finish();
	}

}

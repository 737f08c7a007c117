/*
 * Hosts a web page under a top bar, loading a URL, or POSTing form data, taken from separate
 * intent extras or from a Params object that overrides most of them. Each navigation goes through
 * onProcessNextUrl. Links to .apk files go to an outside viewer, app-scheme links are sent by page
 * type to native screens, tabs or share actions, and all other links are recorded as the current
 * content URL and loaded in place. Page titles fill the header when none was given, and the
 * hideBar query flag switches the bar to an overlay. A successful share reloads the content URL
 * with an APPshared marker. Back walks the WebView history first, and leaving may start
 * HomeActivity with the push info.
 */
package com.gardenor.dasheng.activity;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.AudioActivity;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.share.ShareHelper;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.purchase.MyOrderActivity;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.util.AppUriParser;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UrlBuilder;
import com.gardenor.dasheng.view.BaseTalkTopbar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.Serializable;

public class GuideACACtivity extends AudioActivity
        implements ShareHelper.ShareCallback {
    public static final String SP_BANNER = "sp_banner";
    public static final String KEY_BANNER_SHARE = "key_banner_share";
    public static final String INVALID_TITLE_PLACEHOLDER = "";
    public static final String KEY_CONTENT = "key_content_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IMG_WIDTH = "key_img_width";
    public static final String KEY_IMG_HEIGHT = "key_img_height";
    public static final String KEY_CAN_SHARE = "key_can_share";
    public static final String KEY_IMG = "key_img_url";
    public static final String KEY_SHARE_TEXT = "key_share_text";
    public static final String KEY_PUSH_INFO = "key_push_info";
    public static final String KEY_ENTER_HOME_ON_EXIT = "key_enter_home_on_exit";

    /**
     * Extra key for a Params object; when present, its url, title, formData, pushInfo and
     * enterHomeOnExit replace the values read from the separate extras, while the banner flag,
     * image and share text still come from the extras.
     */
    public static final String KEY_PARAMS = "key_params";

    /**
     * Serializable bundle of launch options passed under KEY_PARAMS; initData copies five of its
     * fields into the activity state.
     */
    public static class Params implements Serializable {

        private static final long serialVersionUID = 958740931456798862L;
        public String title = "";
        public boolean addShareParamOnEntry = false;
        public String url = "";
        public String eventName = "";
        public boolean supportBuy = false;
        public byte[] formData = null;
        public boolean enterHomeOnExit = false;
        public String pushInfo = "";
    }

    // topBar
    private BaseTalkTopbar mTopBar;
    // 标题文本
    protected TextView mTvTitle;
    public WebView mWebView;
    // 当前传过来的地址
    private String mContentUrl = "";
    // 当前传过来的标题
    private String mTitle = "";
    // 当前最后的标题
    private String mCurrTitle = "";
    // 图片地址
    private String mImgUrl = "";
    // 分享文字
    private String mShareText = "";
    // 布局中关闭
    private TextView mTvClose;
    // 推送信息
    private String mPushInfo;
    /**
     * When non-null, loadUrl POSTs these bytes instead of issuing a GET; it comes from the
     * "key_url_form_data" extra or Params.formData.
     */
    protected byte[] mFormData;
    /**
     * When true, handlePush starts HomeActivity even without push info, and leaving by back or the
     * top-left button also posts a PushJumpEvent.
     */
    protected boolean mEnterHomeOnExit;

    //分享图标
    private View mShare;
    /**
     * Created lazily by getSharePostManager so the share callback is registered only once per
     * instance.
     */
    private ShareHelper mSharePostManager;
    /**
     * Passed to the share helper as its share flag when the share icon is tapped; every
     * intercepted navigation resets it to false.
     */
    private boolean mBannerShare;
    private ShareDialog mShareDialog;
    private ShareManager mShareManager;
    private Bitmap mDefaultThumbnail;
    private SocializeListeners.SnsPostListener mSnsPostListener;
    private TextView mTvBack;

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        View view = initLayout(R.layout.activity_ac_guide);
        setContentView(view);
    }

    /**
     * Binds the views; this must run before initData, which uses the title, WebView, share, back
     * and close views.
     */
    @Override
    public void init() {
        super.init();
        mTopBar = (BaseTalkTopbar) findViewById(R.id.rl_ac_guide);
        mTvTitle = (TextView) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.web_ac_guide);
        mTvBack = (TextView) findViewById(R.id.tv_acguide_back);
        mTvClose = (TextView) findViewById(R.id.tv_close_wv);
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(this);
    }

    /**
     * Returns true only when the hideBar query parameter equals "1"; for an auto-login URL the
     * check applies to the URL in its link parameter instead, so a link pointing at a page with
     * hideBar=1 gives true. An empty input, a missing link, a hideBar of 0 or absent, or a parse
     * exception all give false.
     */
    public boolean isHiddenBar(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(url.contains("/User/userAutoLogin")) {
                String link = uri.getQueryParameter("link");
                if(TextUtils.isEmpty(link)) {
                    return false;
                }
                uri = Uri.parse(link);
            }
            return TextUtils.equals(uri.getQueryParameter("hideBar"), "1");
        } catch (Exception e) {
            LevelLogger.error("h5", e.getMessage());
            return false;
        }
    }

    /**
     * On API 19 and later, switches between an overlay layout (transparent bar, no divider, title
     * hidden, WebView no longer placed below the bar so it fills from the top) and the normal
     * layout (white bar, divider, title shown, WebView below the bar); below API 19 nothing
     * changes.
     */
    private void fitKitKatTitle(boolean hide) {
        if(Build.VERSION.SDK_INT >= 19) {
            // vis is true when the title is already hidden; if that already matches the requested
            // state, the method returns early and avoids a relayout on every page start.
            boolean vis = mTvTitle.getVisibility() == View.GONE;
            if(vis == hide) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            if(hide) {
                mTopBar.setBackgroundColor(Color.TRANSPARENT);
                mTopBar.setHasBottonLine(false);
                mTvTitle.setVisibility(View.GONE);
                params.removeRule(RelativeLayout.BELOW);
            } else {
                mTopBar.setBackgroundColor(Color.WHITE);
                mTopBar.setHasBottonLine(true);
                mTvTitle.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.rl_ac_guide);
            }
            // Needed so the added or removed BELOW rule takes effect on screen.
            mWebView.requestLayout();
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent mIntent = getIntent();
        String img = "";
        if(mIntent != null) {
            // Separate extras are read first, and a Params object, if present, then overrides
            // them.
            mBannerShare = mIntent.getBooleanExtra(KEY_BANNER_SHARE, false);
            mContentUrl = mIntent.getStringExtra(KEY_CONTENT);
            mTitle = mIntent.getStringExtra(KEY_TITLE);
            mFormData = getIntent().getByteArrayExtra("key_url_form_data");
            mCurrTitle = mTitle;
            img = mIntent.getStringExtra(KEY_IMG);
            mShareText = mIntent.getStringExtra(KEY_SHARE_TEXT);
            mPushInfo = mIntent.getStringExtra(KEY_PUSH_INFO);
            mEnterHomeOnExit = mIntent.getBooleanExtra(KEY_ENTER_HOME_ON_EXIT, false);
            Params params = (Params) mIntent.getSerializableExtra(KEY_PARAMS);
            if(params != null) {
                mContentUrl = params.url;
                mTitle = params.title;
                mFormData = params.formData;
                mCurrTitle = mTitle;
                mPushInfo = params.pushInfo;
                mEnterHomeOnExit = params.enterHomeOnExit;
            }
        }
        mShare.setVisibility(View.INVISIBLE);
        // Missing or empty share text falls back to the default sentence, which onProcessNextUrl
        // also restores on each navigation.
        if(mShareText == null || mShareText.length() == 0) {
            mShareText = "我在SpeakHub上发现一篇很有意思的文章，你也看看吧";
        }
        if(img != null && img.length() != 0) {
            mImgUrl = img;
        }
        // With no URL from the extras or Params, a fixed guide page is loaded.
        if(StringUtil.isEmpty(mContentUrl)) {
            mContentUrl = "http://www.speakhub.example/m/guide_mobileAC.php";
        }
        // The header shows the title shortened by reSetTitle; if mTitle is empty, the page-title
        // callbacks replace it later.
        mTvTitle.setText(reSetTitle(mTitle));

        WebSettings settings = mWebView.getSettings();
        // 设置是否允许webview使用JavaScript脚本
        settings.setJavaScriptEnabled(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        // CookieManager is process-wide, so this setting also applies to other WebViews in the
        // app.
        CookieManager.getInstance().setAcceptCookie(true);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setSupportMultipleWindows(false);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);

        settings.setAppCacheEnabled(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        loadUrl(mContentUrl);

        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new TitleChromeClient());

        mTvBack.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
    }

    /**
     * Uses a GET when no form data is held and a POST of mFormData otherwise; mFormData is kept,
     * so every later call, including the reload after a share, also POSTs.
     */
    protected void loadUrl(String url) {
        if(mFormData == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.postUrl(url, mFormData);
        }
    }

    /**
     * Null becomes empty, and titles of 10 or more characters are cut to their first 10 plus
     * "...". A 12-character title becomes 13 characters, and a title of exactly 10 characters
     * still gets "..." appended.
     */
    private String reSetTitle(String mTitle) {
        if(mTitle == null) {
            mTitle = "";
        }
        if(mTitle.length() >= 10) {
            mTitle = mTitle.substring(0, 10) + "...";
        }
        return mTitle;
    }

    /**
     * Forwards the lifecycle so the WebView resumes its processing together with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
    }

    /**
     * Pauses the WebView's extra processing, such as JavaScript and media, while the activity is
     * not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    /**
     * Loads about:blank before destroy so the current page stops its scripts and media before the
     * WebView is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebView.loadUrl("about:blank");
        mWebView.destroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return onProcessNextUrl(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            GuideACACtivity.this.onReceivedError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Re-evaluated at every page start, so the bar layout follows the hideBar flag of each
            // page, including redirects.
            fitKitKatTitle(isHiddenBar(url));
        }

        /**
         * Only when no title was supplied, or a navigation cleared it, is the page title shown.
         * mCurrTitle keeps the full title for sharing, and mTitle is set to null so each later
         * page's title replaces the header again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if(mTitle == null || mTitle.length() == 0) {
                mTitle = view.getTitle();
                mTvTitle.setText(reSetTitle(view.getTitle()));
                mCurrTitle = mTitle;
                mTitle = null;
            }
        }
    }

    /**
     * Applies the same title rule as onPageFinished, but runs as soon as the page reports its
     * title, so the header can update before loading ends.
     */
    private class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(mTitle == null || mTitle.length() == 0) {
                mTitle = view.getTitle();
                mTvTitle.setText(reSetTitle(view.getTitle()));
                mCurrTitle = mTitle;
                mTitle = null;
            }
        }
    }

    /**
     * Hook for subclasses; PageClient forwards load errors here, and by default nothing happens.
     */
    protected void onReceivedError() { }

    /**
     * Resets the share state for the next page, then sorts the URL into one of three routes: an
     * app download, a native app-scheme action, or a normal page. Returns true when the navigation
     * is handled outside the WebView.
     */
    protected boolean onProcessNextUrl(WebView view, String url) {
        mImgUrl = "";
        mBannerShare = false;
        // Clearing mTitle here lets the title callbacks fill the header from the next page.
        mTitle = "";
        mShareText = "我在SpeakHub上发现一篇很有意思的文章，你也看看吧";
        // For example, a path ending in .apk, or one with .apk followed by a query, is handed to
        // ACTION_VIEW so another app handles the download.
        if(url.endsWith(".apk") || url.contains(".apk?")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
        AppUriParser uriParser = new AppUriParser(url);
        if(uriParser.isAppScheme()) {
            int type = uriParser.getAppPageType();
            if(type == 0) { // 老师详情
                com.umeng.analytics.MobclickAgent.onEvent(this, "BannerToTeacher");
                String teacherId = uriParser.getQueryParam("id");
                Intent intent = new Intent(GuideACACtivity.this, TeacherDetailActivity.class);
                intent.putExtra("coll_tea_id", teacherId);
                startActivity(intent);
                return true;
            } else if(type == 1) { // 我的收藏
                com.umeng.analytics.MobclickAgent.onEvent(this, "BannerToCollection");
                Intent intent = new Intent(GuideACACtivity.this, MyCollectTeacherActivity.class);
                startActivity(intent);
                return true;
            } else if(type == 2) {
                // 体验课
                Intent intent = new Intent(GuideACACtivity.this, TestCourseActivity.class);
                intent.putExtra("experience", true);
                startActivity(intent);
                AppState.scrollPosition = 0;
                return true;
            } else if(type == 8) { // 首页
                // The activity is finished after the tab switch so this page does not stay on the
                // back stack.
                DensityUtil.openTabHome(this);
                finish();
                return true;
            } else if(type == 9) { // 个人中心
                DensityUtil.openTabMine(this);
                finish();
                return true;
            } else if(type == 3) { // 文章详情
                Intent intent = new Intent(getContext(), PostDetailActivity.class);
                // 先解析params，再从中取postId
                uriParser.parsePathParams();
                String postId = uriParser.getPathParam("postId");
                intent.putExtra("post_id", postId);
                startActivity(intent);
                return true;
            } else if(type == 6) { // 打开教室
                uriParser.parsePathParams();
                String roomNo = uriParser.getPathParam("classId");
                ClassLauncher.startOpenClass(this, roomNo);
                return true;
            } else if(type == 14) {
                CourseLauncher.openCourse(this, 0);
                return true;
            } else if(type == 15) {
                CourseLauncher.openCourse(this, 1);
                return true;
            } else if(type == 16) { // 订单列表
                Intent intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                return true;
            } else if(uriParser.isShareType()) { // 社区分享相关
                mSharePostManager = getSharePostManager();
                SharePostBean mSharePostBean = new SharePostBean();
                mSharePostBean.shareImgUrl = uriParser.getQueryParam("imgUrl");
                mSharePostBean.shareTitle = uriParser.getQueryParam("title");
                mSharePostBean.shareText = uriParser.getQueryParam("descrption");
                mSharePostBean.shareUrl = uriParser.getQueryParam("url");
                if(!TextUtils.isEmpty(uriParser.getQueryParam("sharetype"))) {
                    try {
                        mSharePostBean.sharetype = Integer.valueOf(uriParser.getQueryParam("sharetype"));
                    } catch (NumberFormatException e) {
                        LevelLogger.error("h5", e.getMessage());
                    }
                }
                mSharePostBean.bigImageUrl = uriParser.getQueryParam("bigImageUrl");
                if(type == 10) {
                    mSharePostManager.shareToPlatform(SHARE_MEDIA.QQ, mSharePostBean);
                } else if(type == 11) {
                    mSharePostManager.shareToPlatform(SHARE_MEDIA.WEIXIN, mSharePostBean);// 微信
                } else if(type == 12) {
                    mSharePostManager.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, mSharePostBean);// 微信朋友圈
                } else if(type == 13) {
                    mSharePostManager.shareToPlatform(SHARE_MEDIA.SINA, mSharePostBean);
                }
                return true;
            }
        } else {
            // Only URLs outside the app scheme become mContentUrl, the URL that the share button
            // and the APPshared reload use.
            mContentUrl = url;
        }
        // App-scheme URLs of an unhandled type also reach this line, so the WebView loads them
        // while mContentUrl stays unchanged.
        return false;
    }

    private ShareHelper getSharePostManager() {
        if(mSharePostManager == null) {
            mSharePostManager = new ShareHelper(this);
            mSharePostManager.setShareCallback(this);
        }
        return mSharePostManager;
    }

    /**
     * Maps the platform to a short code and reloads the content URL with APPshared set to it; for
     * example, a WEIXIN_CIRCLE share of page P loads P with APPshared=PYQ added. Any other
     * platform returns without reloading.
     */
    @Override
    public void onSharePostSuccess(SHARE_MEDIA platform, int status, SocializeEntity entity) {
        String type = "";
        if(platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // 微信朋友圈
            type = "PYQ";
        } else if(platform == SHARE_MEDIA.WEIXIN) {
            // 微信好友
            type = "WXHY";
        } else if(platform == SHARE_MEDIA.SINA) {
            // 新浪微博
            type = "WB";
        } else if(platform == SHARE_MEDIA.QQ) {
            // qq好友
            type = "QQHY";
        } else if(platform == SHARE_MEDIA.QZONE) {
            // qq空间
            type = "QQKJ";
        } else {
            return;
        }
        UrlBuilder builder = new UrlBuilder(mContentUrl);
        builder.addParam("APPshared", type);
        loadUrl(builder.build());
    }

    /**
     * Starts HomeActivity with the push info when there is push info or the exit-to-home flag is
     * set, and does nothing otherwise; callers still finish this activity themselves.
     */
    private void handlePush(String pushInfo) {
        if(!mEnterHomeOnExit && TextUtils.isEmpty(pushInfo)) {
            return;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notiInfo", pushInfo);
        startActivity(intent);
    }

    /**
     * With history, steps back and shows the close button so the user can leave in one tap.
     * Without history, exits through handlePush, posts a PushJumpEvent when flagged, and finishes.
     */
    @Override
    protected void onTopLeftClicked() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
            mTvClose.setVisibility(View.VISIBLE);
        } else {
            handlePush(mPushInfo);
            if(mEnterHomeOnExit) {
                EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.tv_acguide_back:
                onTopLeftClicked();
                break;
            // Close skips the history and exits at once; unlike back, it posts no PushJumpEvent.
            case R.id.tv_close_wv:
                handlePush(mPushInfo);
                GuideACACtivity.this.finish();
                break;
            case R.id.share:// 分享
                // The share uses the current page state: the full untruncated title, the default
                // or extra share text, and the last non-app-scheme URL.
                SharePostBean mSharePostBean = new SharePostBean();
                mSharePostBean.shareImgUrl = mImgUrl;
                mSharePostBean.shareTitle = mCurrTitle;
                mSharePostBean.shareText = mShareText;
                mSharePostBean.shareUrl = mContentUrl;
                mSharePostManager = getSharePostManager();
                mSharePostManager.setShareFlag(mBannerShare);
                mSharePostManager.share(mSharePostBean);
                break;
        }
    }

    /**
     * Results of share requests go to ShareManager's static handler; all other results go to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(DensityUtil.isShareRequest(requestCode, resultCode)) {
            ShareManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is always consumed: it walks the WebView history or exits the same way as the top-left
     * button, while other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            mTvClose.setVisibility(View.VISIBLE);
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_BACK) {
            handlePush(mPushInfo);
            if(mEnterHomeOnExit) {
                EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShareCompete(SHARE_MEDIA platform) {
    }
}

/*
 * Shows an invite page in a WebView and lets the user share an invite link to social platforms.
 * initData loads the page URL from the launching Intent, or DEFAULT_URL when none is given. It
 * then fills a SharePostBean from the Intent extras, using fixed defaults for any that are
 * missing, and hands it to a ShareManager. The share buttons then push that prepared content to
 * one platform each. A nested WebViewClient hands .apk links to other apps and forwards load
 * errors to a protected hook.
 */
package com.gardenor.dasheng.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class InviteFriendsActivity extends AbsBaseActivity {


    /**
     * Fallback for both the page loaded in the WebView and the share link when the Intent supplies
     * none.
     */
    private static final String DEFAULT_URL = "http://mobile.example";

    private WebView mInviteWebView;

    private View mLayoutInvite;

    private TextView mTvSharePyq;
    private TextView mTvShareWechat;
    private TextView mTvShareQQ;
    private TextView mTvShareWeibo;
    private TextView mTvShareClass;

    /**
     * Created in buildShareData during initData, and later used by onClick to share to the chosen
     * platform.
     */
    private ShareManager mShareManager = null;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.acitvity_invite_friends));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "邀请好友");
        mInviteWebView = (WebView) findViewById(R.id.invite_web_view);
        mLayoutInvite = findViewById(R.id.invite_share_ll);
        mTvSharePyq = (TextView) findViewById(R.id.invite_share_pyq);
        mTvShareWechat = (TextView) findViewById(R.id.invite_share_wechat);
        mTvShareQQ = (TextView) findViewById(R.id.invite_share_qq);
        mTvShareWeibo = (TextView) findViewById(R.id.invite_share_weibo);
        mTvShareClass = (TextView) findViewById(R.id.invite_share_class);

        // All five share buttons are routed to this activity's onClick, which switches on the view
        // id.
        mTvSharePyq.setOnClickListener(this);
        mTvShareWechat.setOnClickListener(this);
        mTvShareQQ.setOnClickListener(this);
        mTvShareWeibo.setOnClickListener(this);
        mTvShareClass.setOnClickListener(this);

        // Runs after mInviteWebView has been looked up, because it configures that view.
        initWebView();
    }

    /**
     * Enables JavaScript, cookies, form saving, zoom and the app-cache, database and DOM storage
     * features. It also installs the two client classes, so that URL interception and error
     * forwarding apply before initData loads any page.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mInviteWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);

        // Together with overview mode, lays the page out at its viewport width and then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // Plugin state is only set on releases newer than FROYO (API 8).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // With multiple windows off, links that ask for a new window load in this same WebView.
        webSettings.setSupportMultipleWindows(false);

        mInviteWebView.setLongClickable(true);
        mInviteWebView.setScrollbarFadingEnabled(true);
        mInviteWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mInviteWebView.setDrawingCacheEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mInviteWebView.setWebViewClient(new InviteWebViewClient());
        mInviteWebView.setWebChromeClient(new InviteWebChromeClient());
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // With no Intent, the user sees a network error toast and nothing is loaded, so no share
        // data is built.
        if (null == intent) {
            UiUtil.showToast2(getApplicationContext(), "网络连接异常，请稍后再试");
            return;
        }

        String joinUrl = intent.getStringExtra("url");
        // An empty or null "url" extra falls back to DEFAULT_URL.
        mInviteWebView.loadUrl(TextUtils.isEmpty(joinUrl) ? DEFAULT_URL : joinUrl);

        String share_url = intent.getStringExtra("share_url");
        String share_title = intent.getStringExtra("share_title");
        String share_content = intent.getStringExtra("share_content");
        String share_img = intent.getStringExtra("share_img");

        SharePostBean bean = new SharePostBean();
        bean.shareImgUrl = share_img;
        // The bundled share icon is decoded only when the bean has neither a thumbnail nor an
        // image URL, so a supplied image URL always takes precedence.
        if (null == bean.defaultThumbnail && TextUtils.isEmpty(bean.shareImgUrl)) {
            bean.defaultThumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.icon_for_share);
        }
        // Each missing or empty extra is replaced by a fixed default title, text or link.
        bean.shareTitle = TextUtils.isEmpty(share_title) ? "邀好友报名学习，赚次卡" : share_title;
        bean.shareText = TextUtils.isEmpty(share_content) ? "快来领取你的免费英语课 | Acme 学堂" : share_content;
        bean.shareUrl = TextUtils.isEmpty(share_url) ? DEFAULT_URL : share_url;
        buildShareData(bean);
    }

    /**
     * Builds a fresh ShareManager, registers its platforms, and stores the share content. It does
     * not share yet; onClick later picks the platform.
     */
    private void buildShareData(SharePostBean bean){
        mShareManager = new ShareManager(InviteFriendsActivity.this);
        mShareManager.initPlatforms();
        // The share URL acts as a format pattern, and AppState.userId fills its first %s. For
        // example, "…?uid=%s" with user id 42 becomes "…?uid=42". A URL without a specifier is
        // unchanged, and any literal % in it must be written as %%.
        String shareUrl = String.format(bean.shareUrl, AppState.userId);
        mShareManager.shareWithUrl(bean.shareTitle, bean.shareText, bean.shareImgUrl, shareUrl, true);
    }

    /**
     * Reports the outcome of a share to the user. The listener is passed with every platform share
     * in onClick.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
            // Status 200 means the share succeeded and 40000 means the user cancelled. Every other
            // code is shown as a failure.
            if (arg1 == 200) {
                UiUtil.showToast2(getApplicationContext(), "分享成功");
            } else if (arg1 == 40000) {
                UiUtil.showToast2(getApplicationContext(), "分享取消");
            } else {
                UiUtil.showToast2(getApplicationContext(), "分享失败，请重试");
            }
        }

        @Override
        public void onStart() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_share_pyq:
                mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
                break;
            case R.id.invite_share_wechat:
                mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN, mSnsPostListener);
                break;
            case R.id.invite_share_qq:
                mShareManager.shareToMedia(SHARE_MEDIA.QQ, mSnsPostListener);
                break;
            case R.id.invite_share_weibo:
                mShareManager.shareToMedia(SHARE_MEDIA.SINA, mSnsPostListener);
                break;
            case R.id.invite_share_class:
                break;
            default:
                // Ids not handled here, such as the title's back button, fall through to the base
                // activity.
                super.onClick(v);
                break;
        }
    }

    /**
     * Routes page navigation through onProcessNextUrl and passes load errors to the activity's
     * onReceivedError hook.
     */
    private class InviteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself.
            return onProcessNextUrl(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Calls the activity's protected hook, which does nothing here unless a subclass
            // overrides it.
            InviteFriendsActivity.this.onReceivedError();
        }
    }

    private class InviteWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * 拦截URL，特殊处理
     */
    protected boolean onProcessNextUrl(WebView view, final String url) {
        if (url.endsWith(".apk") || url.contains(".apk?")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
            return true;
        }
        // Every other URL keeps loading inside the WebView.
        return false;
    }

    protected void onReceivedError() {
    }

}

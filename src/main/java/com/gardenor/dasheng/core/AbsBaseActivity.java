/*
 * Base screen that runs a fixed startup sequence and builds a shared page shell around each
 * screen's own layout. onCreate registers the screen with the application's activity manager,
 * optionally subscribes to EventBus, tells the lifecycle listeners, then calls the template steps
 * in order. initLayout puts the subclass layout inside a shell with a title bar and ViewStubs for
 * a link-error page and two loading views. The cached network flags decide whether that content
 * starts hidden behind the error page. Loading, error and page-state helpers switch visibility
 * between the content view and these overlays. Requests go out tagged with the screen's class, and
 * onDestroy cancels them by that tag.
 */
package com.gardenor.dasheng.core;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.MemoryConditionListener;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.network.callback.BaseBizCallback;
import com.gardenor.dasheng.util.WeakSet;
import com.gardenor.dasheng.view.BaseTalkTopbar;

import java.util.Map;

import skin.support.app.SkinCompatActivity;

public class AbsBaseActivity extends SkinCompatActivity implements
        View.OnClickListener, MemoryConditionListener {
    /**
     * Stage codes for notifyListeners. Any other value reaches the switch's default branch, which
     * returns before a single listener is called.
     */
    public static final int CALLBACK_TYPE_ONCREATE = 0;
    public static final int CALLBACK_TYPE_ONRESUME = 1;
    public static final int CALLBACK_TYPE_ONPAUSE = 2;
    public static final int CALLBACK_TYPE_ONSTOP = 3;
    public static final int CALLBACK_TYPE_ONDESTROY = 4;

    // 隐藏内容区域
    public static final int FLAG_CONTENT_VISIBILITY_INVISIBLE = View.GONE;
    // 显示内容区域
    public static final int FLAG_CONTENT_VISIBILITY_VISIBLE = View.VISIBLE;
    // 不改变内容区域的可见性
    public static final int FLAG_CONTENT_VISIBILITY_UNCHANGED = 424105528;

    /**
     * 标题栏左侧
     */
    private View ll_left;
    /**
     * 标记是否强制设置竖屏(default)
     */
    private boolean mForceVertical = true;

    /**
     * onCreate reads this flag, so set it before AbsBaseActivity.onCreate reaches the orientation
     * check. Setting it later has no effect on the current screen.
     */
    protected void setForceVertical(boolean forceVertical) {
        mForceVertical = forceVertical;
    }

    /**
     * activity生命周期监听集合
     */
    private WeakSet<ActivityLifeCycleListener> mLifeCycleListeners;

    /**
     * The set is created on the first registration. A listener added after onCreate has run never
     * gets that screen's onCreate callback.
     */
    public void registerLifyCycleListener(ActivityLifeCycleListener listener) {
        if (mLifeCycleListeners == null) {
            mLifeCycleListeners = new WeakSet<ActivityLifeCycleListener>();
        }
        mLifeCycleListeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever registered.
     */
    public void unregisterLifyCycleListener(ActivityLifeCycleListener listener) {
        if (mLifeCycleListeners != null) {
            mLifeCycleListeners.remove(listener);
        }
    }

    protected void showOptionDialog(String message, String btn1Text, String btn2Text) {
        showOptionDialog(message, btn1Text, btn2Text, "温馨提示");
    }

    /**
     * Returns early while an earlier dialog is still showing. Otherwise it builds a new
     * CustomDialog and replaces mDialogBuilder with it.
     */
    protected void showOptionDialog(String message, String btn1Text, String btn2Text, String title) {
        if (!isFinishing() && mDialogBuilder != null && mDialogBuilder.isShowing()) {
            return;
        }
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        mDialogBuilder.setTitleText(title).setTitleColor("#020202").setMessage(message)
                .setMessageColor("#000000").setEffectType(Effectstype.FadeIn)
                .setBackCancelable(false).setPositiveButton(btn1Text)
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subclass hook runs first, then the dialog is dismissed. The default
                        // hooks dismiss it too, and dismiss() swallows any exception from the
                        // second call.
                        onOptionDlgBtn1Clicked();
                        dismiss(mDialogBuilder);
                    }
                });
        // An empty or null btn2Text gives a dialog with only the positive button.
        if (!TextUtils.isEmpty(btn2Text)) {
            mDialogBuilder.setNegativeButton(btn2Text).setNegativeButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionDlgBtn2Clicked();
                    dismiss(mDialogBuilder);
                }
            });
        }
        // Shows the dialog only while the screen is not finishing.
        if (!isFinishing() && !mDialogBuilder.isShowing()) {
            mDialogBuilder.show();
        }
    }

    /**
     * Default hooks just close the dialog. Override them to act on the button the user chose.
     */
    protected void onOptionDlgBtn1Clicked() {
        dismiss(mDialogBuilder);
    }

    protected void onOptionDlgBtn2Clicked() {
        dismiss(mDialogBuilder);
    }

    /**
     * 标题栏右侧
     */
    private View ll_right;
    private TextView mTvLeft;
    private ImageView mSeaTvLeft;
    private TextView mSeaTvRight;
    private TextView mTvRight;
    private TextView mTvLoging;
    private View mNormalTitle;
    private TextView mTvTitle;
    protected BaseTalkTopbar mDefTitle; // 默认标题栏
    private LinearLayout mMiddleLayout; // 中间的自定义区域

    private View mUpperView; // 页面核心内容
    private ViewGroup mLlBase; // 用来显示base_activity中使用的布局顶级父容器

    private ViewStub mSearchTeacherStub; // 查找老师的标题
    // 网络错误提示stub
    private ViewStub mLinkErrorStub;
    private View mLlLinkError;
    private ImageView mErrorImg;
    private TextView mErrorText;

    // 加载页面提示
    private ViewStub mLoadingAnimStub;
    private ViewStub mLoadingAnimStub2;
    private View mLoadingView;
    private View mLoadingView2;
    private Animation mLoadingAnimation;
    private AnimationDrawable mAnimLoding;

    /**
     * Holds the most recent dialog from showOptionDialog. onDestroy dismisses it.
     */
    protected CustomDialog mDialogBuilder;
    protected Dialog mDialog; // 对话框控件
    /**
     * Caches written by onCreate, by getNetWork and getWifi, and by onResume when auto refresh is
     * on.
     */
    protected boolean mNetWorkAvailable; // 网络状态
    protected boolean mWifiAvailable; // wifi状态
    protected boolean mResumed = false;// 是否是onResume状态
    protected boolean mNeedRefresh = true;// 是否需要刷新(无网络页面使用)
    private View mView; // activity对应view
    protected MediaPlayer mMediaPlayer = null; // 音频播放
    private MainApplication application;
    private boolean mRfreshNetStateWhenResume = true; // 默认情况下每次onResume都获取网络状态
    private boolean mTitleIsShow = true; // 标题框是否显示
    private boolean mNetworkNeeded = true; // 默认所有的activity都需要依赖网络
    /**
     * initLayout builds this over the content view. setPageState creates it lazily if initLayout
     * has not run.
     */
    protected PageStateHelper mStateHelper;

    /**
     * 该页面是否已经停止声音，默认没有停止
     */
    protected boolean mIsStopMedia = false;

    /**
     * Passing false stops onResume from re-reading the two network flags, so they keep whatever
     * value they last had.
     */
    protected void setAutoRefreshNetState(boolean refresh) {
        mRfreshNetStateWhenResume = refresh;
    }

    /**
     * Queries the current state and updates the cache on every call. The same holds for getWifi.
     */
    public boolean getNetWork() {
        mNetWorkAvailable = NetUtil.isNetworkAvailable(this);
        return mNetWorkAvailable;
    }

    public boolean getWifi() {
        mWifiAvailable = NetUtil.isWIFIConnection(this);
        return mWifiAvailable;
    }

    /**
     * Only initLayout reads this, so it must be set before initLayout to hide the default title.
     */
    protected void setTitleState(boolean isShow) {
        mTitleIsShow = isShow;
    }

    /** This screen as a Context, as fragments and views name theirs. */
    public Context getContext() {
        return this;
    }

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    protected void showToast(String msg, int duration) {
        Toast.makeText(getApplicationContext(), msg, duration).show();
    }

    protected void showShortToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 判断是否需要网络支持
     *
     * @param isNeed
     */
    protected void setNeedNetwork(boolean isNeed) {
        mNetworkNeeded = isNeed;
    }


    /**
     * 通知生命周期监听程序
     */
    private void notifyListeners(int callbackStage) {
        // Null entries are skipped. Listeners are called in the set's iteration order.
        if (mLifeCycleListeners != null && mLifeCycleListeners.size() > 0) {
            for (ActivityLifeCycleListener item : mLifeCycleListeners) {
                if (item == null) {
                    continue;
                }
                switch (callbackStage) {
                    case CALLBACK_TYPE_ONCREATE:
                        item.onCreate();
                        break;
                    case CALLBACK_TYPE_ONRESUME:
                        item.onResume();
                        break;
                    case CALLBACK_TYPE_ONPAUSE:
                        item.onPause();
                        break;
                    case CALLBACK_TYPE_ONSTOP:
                        item.onStop();
                        break;
                    case CALLBACK_TYPE_ONDESTROY:
                        item.onDestroy();
                        break;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Listeners hear onPause before mResumed goes false. The media player is released on every
        // pause unless mIsStopMedia is true.
        super.onPause();
        notifyListeners(CALLBACK_TYPE_ONPAUSE);
        mResumed = false;
        if (!mIsStopMedia) {
            stopMediaPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyListeners(CALLBACK_TYPE_ONSTOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarHelper.setAdaptStatusBar(this.getWindow());
        application = (MainApplication) getApplication();
        // Pushed here and popped first thing in onDestroy.
        application.getActivityManager().pushActivity(this);
        // The flags are filled before any template step runs, so getDataFromBefore can already
        // read them.
        mNetWorkAvailable = NetUtil.isNetworkAvailable(this);
        mWifiAvailable = NetUtil.isWIFIConnection(this);
        if (mForceVertical) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with the unregister in onDestroy, so needEventBus must keep its answer.
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Listeners hear onCreate before the template steps. Only listeners registered earlier,
        // for example during field initialisation, receive it.
        notifyListeners(CALLBACK_TYPE_ONCREATE);
        // The page's steps, in AfastActivity's order.
        getDataFromBefore();
        // The title, loading and error helpers dereference views that initLayout creates. They may
        // only run after initLayout has been called.
        setLayout();
        init();
        setEventListener();
        initData();
        loadData();
        setData();
    }

    /**
     * Override and return true for a screen that receives EventBus events (@Subscribe).
     */
    protected boolean needEventBus() {
        // With the default false, the screen is neither registered nor unregistered.
        return false;
    }

    @Override
    public void onResume() {
        // Runs in this order: refresh the network flags if enabled, notify listeners, set
        // mResumed, then call the hook. The hook can therefore rely on fresh flags and mResumed
        // being true.
        super.onResume();
        if (mRfreshNetStateWhenResume) {
            getNetWork();
            getWifi();
        }
        notifyListeners(CALLBACK_TYPE_ONRESUME);
        mResumed = true;
        deferStartLoadingAnim();
    }

    /**
     * onResume时调用，子类可在此展示加载动画
     */
    protected void deferStartLoadingAnim() {
    }

    /**
     * Inflates the shell, hides the default title when setTitleState(false) was called, and wires
     * the two title sides to onClick. It then adds the subclass layout to mLlBase at full size. It
     * returns mLlBase, the inner container, not the shell root mView.
     */
    protected View initLayout(int layoutId) {
        initView();
        if (!mTitleIsShow) {
            mDefTitle.setVisibility(View.GONE);
        }
        setListener();
        View lay_view = View.inflate(this, layoutId, null);
        lay_view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBase.addView(lay_view);
        // Both calls refresh the cached flags. Only when the screen needs the network and both
        // report no connection is the error page shown and the content set to GONE.
        if (mNetworkNeeded && !getWifi() && !getNetWork()) {
            prepareLinkErrorLayout();
            lay_view.setVisibility(View.GONE);
        } else {
            lay_view.setVisibility(View.VISIBLE);
        }
        mUpperView = lay_view;
        // Rebuilt on every call, so it always wraps the latest content view.
        mStateHelper = PageStateHelper.build(mUpperView);
        return mLlBase;
    }

    /**
     * 准备没网提示页面
     */
    private void prepareLinkErrorLayout() {
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // just make it visible again. Its clicks reach onClick, which calls doRefresh for the id
        // link_error.
        if (mLlLinkError == null) {
            mLlLinkError = mLinkErrorStub.inflate();
            mLlLinkError.setOnClickListener(this);
            mErrorImg = (ImageView) mLlLinkError.findViewById(R.id.error_hint_img);
            mErrorText = (TextView) mLlLinkError.findViewById(R.id.error_hint);
        }
        mLlLinkError.setVisibility(View.VISIBLE);
    }

    /**
     * 寻找老师界面title
     */
    private void initSearchTeaTitle(View view) {
        mSeaTvLeft = (ImageView) view.findViewById(R.id.tv_sea_left);
        mSeaTvRight = (TextView) view.findViewById(R.id.tv_sea_right);
    }

    /**
     * 初始化基础view
     */
    private void initView() {
        // Inflates a new shell each time, so calling initLayout twice creates a second, separate
        // shell.
        mView = View.inflate(this, R.layout.activity_base, null);
        mLlBase = (ViewGroup) mView.findViewById(R.id.ll_base);
        mDefTitle = (BaseTalkTopbar) mView.findViewById(R.id.def_title);
        mNormalTitle = mView.findViewById(R.id.ll_title_normal);
        mSearchTeacherStub = (ViewStub) mView
                .findViewById(R.id.search_tea_stub);
        mLinkErrorStub = (ViewStub) mView.findViewById(R.id.link_error_stub);
        ll_left = mView.findViewById(R.id.left);
        ll_right = mView.findViewById(R.id.right);
        mTvLeft = (TextView) mView.findViewById(R.id.tv_left);
        mMiddleLayout = (LinearLayout) mView.findViewById(R.id.ll_middle_top);
        mTvRight = (TextView) mView.findViewById(R.id.tv_right);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mLoadingAnimStub = (ViewStub) mView
                .findViewById(R.id.loading_animation_stub);
        mLoadingAnimStub2 = (ViewStub) mView
                .findViewById(R.id.loading_animation_bg_stub);

    }

    private void setListener() {
        ll_left.setOnClickListener(this); // 标题栏左侧点击事件
        ll_right.setOnClickListener(this); // 标题栏右侧点击事件
    }

    @Override
    protected void onDestroy() {
        // Runs in this order: leave the activity manager, unsubscribe, close both dialogs, stop
        // the loading-tip rotation, call super, notify listeners, then cancel requests tagged with
        // this class.
        application.getActivityManager().popActivity(this);
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (mDialog != null) {
            dismiss(mDialog);
            mDialog = null;
        }
        dismiss(mDialogBuilder);
        if (mTvLoging != null) {
            // Removes the pending tip task so it stops re-posting itself after the screen is gone.
            mTvLoging.removeCallbacks(mDynamicTask);
        }
        super.onDestroy();
        notifyListeners(CALLBACK_TYPE_ONDESTROY);
        OkGo.getInstance().cancelTag(this.getClass());// 取消以当前页面类为tag的请求
    }

    /**
     * A null dialog is ignored. Any exception from dismiss, such as one raised once the window is
     * gone, is swallowed.
     */
    protected void dismiss(Dialog dialog) {
        if (dialog == null) return;
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /** Reads what the starting screen handed over (AfastActivity's first step). */
    public void getDataFromBefore() {
    }

    /**
     * These empty steps run from onCreate in the order getDataFromBefore, setLayout, init,
     * setEventListener, initData, loadData, setData, regardless of the order they are declared
     * here.
     */
    public void init() {
    }

    ;

    public void setLayout() {
    }

    ;

    public void initData() {
    }

    ;

    public void setData() {
    }

    ;

    public void setEventListener() {
    }

    ;

    public void loadData() {
    }

    /**
     * 重新刷新数据
     */
    protected void refresh() {
    }

    /**
     * 刷新数据,检测到网络正常的情况下自动调用refresh()操作
     */
    protected void doRefresh() {
        // showErrorHint with needRead false clears this flag, which makes a tap on the error page
        // do nothing.
        if (!mNeedRefresh)
            return;
        // Either kind of connection is enough. If the screen is still offline, nothing changes and
        // refresh is not called.
        if (getNetWork() || getWifi()) {
            if (mLlLinkError != null) {
                mLlLinkError.setVisibility(View.GONE);
            }
            mUpperView.setVisibility(View.VISIBLE); // 显示刚隐藏的页面
            refresh();
        }
    }

    /**
     * 页面获取默认数据出错，提示用户
     */
    protected void showDefaultErrorHint() {
        // Passing -1 keeps whatever image the error page already shows.
        showErrorHint("获取数据失败，请重试", -1);
    }

    /**
     * 出错这个errorTxt的错误提示
     *
     * @param errorTxt
     */
    protected void showErrorHint(String errorTxt) {
        showErrorHint(errorTxt, -1);
    }

    /**
     * 显示错误提示内容，允许刷新
     *
     * @param errorTxt  错误文字
     * @param resOffset 图片id
     */
    protected void showErrorHint(String errorTxt, int resOffset) {
        showErrorHint(errorTxt, resOffset, true);
    }

    /**
     * 显示错误提示内容
     *
     * @param errorTxt  错误文字
     * @param resOffset 图片id
     * @param needRead  是否允许点击刷新
     */
    protected void showErrorHint(String errorTxt, int resOffset,
                                 boolean needRead) {
        // Stores whether doRefresh may act on a tap, then hides the content. mUpperView must
        // already exist, so call this only after initLayout.
        mNeedRefresh = needRead;
        mUpperView.setVisibility(View.GONE);
        prepareLinkErrorLayout();
        mErrorText.setText(errorTxt);
        // -1 is the sentinel for keeping the current image.
        if (resOffset != -1) {
            mErrorImg.setImageResource(resOffset);
        }
    }

    /**
     * 左侧按钮
     */
    protected void onTopLeftClicked() {
        // By default the left side closes the screen.
        finish();
    }

    /**
     * 右侧按钮
     */
    protected void onTopRightClicked() {
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the error page triggers doRefresh, and the title sides call their
        // overridable hooks.
        switch (view.getId()) {
            case R.id.link_error: // 没网状况
                doRefresh();
                break;
            case R.id.left:
                onTopLeftClicked();
                break;
            case R.id.right:
                onTopRightClicked();
            default:
                break;
        }
    }

    /**
     * @param logoResid   顶部左侧图标
     * @param centerTitle 顶部中间文字
     */
    protected void initTitle(Drawable logoResid, String centerTitle) {
        setTopLeftDrawable(logoResid);
        setTitle(centerTitle);
    }

    protected void initTitle(String topLeft, String centerTitle, String topRight) {
        setTopLeftText(topLeft);
        setTitle(centerTitle);
        setTopRightText(topRight);
    }

    /**
     * 标题栏为查找老师页的格式
     *
     * @param left  左侧线性布局图片资源
     * @param right 右侧线性布局文字
     */
    protected void initSeaTeaTitle(int left, String right) {
        mNormalTitle.setVisibility(View.GONE);
        View onflate = mSearchTeacherStub.inflate();
        initSearchTeaTitle(onflate);
        mSeaTvLeft.setImageResource(left);
        if (null != right) {
            mSeaTvRight.setText(right);
        }
    }

    /**
     * 无右侧按钮的标题，标准左侧按钮
     *
     * @param centerTitle 中间文字描述
     */
    protected void initTitle(String centerTitle) {
        // Uses the standard back icon as the left drawable, with no right-side item.
        Drawable logoResid = getContext().getResources().getDrawable(R.drawable.ic_back_black);
        initTitle(logoResid, centerTitle);
    }

    /**
     * 无右侧按钮的标题，标准左侧按钮，数据来源于资源文件
     *
     * @param titleRid 资源文件里面标题
     */
    protected void initTitle(@StringRes int titleRid) {
        Drawable logoResid = getContext().getResources().getDrawable(R.drawable.ic_back_black);
        initTitle(logoResid, getString(titleRid));
        // Unlike the String overload, this one also hides the title bar's bottom divider.
        hideTitleBottomLine();
    }

    /**
     * 初始化标题，公用接口
     *
     * @param logoResid   顶部左侧图标
     * @param centerTitle 顶部中间文字
     * @param topRight    顶部右侧文字
     */
    protected void initTitle(Drawable logoResid, String centerTitle,
                             String topRight) {
        setTopLeftDrawable(logoResid);
        setTitle(centerTitle);
        setTopRightText(topRight);
    }

    /**
     * 初始化标题，公用接口
     *
     * @param centerTitle 顶部中间文字
     */
    protected void initTitle(String centerTitle, Drawable topRight) {
        setTitle(centerTitle);
        setTopRightDrawable(topRight);
    }

    /**
     * 初始化标题，公用接口
     *
     * @param logoResid 顶部左侧图标
     * @param topRight  顶部右侧图标
     */
    protected void initTitle(Drawable logoResid, String centerTitle,
                             Drawable topRight) {
        setTopLeftDrawable(logoResid);
        setTitle(centerTitle);
        setTopRightDrawable(topRight);
    }

    /**
     * 初始化标题，公用接口
     *
     * @param topLeft   顶部左侧文字
     * @param logoResid 顶部左侧图标
     * @param topRight  顶部右侧图标
     */
    protected void initTitle(String topLeft, Drawable logoResid,
                             String centerTitle, String topRightRes, Drawable topRight) {
        setTopLeftText(topLeft);
        setTopLeftDrawable(logoResid);
        setTitle(centerTitle);
        setTopRightText(topRightRes);
        setTopRightDrawable(topRight);
    }

    /**
     * 设置标题左侧文字
     *
     * @param word
     */
    private void setTopLeftText(String word) {
        // A null value leaves the text as it is, while an empty string clears it. The same applies
        // to setTopRightText and setTitle.
        if (word != null) {
            mTvLeft.setText(word);
        }
    }

    protected void setTitleSize(int unit, float size) {
        mTvTitle.setTextSize(unit, size);
    }

    protected void setTextSize(boolean left, int unit, float size) {
        // true picks the left text view and false the right one.
        TextView buddy = left ? mTvLeft : mTvRight;
        buddy.setTextSize(unit, size);
    }

    protected void setTextColor(boolean left, int color) {
        TextView buddy = left ? mTvLeft : mTvRight;
        buddy.setTextColor(color);
    }

    protected void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    /**
     * 设置标题左侧图标
     */
    @SuppressWarnings("deprecation")
    private void setTopLeftDrawable(Drawable logoResid) {
        // instanceof is false for null, so a null drawable leaves the current background in place.
        if (logoResid instanceof Drawable)
            mTvLeft.setBackgroundDrawable(logoResid);
    }

    /**
     * 设置标题
     *
     * @param word
     */
    private void setTitle(String word) {
        if (word != null) {
            // Every call resets the title to the dark colour, so call setTitleTextColor after
            // setting the title to override it.
            mTvTitle.setTextColor(0xff1e1e1e);
            mTvTitle.setText(word);
        }
    }

    /**
     * 设置标题右侧显示文字
     *
     * @param word
     */
    private void setTopRightText(String word) {
        if (word != null) {
            mTvRight.setText(word);
        }
    }

    /**
     * Returns the right text view, whereas getTopRightView returns the whole clickable right
     * container.
     */
    protected final View getTitleRightView() {
        return mTvRight;
    }

    protected final View getTopRightView() {
        return ll_right;
    }

    /**
     * 设置标题右侧图标
     *
     * @param resOffset
     */
    @SuppressWarnings("deprecation")
    private void setTopRightDrawable(Drawable resOffset) {
        if (resOffset instanceof Drawable)
            mTvRight.setBackgroundDrawable(resOffset);
    }

    //// 默认隐藏内容区域
    protected final void startLoadingAnim() {
        // Hides the content with GONE while the spinner shows.
        startLoadingAnim(FLAG_CONTENT_VISIBILITY_INVISIBLE);
    }

    //// 加载圈圈动画
    protected final void startLoadingAnim(int contentVisibility) {
        // The UNCHANGED value skips the visibility change. Any other value is passed straight to
        // setVisibility.
        if (contentVisibility != FLAG_CONTENT_VISIBILITY_UNCHANGED) {
            mUpperView.setVisibility(contentVisibility);
        }
        // The stub is inflated once. The text-cycling loader is hidden so that only one loading
        // view is visible.
        if (mLoadingView == null) {
            mLoadingView = mLoadingAnimStub.inflate();
        }
        if (mLoadingView2 != null) {
            mLoadingView2.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the helper if initLayout has not. For NET_ERROR and NO_DATA it wires a tap that
     * calls refresh.
     */
    public void setPageState(PageStateHelper.PageState state) {
        if (mStateHelper == null) {
            mStateHelper = PageStateHelper.build(mUpperView);
        }
        mStateHelper.setState(state);
        if (state == PageStateHelper.PageState.NET_ERROR) {
            mStateHelper.setNetErrorStateListener("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
        if (state == PageStateHelper.PageState.NO_DATA) {
            mStateHelper.getNoDataView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    }

    /**
     * mStateHelper must already exist, so call this after initLayout or setPageState.
     */
    public void setPageNoDataStateInfo(int noDataRes, String noDataTip) {
        mStateHelper.setNoDataStateData(noDataRes, noDataTip);
    }

    public void setPageNoDataStateInfo(int resId, String noDataTip, String btnText,
                                       View.OnClickListener listener) {
        mStateHelper.setNoDataStateData(resId, noDataTip);
        if (!TextUtils.isEmpty(btnText)) {
            mStateHelper.setNoDataStateListener(btnText, listener);
        }
    }

    public void setPageNetErrorStateInfo(int netErrorRes, String netErrorTip) {
        mStateHelper.setNetErrorStateData(netErrorRes, netErrorTip);
        // A tap anywhere on the network-error view calls refresh.
        mStateHelper.getNetErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public void setPageNetErrorStateInfo(int resId, String netErrorTip, String btnText,
                                         View.OnClickListener listener) {
        mStateHelper.setNetErrorStateData(resId, netErrorTip);
        mStateHelper.getNetErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // The extra button and its listener are set only for non-empty button text.
        if (!TextUtils.isEmpty(btnText)) {
            mStateHelper.setNetErrorStateListener(btnText, listener);
        }
    }

    // 动态改变提示字
    protected final void startLoadingAnim(String[] arr) {
        // Hides the content and the spinner loader, then shows the second loader with a rotating
        // image. The first tip appears at once and the next one is scheduled 1.5 s later.
        mUpperView.setVisibility(View.GONE);
        if (mLoadingView2 == null) {
            mLoadingView2 = mLoadingAnimStub2.inflate();
        }
        mLoadingView2.setVisibility(View.VISIBLE);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        ImageView imgView = (ImageView) mLoadingView2.findViewById(R.id.iv_loading_animation_list2);
        // Without the image view, the method returns before the tip rotation starts.
        if (imgView == null) {
            return;
        }
        mLoadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.loading_dialog_rotate);
        imgView.startAnimation(mLoadingAnimation);
        // 加载加载中
        mIndex = 1;
        mTvLoging = (TextView) mLoadingView2.findViewById(R.id.tv_loding);
        // For a null or empty array the text is left unchanged. The posted task then returns at
        // once and does not re-post itself.
        if (arr != null && arr.length > 0) {
            mTvLoging.setText(arr[0]);
        }
        mDynamicTxtArr = arr;

        mTvLoging.postDelayed(mDynamicTask, 1500);
    }

    // 设置显示提示语
    protected void setLoadingTip(int resId) {
        // Searches the whole window, so this finds nothing until the second loader has been
        // inflated.
        TextView loading_txt = (TextView) findViewById(R.id.tv_loding);
        if (loading_txt == null) return;
        loading_txt.setText(resId);
    }

    private String[] mDynamicTxtArr;
    private int mIndex = 1;

    final Runnable mDynamicTask = new Runnable() {
        @Override
        public void run() {

            // Ending here stops the cycle, because the task re-posts itself only after a
            // successful update.
            if (mDynamicTxtArr == null || mDynamicTxtArr.length == 0) {
                return;
            }
            int length = mDynamicTxtArr.length;
            // The modulo wraps the index back through the array.
            mTvLoging.setText(mDynamicTxtArr[mIndex % length]);
            mIndex++;
            // Reposts itself until the no-argument stopLoadingAnim or onDestroy removes it.
            mTvLoging.postDelayed(mDynamicTask, 1500);
        }
    };

    /**
     * Unlike the int overload, this one also cancels the tip rotation and resets the index so the
     * next run starts at arr[1].
     */
    protected final void stopLoadingAnim() {
        stopLoadingAnim(FLAG_CONTENT_VISIBILITY_VISIBLE);
        if (mTvLoging != null) {
            mTvLoging.removeCallbacks(mDynamicTask);
            mIndex = 1;
        }
    }

    /**
     * Hides both loaders. This overload leaves the tip task running.
     */
    protected final void stopLoadingAnim(int contentVisibility) {
        if (mLoadingView2 != null) {
            mLoadingView2.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (contentVisibility != FLAG_CONTENT_VISIBILITY_UNCHANGED) {
            mUpperView.setVisibility(contentVisibility);
        }
    }

    @Override
    public void onMemoryCondition(int level) {
    }

    protected void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            // The field is nulled after release, so a second call does nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    protected void hideTitleBottomLine() {
        // Does nothing before initLayout or when the title bar has no divider.
        if (mDefTitle != null && mDefTitle.getDivider() != null) {
            mDefTitle.getDivider().setVisibility(View.GONE);
        }
    }

    protected void showTitleBottomLine() {
        if (mDefTitle != null && mDefTitle.getDivider() != null) {
            mDefTitle.getDivider().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 以当前页面类为tag发起post请求
     *
     * @param url      url
     * @param params   params
     * @param callback BaseBizCallback
     */
    protected <T> void postRequest(String url, Map<String, String> params, BaseBizCallback<T> callback) {
        // The tag is the class rather than this instance, so onDestroy of any instance cancels
        // requests made by every instance of the same class.
        OkGo.<T>post(url).params(params).tag(getClass()).execute(callback);
    }

    /**
     * 以当前页面类为tag发起get请求
     *
     * @param url      url
     * @param params   params
     * @param callback BaseBizCallback
     */
    protected <T> void getRequest(String url, Map<String, String> params, BaseBizCallback<T> callback) {
        // Tagged the same way as postRequest, so onDestroy cancels it too.
        OkGo.<T>get(url).params(params).tag(getClass()).execute(callback);
    }
}

/*
 * Shows a three-page swipeable introduction with a dot indicator, a login button, a browse button
 * and, in debuggable builds, a config button. init builds the page views and dots before wiring
 * the ViewPager. The pager's adapter serves those prebuilt views, and its page listener moves the
 * focused dot, plays the page's animation and logs analytics. A logout listener registered in init
 * is removed in onDestroy, and every button tap first requires a network connection.
 */
package com.gardenor.dasheng.activity.dailyTask.user_guide;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.RegisterActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 教学引导页
 */
public class GuideActivity extends AbsBaseActivity implements View.OnClickListener, SocialManager2.LogoutListener {

    /** ViewPager组件 */
    private ViewPager mViewPager;
    /** 适配器 */
    private GuidePagerAdapter mAdapter;
    /** 底部3个标识点 */
    private ArrayList<View> mDots;
    /** 上次选中的页面 */
    private int mOldPosition = 0;
    /** 登录注册按钮 */
    private Button mBtn_login_regi;
    /** 随便看看按钮 */
    private Button mBtn_experience;
    private Button mBtnConfig;

    private final Context mContext = this;
    private float mRadio = 1.0f;

    private ViewAnimate mView1, mView2, mView3;
    private ArrayList<ViewAnimate> mViews;

    @Override
    public void setLayout() {
        super.setLayout();
        SystemBarHelper.setStatusBarDarkMode(this, false);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void init() {
        // 从splash跳转过来且满足来源条件时，直接进入首页并关闭引导页
        boolean splashToGide = getIntent().getBooleanExtra("splashtogide", false);
        // Both conditions must hold: the splash extra alone does not skip the guide. finish() does
        // not end init, so the pages, listeners and logout registration below are still set up.
        if (splashToGide && "y".equals(AppState.userSource)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        // initDatas must run first, because the adapter reads mViews for its count and pages, and
        // the page listener indexes mDots.
        initDatas();
        initView();
        // Paired with the removeLogoutListener call in onDestroy.
        SocialManager2.getInstance().addLogoutListener(this);// 注册登出监听
        super.init();
    }

    private void initDatas() {
        LayoutInflater.from(this);
        // The three pages are built once and reused. Their list order is the page order, and mDots
        // uses the same indices, so page i highlights dot i.
        mView1 = new GuideOneView(this);
        mView2 = new GuideTwoView(this);
        mView3 = new GuideThreeView(this);
        mViews = new ArrayList<ViewAnimate>(3);
        mViews.add(mView1);
        mViews.add(mView2);
        mViews.add(mView3);

        mDots = new ArrayList<View>();
        mDots.add(findViewById(R.id.dot_0));
        mDots.add(findViewById(R.id.dot_1));
        mDots.add(findViewById(R.id.dot_2));
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // ViewPager does not call onPageSelected for the initial page, so page 0's animation is
        // started here, 100 ms after posting.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViews.get(0).playAnimation();
            }
        }, 100);

        mViewPager.setOnPageChangeListener(new PageChangeListener());

        mBtn_login_regi = (Button) findViewById(R.id.btn_login_regi);
        mBtn_login_regi.setOnClickListener(this);

        mBtn_experience = (Button) findViewById(R.id.btn_experience);
        mBtn_experience.setOnClickListener(this);

        // The config button is looked up and shown only in debuggable builds; otherwise mBtnConfig
        // stays null.
        if (DeviceInfo2.isDebuggable(this)) {
            mBtnConfig = (Button) findViewById(R.id.btn_config);
            mBtnConfig.setVisibility(View.VISIBLE);
            mBtnConfig.setOnClickListener(this);
        }
    }

    /**
     * 收到指定的登出通知时，finish掉
     */
    @Override
    public void onLogout(int from) {
        // Only these two codes close the guide. Any other logout source is ignored, as is a call
        // that arrives while the activity is already finishing.
        if ((from == 4096 || from == 4099)
                && !isFinishing()) {
            finish();
        }
    }

    /** viewpager适配器 */
    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * 返回要滑动的View的个数
         */
        @Override
        public int getCount() {
            // Returns 0 until initDatas has filled mViews.
            return mViews == null ? 0 : mViews.size();
        }

        /**
         * 这个方法用来实例化页卡，将当前的position添加到container中，position是下标，并return当前的position，
         * 这样在切换的时候就知道要切换到第几张了。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view itself is both added and returned as the page key, which is why
            // isViewFromObject compares by identity. A view can have only one parent, so
            // destroyItem must remove it before the pager can add it again.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        /**
         * 判断View是否与给定的Object对应
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * 销毁对应位置上的Object，就是从container删除第几个。
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }
    }

    private void animateView() {
        // After onPageSelected the current item is the newly selected position. The null check
        // skips an empty slot in mViews.
        int curNum = mViewPager.getCurrentItem();
        ViewAnimate curView = mViews.get(curNum);
        if (curView != null) {
            curView.playAnimation();
        }
    }

    /** viewpager状态改变监听器 */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // umeng 自定义计数事件 参数为当前Activity、要统计的事件、跟这个事件对应的标识
            MobclickAgent.onEvent(getApplicationContext(), "Guidepage", "翻页");
            // The new dot is focused before the previous one is reset, and mOldPosition starts at
            // 0 to match the initial page. Example: swiping from page 0 to page 1 focuses dot_1,
            // resets dot_0 and stores 1.
            mDots.get(position).setBackgroundResource(R.drawable.dot_focused);
            mDots.get(mOldPosition).setBackgroundResource(R.drawable.dot_normal);
            mOldPosition = position;
            animateView();

            // Any position other than 0 or 1 is logged as the third page.
            if (position == 0) {
                DataCollect.onPvEvent(GuideActivity.this, "PG-guide_page1");
            } else if (position == 1) {
                DataCollect.onPvEvent(GuideActivity.this, "PG-guide_page2");
            } else {
                DataCollect.onPvEvent(GuideActivity.this, "PG-guide_page3");
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    @Override
    public void onClick(View v) {
        // The network check comes before the switch, so with no connection every button, the
        // config button included, only shows the no-network hint.
        if(!NetUtil.checkNet(mContext)){
            UiUtil.showNoNetwork(mContext);
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login_regi: // 登录&注册
                MobclickAgent.onEvent(mContext, "Guidepage", "登录");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_experience: // 随便看看
                MobclickAgent.onEvent(mContext, "Guidepage", "注册");
                // The sync flag is set before registration is opened in experience mode, which the
                // boolean extra marks.
                AppState.isSyncDone = true;
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("experience", true);
                startActivity(intent);
                break;
            case R.id.btn_config:
                intent = new Intent(this, ConfigDebugActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // umeng统计
        MobclickAgent.onPageStart(GuideActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng统计
        MobclickAgent.onPageEnd(GuideActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialManager2.getInstance().removeLogoutListener(this);
    }
}

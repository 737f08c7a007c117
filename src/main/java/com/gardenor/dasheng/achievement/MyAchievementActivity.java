/*
 * Shows the current user's achievements in a grid and reloads them on refresh. init sets an
 * AchievementAdapter as both the grid's adapter and its click listener. initData loads at once
 * only when mResumed is set and a mobile or Wi-Fi connection is present; otherwise it sets
 * mDeferLoad so that deferStartLoadingAnim can load later. A load starts the loading animation and
 * AchievementManager.loadAchievements, whose result arrives in handleMsg through the WeakHandler
 * as message 1001 with a list, or as 1002 on failure.
 */
package com.gardenor.dasheng.achievement;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的成就
 */
public class MyAchievementActivity extends AbsBaseActivity implements
        WeakHandler.MessageListener {
    private static final String TAG = "MyAchievementActivity";

    private GridView mGrid; // 成就列表
    private AchievementAdapter mAdapter;
    /**
     * The handler calls back into this activity as its listener, and handleMsg drops messages once
     * the activity is finishing.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private ArrayList<Achievement> mAchievements; // 成就数据
    private boolean mDeferLoad = false;

    @Override
    public void setLayout() {
        super.setLayout();

        setContentView(initLayout(R.layout.my_achievement));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init() {
        super.init();
        setAutoRefreshNetState(false);
        Resources res = getResources();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black),
                res.getString(R.string.my_achievements), "");

        mGrid = (GridView) findViewById(R.id.my_achievement_grid);
        mAdapter = new AchievementAdapter(this);
        mGrid.setOnItemClickListener(mAdapter);
        mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGrid.setAdapter(mAdapter);
    }

    @Override
    protected void onTopLeftClicked() {
        finish();
    }

    @Override
    protected void refresh() {
        initData();//刷新重新加载//
    }

    @Override
    public void initData() {
        super.initData();

        if (mResumed && (getNetWork() || getWifi())) {
            load();
        } else {
            mDeferLoad = true;
        }
    }
    private void load(){
        startLoadingAnim();
        AchievementManager.loadAchievements(AppState.userId, mHandler);//加载成就//
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        DataCollect.onPvEvent(this, "PG_Learning_achievement");
    }

    @Override
    protected void deferStartLoadingAnim() {
        // The flag is cleared before loading, so a deferred load runs once and only when a
        // connection is present.
        if (mDeferLoad && (getNetWork() || getWifi())) {
            mDeferLoad = false;
            load();
        }
    }

    /**
     * 显示成就列表
     */
    private void showAchieveList() {
        // A null or empty list leaves the grid's current items in place rather than clearing them.
        if (mAchievements != null && mAchievements.size() > 0) {
            mAdapter.setItems(mAchievements);
        }

    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null || isFinishing()) {
            return;
        }

        // Stopped before the switch, so the animation ends on every message, including the ones
        // ignored below.
        stopLoadingAnim();

        switch (msg.what) {
            case 1001:
                // parseList returns null for an empty array, so a successful load with no
                // achievements fails this check and shows nothing, without a toast.
                if (!(msg.obj instanceof ArrayList)) {
                    return;
                }

                mGrid.setVisibility(View.VISIBLE);
                // The loader puts only an ArrayList of Achievement here, so the unchecked cast
                // holds.
                mAchievements = (ArrayList<Achievement>) msg.obj;
                showAchieveList();
                break;
            case 1002: // 加载失败
                // 1002 covers being logged out, a switched user, a non-success code and a JSON
                // error alike.
                UiUtil.showToast(MyAchievementActivity.this, R.string.please_try_again);
                break;
            default:
                break;
        }
    }
}

/*
 * Message screen with two tabs, activity events and replay messages, shown in a ViewPager whose
 * fragments are created with the activity. Swipes, tab taps and the sliding indicator are kept in
 * step through mPageListener and onClick, which both call setTextColor. The two unread callbacks
 * store the latest counts and toggle red dots. The top-right action asks for confirmation, then
 * marks everything read, showing a toast when both stored counts were already zero.
 */
package com.gardenor.dasheng.activity.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.message.AbsBaseMessageActivity;
import com.gardenor.dasheng.fragment.course.EventListFragment;
import com.gardenor.dasheng.fragment.course.ReplayFragment;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.CourseSlidView;

import skin.support.facade.SkinCompat;

/**
 * 消息
 *
 */
public class MessageActivityNew extends AbsBaseMessageActivity {
    /**
     * Fragment instances fixed for the activity's lifetime; index 0 is events and index 1 is
     * replays, matching the tab ids handled in onClick.
     */
    private final Fragment[] VP_FRAGMENT = {new EventListFragment(), new ReplayFragment()};
    private CourseSlidView mSlideView;
    private ViewPager mViewPager;
    private TextView mTvActivity;
    private TextView mTvMessage;
    private View mLayoutActivity;
    private View mLayoutMessage;
    private ImageView mIvAcitivityPoint;
    private ImageView mIvMessagePoint;
    /**
     * Latest counts from the unread callbacks; both start at 0, so before any callback the confirm
     * action reports that there are no unread messages.
     */
    private int mLastEventListNum;
    private int mLastReplayNum;
    private int mCurrentPageIndex = 0;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Updated while scrolling as well as on selection; the indicator follows the
            // fractional offset, e.g. position 0 with offset 0.5 puts it halfway between the tabs.
            mCurrentPageIndex = position;
            mSlideView.setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPageIndex = position;
            setTextColor(position);
        }
    };

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_message_new));
        AppState.isAbTestOn = false;
    }

    @Override
    public void init() {
        super.init();

        // The third argument is the top-right label, whose tap reaches onTopRightClicked.
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "消息", "全部已读");
        mSlideView = (CourseSlidView) findViewById(R.id.messgae_new_slid_view);
        mSlideView.setPaintColor(SkinCompat.getColor(R.color.skin_main_color));

        mViewPager = (ViewPager) findViewById(R.id.vp_message_new);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return VP_FRAGMENT[position];
            }

            @Override
            public int getCount() {
                return VP_FRAGMENT.length;
            }
        });
        mViewPager.addOnPageChangeListener(mPageListener);

        mTvActivity = (TextView) findViewById(R.id.tv_activity);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mLayoutMessage = findViewById(R.id.rl_message);
        mLayoutMessage.setOnClickListener(this);
        mLayoutActivity = findViewById(R.id.rl_activity);
        mLayoutActivity.setOnClickListener(this);

        mIvAcitivityPoint = (ImageView) findViewById(R.id.activity_red_point);
        mIvMessagePoint = (ImageView) findViewById(R.id.unread_red_point);
    }

    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();
        showOptionDialog("确定要将全部消息标记为已读吗？", "确定", "取消");
    }

    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        // The toast checks the counts stored before the reset below, so it reflects whether
        // anything was unread at the moment of the tap.
        showMsgToast(mLastEventListNum, mLastReplayNum);
        // 标记未读条数为0
        MessageBean.saveUneadNum(0);
        MessageBean.saveIfUneadChanged("true");
        notifyCallback(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity: {
                // setCurrentItem also fires onPageSelected when the page actually changes; the
                // direct call colours the tabs even when it does not.
                mViewPager.setCurrentItem(0);
                setTextColor(0);
                break;
            }
            case R.id.rl_message: {
                mViewPager.setCurrentItem(1);
                setTextColor(1);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    private void setTextColor(int index) {
        // The selected tab gets 0xff1e1e1e and the other 0xff999999; any index other than 0 is
        // treated as the second tab.
        mTvActivity.setTextColor(index == 0 ? 0xff1e1e1e : 0xff999999);
        mTvMessage.setTextColor(index == 0 ? 0xff999999 : 0xff1e1e1e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in init.
        mViewPager.removeOnPageChangeListener(mPageListener);
    }


    /**
     * 回放未读消息条数
     */
    @Override
    public void onReplayUnreadChanged(int number) {
        mLastReplayNum = number;
        // A callback may arrive before init has found the dot, so the count is stored first and
        // the view update is skipped while it is null; INVISIBLE keeps the dot's layout space.
        if (null == mIvMessagePoint) return;
        mIvMessagePoint.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 活动消息未读数
     */
    @Override
    public void onActivityUnreadChanged(int number) {
        mLastEventListNum = number;
        if (null == mIvAcitivityPoint) return;
        mIvAcitivityPoint.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 提示无未读消息
     */
    private void showMsgToast(int activityCount, int replayCount) {
        // Shows the toast only when both counts are zero.
        if (activityCount == 0 && replayCount == 0) {
            UiUtil.showToast(this, "没有未读消息", 1);
        }

    }

}

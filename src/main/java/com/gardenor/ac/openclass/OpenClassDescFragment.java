/*
 * Shows an open class's description page: course name, audience, summary and schedule from the
 * fragment arguments, teacher details delivered later through onRecommendLoaded, and a bottom bar
 * for reserving or cancelling the class. initData reads the arguments and passes the
 * OpenClassDetailBean to updateBuyState. updateBuyState stores the bean in detailBean, decides
 * whether the bar is shown and how it looks, and starts or cancels the countdown for reserved
 * classes. The countdown is a day-interval helper that hands over to a minute-interval helper once
 * less than a day is left; the minute helper hides the bar when it finishes. Button and share
 * clicks go to the host's DescFragmentListener, and page analytics are paired across resume, pause
 * and visibility changes.
 */
package com.gardenor.ac.openclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.ac.bean.OpenClassDetailBean;
import com.gardenor.ac.bean.OpenClassListBean;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.timer.CountDownHelper;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.TimeDisplayUtil;
import com.gardenor.dasheng.view.StrikeThroughTextView;
import com.umeng.analytics.MobclickAgent;

import skin.support.facade.SkinCompat;

/**
 *
 * 还没有预约公开课，底部显示“预约课程”
 * <ul>
 *     <li>如果是免费的课程，不显示价格
 *     <li>如果是付费的课程，显示价格
 * </ul>
 *
 * 已经预约，就显示“取消课程”
 */
public class OpenClassDescFragment extends AbsNoTitleBaseFragment implements
        OpenClassRecommonFragment.OnRecommendLoadListener {

    /**
     * Millisecond spans kept as int; the largest, DAY_MILLIS, is 86,400,000 and fits in an int.
     */
    private final static int MINUTE_MILLIS = 60 * 1000;
    private final static int HOUR_MILLIS = 60 * 60 * 1000;
    private final static int DAY_MILLIS = 24 * HOUR_MILLIS;

    private ScrollView scrollView;

    private TextView titleView;
    private TextView priceView;
    private ViewStub bottomBuyStub;
    /**
     * Set once when initBottomBuy inflates the stub; updateBuyState returns and hideBottomBuy does
     * nothing while it is null.
     */
    private View bottomBuyView;
    private Button buyButton;

    /**
     * 课程参数
     */
    private TextView courseNameView;
    private TextView coursePersonView;
    private TextView courseSummaryView;
    private TextView coursePlanView;

    /**
     * 老师信息
     */
    private TalkImageView teacherPicView;
    private TextView teacherNameView;
    private TextView teacherDescView;

    /**
     * 底部购买信息
     */
    private TextView hasBuyView;

    /**
     * 划线价格(原价)
     */
    private TextView originPriceView;
    /**
     * 当前的价格
     */
    private TextView nowPriceView;

    private ImageView shareView;

    /**
     * Ticks once a day while more than a day remains; built only when null, so repeated
     * startDayCountDown calls just refresh the label until cancelCountDown clears it.
     */
    private CountDownHelper dayCountDown;
    /**
     * Ticks once a minute during the final day; its finish hides the bottom bar.
     */
    private CountDownHelper hourCountDown;
    /**
     * Latest bean read in initData or passed to updateBuyState; the buy button's click handler
     * reads it to choose between reserving and cancelling.
     */
    private OpenClassDetailBean detailBean;
    private DescFragmentListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = initLayout(R.layout.fragment_open_class_desc);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        courseNameView = (TextView) view.findViewById(R.id.course_name_detail);
        courseSummaryView = (TextView) view.findViewById(R.id.course_summary_detail);
        coursePersonView = (TextView) view.findViewById(R.id.course_person_detail);
        coursePlanView = (TextView) view.findViewById(R.id.course_plan_detail);
        bottomBuyStub = (ViewStub) view.findViewById(R.id.rl_bottom_buy);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        shareView = (ImageView) view.findViewById(R.id.iv_course_share);
        shareView.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.mTvTitle5);
        priceView = (TextView) view.findViewById(R.id.tv_course_price);

        // 老师
        teacherPicView = (TalkImageView) view.findViewById(R.id.iv_teapic);
        teacherNameView = (TextView) view.findViewById(R.id.mTvTeaName);
        teacherDescView = (TextView) view.findViewById(R.id.tv_tea_desc);

        // Inflating the stub here makes bottomBuyView non-null, which updateBuyState needs before
        // it can style the bar.
        initBottomBuy();

        // Counts one banner display per view setup, whether or not initData later makes the share
        // icon visible.
        MobclickAgent.onEvent(mActivity, "openclassRedpacket", "banner展示次数");
    }

    @Override
    public void onResume() {
        super.onResume();
		// Counts the intro page as open only when this fragment is the visible one;
		// setUserVisibleHint covers visibility changes while resumed.
		if (getUserVisibleHint()) {
			 trackIntroPage(true, false);
		}
        MobclickAgent.onEvent(mActivity, "Openclassmainpage", "简介");
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // With no arguments there is nothing to show, so an error hint is shown and updateBuyState
        // is not called from here.
        if (bundle == null) {
            showErrorHint("课程简介获取失败", R.drawable.icon_empty_content);
        } else {
            courseNameView.setText(bundle.getString("name"));
            coursePersonView.setText(bundle.getString("person"));
            courseSummaryView.setText(bundle.getString("summary"));

            StringBuffer planBuffer = new StringBuffer("课程时间");
            boolean hasDiff = TimeDisplayUtil.isTimeZone("GMT+08:00");
            // When TimeDisplayUtil.isTimeZone reports false for GMT+08:00, the schedule label gets
            // the local-time note.
            if (!hasDiff) {
                planBuffer.append("（当地时间）");
            }
            planBuffer.append(": ");

            String startDate = bundle.getString("startTime");
            String endDate = bundle.getString("endTime");
            // The caller must store the bean under this exact key, spelled "opneClassBean".
            detailBean = (OpenClassDetailBean) bundle.getSerializable("opneClassBean");

            shareView.setVisibility(isRedPacket(detailBean) ? View.VISIBLE : View.GONE);

            // formatClassTime gets true for the start and false for the end; the final text is the
            // label, the optional note, ": ", start, "-", end, then the minute count from
            // getDurationMinutes, as in "(45分钟)".
            String date1 = TimeDisplayUtil.formatClassTime(startDate, true);
            String date2 = TimeDisplayUtil.formatClassTime(endDate, false);
            long duration = TimeDisplayUtil.getDurationMinutes(startDate, endDate);

            planBuffer.append(date1).append("-").append(date2)
                    .append("(").append(duration).append("分钟)");
            coursePlanView.setText(planBuffer.toString());

            // An isMoney value of "1" marks a free class; any other value shows the current price
            // number followed by its unit.
            if (TextUtils.equals(detailBean.isMoney, "1")) {
                priceView.setText("免费");
            } else {
                priceView.setText(detailBean.nowPriceNum + detailBean.nowPriceUnit);
            }
            updateBuyState(detailBean);
        }
    }

    @Override
    public void onRecommendLoaded(OpenClassListBean listBean) {
        // Teacher fields are filled only when a bean arrives, and each view is null-checked, so a
        // call before initViews skips that view.
        if (listBean != null) {
            if (teacherDescView != null) {
                teacherDescView.setText(listBean.desc);
            }
            if (teacherNameView != null) {
                teacherNameView.setText(listBean.teaName);
            }
            if (teacherPicView != null) {
                teacherPicView.setImageUri(listBean.teaPic, R.drawable.tea);
            }
        }
    }

    /**
     * A hongbao value of exactly 1 makes the share icon visible; a null bean counts as false.
     */
    private boolean isRedPacket(OpenClassDetailBean bean) {
        return bean != null && bean.hongbao == 1;
    }

    private void initBottomBuy() {
        // A ViewStub can be inflated only once, so later calls only make the existing bar visible
        // again.
        if (bottomBuyView == null) {
            bottomBuyView = bottomBuyStub.inflate();

            hasBuyView = (TextView) bottomBuyView.findViewById(R.id.tv_has_buy);
            // The layout must use a StrikeThroughTextView for tv_originPrice; it shows the
            // crossed-out original price.
            originPriceView = (StrikeThroughTextView) bottomBuyView.findViewById(R.id.tv_originPrice);
            nowPriceView = (TextView) bottomBuyView.findViewById(R.id.tv_nowPrice);

            buyButton = (Button) bottomBuyView.findViewById(R.id.btn_to_buy);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the detailBean field at click time. Reserve versus cancel
                    // therefore follows the bean most recently passed to updateBuyState.
                    if (TextUtils.equals(detailBean.isReserved, "1")) { // 已经预约，就取消预约
                        if (actionListener != null) {
                            actionListener.onUnReserve();
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.onReserve();
                        }
                    }
                }
            });
        } else {
            bottomBuyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_course_share: {
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
                MobclickAgent.onEvent(mActivity, "openclassRedpacket", "banner点击次数");
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    /*
     * 更新底部的数据
     * @param detailBean bean
     */
    public void updateBuyState(OpenClassDetailBean detailBean) {
        // A null bean or an invalid activity leaves everything unchanged, including the stored
        // detailBean.
        if (detailBean == null || !this.isActivityValid()) {
            return;
        }
        // Stored before the bottomBuyView check, so the bean is kept even when there is no bar to
        // update.
        this.detailBean = detailBean;
        if (bottomBuyView == null) {
            return;
        }
        final String startTime = detailBean.startTime;

        if (!TextUtils.isEmpty(startTime)) {
            // startTime is in seconds. An unparsable value becomes 0, which is in the past, so it
            // takes the already-started branch.
            long targetTime = ChatUtils.parseLong(startTime, 0L) * 1000;

            if (targetTime > System.currentTimeMillis()) { // 没有开课
                if (TextUtils.equals(detailBean.isReserved, "1")) { // 已经预约，开启定时器
                    // The raw seconds string is passed on, and startCountDown's 10-character rule
                    // converts it to milliseconds; a string of any other length is parsed as
                    // milliseconds.
                    startCountDown(startTime);
                } else {
                    // Cancelling also nulls both helpers, so a later reservation builds new ones
                    // instead of reusing stopped ones.
                    cancelCountDown();
                }
                bottomBuyView.setVisibility(View.VISIBLE);
            } else { // 已经开课了
                boolean isFree = TextUtils.equals(detailBean.isMoney, "1");
                // After the start, the bar stays only for a paid class whose isReserved is exactly
                // "0". Free classes and any other isReserved value, null included, hide it.
                // Example: isMoney "0" and isReserved "0" keep the bar with the reserve button.
                if (isFree || !TextUtils.equals(detailBean.isReserved, "0")) { // 开课了，就不显示底部
                    hideBottomBuy();
                } else {
                    bottomBuyView.setVisibility(View.VISIBLE);
                }
            }

            // Styling runs only for a visible bar; a hidden bar keeps its last texts.
            if (bottomBuyView.getVisibility() == View.VISIBLE) {
                if (TextUtils.equals(detailBean.isReserved, "1")) { // 已经预约
                    // INVISIBLE keeps the price views' space in the layout, and hasBuyView keeps
                    // the countdown text instead of a reservation count.
                    originPriceView.setVisibility(View.INVISIBLE);
                    nowPriceView.setVisibility(View.INVISIBLE);
                    buyButton.setBackgroundResource(R.drawable.bg_rectange_cancel);
                    buyButton.setTextColor(SkinCompat.getColor(R.color.color_1E1E1E));
                    buyButton.setText("取消课程");
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "disappointmentInclass", "展示次数");
                } else { //未预约
                    buyButton.setBackgroundResource(R.drawable.selector_rectange_allbtn);
                    buyButton.setTextColor(SkinCompat.getColor(R.color.skin_main_text_color));
                    if (TextUtils.equals(detailBean.isMoney, "1")) { //免费
                        originPriceView.setVisibility(View.INVISIBLE);
                        nowPriceView.setVisibility(View.INVISIBLE);
                        buyButton.setText("预约课程");
                        hasBuyView.setText(detailBean.appointNum + "人已预约");

                    } else { // 收费
                        originPriceView.setVisibility(View.VISIBLE);
                        nowPriceView.setVisibility(View.VISIBLE);
                        buyButton.setText("预约课程");
                        // Without a promotional number, the original price is shown as the current
                        // price and the crossed-out view is removed with GONE.
                        if (TextUtils.isEmpty(detailBean.nowPriceNum)) { // 无促销价格
                            originPriceView.setVisibility(View.GONE);
                            nowPriceView.setText(detailBean.originPrice);
                        } else { //有促销价格
                            // With a promotion, the current number and unit appear beside the
                            // crossed-out original price.
                            nowPriceView.setText(detailBean.nowPriceNum + detailBean.nowPriceUnit);
                            originPriceView.setText(detailBean.originPrice);
                        }
                        hasBuyView.setText(detailBean.appointNum + "人已预约");
                    }

                    MobclickAgent.onEvent(getContext().getApplicationContext(), "appointmentInclass", "展示次数");
                }
            }
        }
    }

    /**
     * 距离上课提示
     *
     * @param targetDate 上课开始的时间戳，10 位时按秒处理
     */
    public void startCountDown(String targetDate) {
        // A 10-character value is taken as seconds and turned into milliseconds by appending three
        // zeros, for example x becomes x×1000. An unparsable string gives 0, which lands in the
        // "正在上课" branch.
        if (targetDate.length() == 10) {
            targetDate += "000";
        }
        long targetTime = ChatUtils.parseLong(targetDate, 0L);
        long duration = targetTime - System.currentTimeMillis();
        // Exactly one day left goes to the hour countdown, because this check is strictly greater
        // than a day.
        if (duration > DAY_MILLIS) { // 大于一天
            startDayCountDown(targetTime);
        } else if (duration > 0) { // 一天以内
            startHourCountDown(targetTime);
        } else {
            hasBuyView.setText("正在上课");
        }
    }

    /*
     * 距离上课大于一天的倒计时
     * @param targetTime 目标时间(上课开始的时间戳,精确到毫秒)
     */
    public void startDayCountDown(final long targetTime) {
        // The label is set at once, so the remaining time shows before the first tick.
        long remainingTime = targetTime - System.currentTimeMillis();
        if (hasBuyView != null) {
            String remainingDate = formatCountDown(remainingTime);
            hasBuyView.setText(remainingDate);
        } else {
            dayCountDown.cancel();
        }

        // Only one day helper is built; while it exists, this call only refreshes the label.
        if (dayCountDown == null) {
            dayCountDown = new CountDownHelper(remainingTime, DAY_MILLIS) {  // 每一天更新一次
                @Override
                public void onTick(long millisUntilFinished) {
                    // Once less than a day is left, this helper stops and hands over to the minute
                    // countdown with the same target.
                    if (millisUntilFinished < DAY_MILLIS) {
                        dayCountDown.cancel();
                        startHourCountDown(targetTime);
                    } else if (hasBuyView != null) {
                        String remainingDate = formatCountDown(millisUntilFinished);
                        hasBuyView.setText(remainingDate);
                    } else {
                        dayCountDown.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // The same handover happens if the helper runs out without ever ticking below
                    // one day.
                    startHourCountDown(targetTime);
                }
            };
            dayCountDown.start();
        }
    }

    /*
     * 距离上课小于一天的倒计时
     * @param targetTime 目标时间(上课开始的时间戳,精确到毫秒)
     */
    public void startHourCountDown(final long targetTime) {
        long remainingTime = targetTime - System.currentTimeMillis();
        if (hasBuyView != null) {
            String remainingDate = formatCountDown(remainingTime);
            hasBuyView.setText(remainingDate);
        } else if (hourCountDown != null){
            hourCountDown.cancel();
        }

        // Built once, so the day helper's onTick and onFinish handovers still leave only one
        // minute timer running.
        if (hourCountDown == null) {
            hourCountDown = new CountDownHelper(remainingTime, MINUTE_MILLIS) { // 每分钟更新一次
                @Override
                public void onTick(long millisUntilFinished) {
                    if (hasBuyView != null) {
                        String remainingDate = formatCountDown(millisUntilFinished);
                        hasBuyView.setText(remainingDate);
                    } else {
                        hourCountDown.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Time is up and the class has started, so the bar is hidden and the scroll
                    // view's bottom margin is cleared.
                    if (bottomBuyView != null) {
                        hideBottomBuy();
                    }
                }
            };
            hourCountDown.start();
        }
    }

    /**
     * Whole units are truncated, never rounded: 36 hours gives "1天后开课"; 150 minutes (9,000,000 ms)
     * gives 2 hours then 30 minutes, "2小时30分钟后开课"; 90 seconds gives "1分钟后开课"; 30 seconds gives
     * "1分钟内开课".
     */
    public String formatCountDown(long duration) {
        StringBuffer buffer = new StringBuffer();
        // 一天以上显示天数
        if (duration > DAY_MILLIS) {
            int day = (int) (duration / DAY_MILLIS);
            buffer.append(day).append("天后开课");
            return buffer.toString();
        }
        // 零点几天以上显示小时
        else if (duration > HOUR_MILLIS) {
            int hour = (int) (duration / HOUR_MILLIS);
            buffer.append(hour).append("小时");
            // hour is at most 24 here, so the int product stays at or below 86,400,000. Exactly
            // one day gives "24小时" with a zero remainder, and the text ends as "24小时后开课".
            duration -= hour * HOUR_MILLIS;
        }

        if (duration > MINUTE_MILLIS) {
            int minutes = (int) (duration / MINUTE_MILLIS);
            buffer.append(minutes).append("分钟后开课");
        } else if (duration > 0 && duration < MINUTE_MILLIS && TextUtils.isEmpty(buffer)) {
            buffer.append("1分钟内开课");
        } else {
            // Reached for zero or negative time, for exactly one minute, and for under a minute
            // left after whole hours.
            buffer.append("后开课");
        }
        return buffer.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running timer when the fragment is destroyed; the fields stay set.
        if (dayCountDown != null) {
            dayCountDown.cancel();
        }

        if (hourCountDown != null) {
            hourCountDown.cancel();
        }
    }

    /**
     * Both helpers are cancelled and nulled so the next startCountDown builds fresh ones.
     */
    private void cancelCountDown() {
        if (dayCountDown != null) {
            dayCountDown.cancel();
            dayCountDown = null;
        }
        if (hourCountDown != null) {
            hourCountDown.cancel();
            hourCountDown = null;
        }
    }

    /**
     * Every call site skips the callback when this is null, so clicks do nothing until the host
     * sets a listener.
     */
    public void setActionListener(DescFragmentListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The fragment only reports clicks through this interface; reserving, cancelling and sharing
     * are left to the implementer.
     */
    public interface DescFragmentListener {
        public void onReserve();

        public void onUnReserve();

        public void onShareClick();
    }

    private void hideBottomBuy() {
        if (bottomBuyView != null) {
            bottomBuyView.setVisibility(View.GONE);
            // The cast requires the scroll view's parent to be a RelativeLayout; a zero bottom
            // margin lets the scroll view reach the bottom once the bar is gone.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = 0;
            scrollView.setLayoutParams(lp);
        }
    }
    @Override
  	public void onPause() {
  		super.onPause();
  		// Ends the page only when resume counted it as open, keeping onPageStart and onPageEnd
  		// paired.
  		if (getUserVisibleHint()) {
         	trackIntroPage(false, false);
     	}
  	}
      @Override
  	public void setUserVisibleHint(boolean isVisibleToUser) {
  		super.setUserVisibleHint(isVisibleToUser);
  		// While resumed, a visibility flip starts or ends the page; while paused, onResume and
  		// onPause handle it.
  		if (isResumed()) {
  			trackIntroPage(isVisibleToUser, true);
  		}
  	}
      // 简介
  	public void trackIntroPage(boolean isOpen, boolean isUserVisibleHint) {
  		// Only isOpen decides; both calls use the same page name so they pair up.
  		if (isOpen ) {
  			MobclickAgent.onPageStart("简介");
  		}else {
  			MobclickAgent.onPageEnd("简介");
  		}
  	}
}

/*
 * Shows the intro tab of an open class: initParam reads an OpenClassDetailBean from the arguments,
 * loadData fills the title, audience, schedule, price and teacher views, and a bottom bar inflated
 * from a ViewStub offers reserve or cancel. The calls must run in order initView, initParam,
 * loadData, because each reads what the previous one set. refreshBottomBar decides from the start
 * time and the isMoney and isReserved flags whether the bar shows. For a reserved class before
 * start, a day-step timer and then a minute-step timer rewrite the counter text, and the bar is
 * hidden once the class begins.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.CountdownTimer;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.StrikeThroughTextView;
import com.gardenor.kid.baseui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 开放课程
 *
 * 简介
 *
 */
public class OpenClassDescFragment extends BaseFragment {

    /**
     * Filled by OpenClassDescFragment_ViewBinding when initView calls ButterKnife.bind, and set
     * back to null by its unbind.
     */
    @BindView(R.id.course_name_detail) TextView mTvCoureName;
    @BindView(R.id.course_person_detail) TextView mTvCourePerson;
    @BindView(R.id.iv_teapic) TalkImageView mTeaAvatar; // 老师头像
    @BindView(R.id.mTvTeaName) TextView mTeaName; // 老师名字
    @BindView(R.id.tv_tea_desc) TextView mTeaDesc; // 老师点评
    @BindView(R.id.course_summary_detail) TextView mCourseDesc; // 课程概述
    @BindView(R.id.course_plan_detail) TextView mCoursePlan; // 课程安排
    @BindView(R.id.tv_course_price) TextView mCoursePrice; // 课程费用
    @BindView(R.id.mTvTitle5) TextView mTvTitlePrice; // 课程费用标题
    /**
     * Holds the bottom buy bar; inflateBottomBar inflates it only once and keeps the result in
     * bottomBar, because a ViewStub cannot be inflated a second time.
     */
    @BindView(R.id.rl_bottom_buy) ViewStub mViewBottomBuy;
    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.iv_course_share) ImageView mIvShareOpenClass;

    /**
     * Host callback for the reserve, cancel and red-packet actions; every call site checks it for
     * null, so clicks before setActionListener are dropped.
     */
    private OnActionListener listener;

    /**
     * Kept from initParam so that loadData can render the same bean later.
     */
    private OpenClassDetailBean detailBean;
    /** 底部购买条 **/
    private View bottomBar;
    /**
     * Views inside the inflated bar; they stay null until inflateBottomBar runs, which is why the
     * countdown code checks hasBuyView before writing to it.
     */
    private TextView hasBuyView;
    private TextView originPriceView;
    private TextView nowPriceView;
    private Button buyButton;

    /**
     * The day timer runs while more than a day remains and then hands over to the minute timer,
     * which runs until the start time; each is created at most once and both are cancelled in
     * onDestroy.
     */
    private CountdownTimer dayCountDown;
    private CountdownTimer minuteCountDown;
    /**
     * Held as int; the largest value, 86,400,000, fits easily.
     */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    private static final int MILLIS_PER_MINUTE = 60 * 1000;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_open_class_desc;
    }

    @Override
    public void initView(View root) {
        // Binding has to come first, since initParam and loadData write to the bound views.
        ButterKnife.bind(this, root);

        // 统计：openclassRedpacket
        MobclickAgent.onEvent(getContext(), "openclassRedpacket", "banner展示次数");
    }

    @Override
    public void initParam(@Nullable Bundle args) {
        // args must be non-null and carry the bean under "openClassBean"; otherwise this method
        // throws a NullPointerException.
        OpenClassDetailBean classBean = (OpenClassDetailBean) args.getSerializable("openClassBean");
        detailBean = classBean;
        // 大课简介
        mCourseDesc.setText(classBean.classDesc);

        // The bar is inflated here so that refreshBottomBar, called at the end of loadData, finds
        // bottomBar non-null.
        inflateBottomBar(classBean);
    }

    @Override
    public void loadData() {
        OpenClassDetailBean bean = this.detailBean;

        mTvCoureName.setText(bean.title);
        mTvCourePerson.setText(bean.fitPeople);

        // The schedule line is built from the label, a local-time note when the device zone is not
        // GMT+08:00, the start date, the end time and the duration in minutes in parentheses.
        StringBuffer sb = new StringBuffer();
        sb.append("课程时间");
        if (!DateTimeUtil.isDefaultTimeZone("GMT+08:00")) {
            sb.append("（当地时间）");
        }
        sb.append(": ");

        String startTime = bean.startTime;
        String endTime = bean.endTime;
        // 是否展示红包
        mIvShareOpenClass.setVisibility(hasRedPacket(bean) ? View.VISIBLE : View.GONE);

        String startD = DateTimeUtil.formatDateOrTime(startTime, true);
        String endT = DateTimeUtil.formatDateOrTime(endTime, false);
        // 计算课程时长
        long minutes = DateTimeUtil.minutesBetween(startTime, endTime);

        sb.append(startD).append("-").append(endT).append("(").append(minutes).append("分钟)");
        mCoursePlan.setText(sb.toString());

        // isMoney "1" means free here and in refreshBottomBar; any other value, including null,
        // shows nowPriceNum followed by nowPriceUnit, and a null part prints as "null" through
        // String.format.
        if (TextUtils.equals(bean.isMoney, "1")) {
            mCoursePrice.setText("免费");
        } else {
            mCoursePrice.setText(String.format("%s%s",
                    bean.nowPriceNum, bean.nowPriceUnit));
        }

        if (mTeaDesc != null) mTeaDesc.setText(bean.teaDesc);
        if (mTeaName != null) mTeaName.setText(bean.teaName);
        if (mTeaAvatar != null) {
            mTeaAvatar.setImageUri(bean.teaPic, R.drawable.tea);
        }

        // The bar is refreshed last, after every bean field has been shown.
        refreshBottomBar(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts only when this tab is the visible one; setUserVisibleHint covers tab
        // switches while the fragment is resumed.
        if (getUserVisibleHint()) trackIntroPage(true);
        // 统计：简介
        MobclickAgent.onEvent(getActivity(), "Openclassmainpage", "简介");
    }
    /**
     * 是否需要展示红包
     */
    private boolean hasRedPacket(OpenClassDetailBean bean) {
        // A null bean gives false.
        return bean != null && bean.hongbao == 1;
    }

    /**
     * 初始化底部条
     */
    private void inflateBottomBar(OpenClassDetailBean bean) {
        // The first call inflates the stub and wires the button; later calls only make the bar
        // visible again.
        if (null == bottomBar) {
            bottomBar = mViewBottomBuy.inflate();

            hasBuyView = (TextView) bottomBar.findViewById(R.id.tv_has_buy);
            originPriceView = (StrikeThroughTextView) bottomBar.findViewById(R.id.tv_originPrice);
            nowPriceView = (TextView) bottomBar.findViewById(R.id.tv_nowPrice);
            buyButton = (Button) bottomBar.findViewById(R.id.btn_to_buy);
            // to-buy | 预约课程|取消课程
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(bean.isReserved, "1")) {// 已预约的取消课程
                        if (listener != null) listener.onCancelClick();
                    } else {
                        if (listener != null) listener.onAppointClick();
                    }
                }
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @OnClick(R.id.iv_course_share)
    public void onClick(View view) {
        // The binding class routes share-icon clicks here; other ids are passed to the base class.
        switch (view.getId()) {
            case R.id.iv_course_share: { // 分享大课
                if (listener != null) {
                    listener.onRedPacketClick();
                }
                // 统计：openclassRedpacket
                MobclickAgent.onEvent(getActivity(), "openclassRedpacket", "banner点击次数");
                break;
            }

            default: {
                super.onClick(view);
                break;
            }
        }
    }

    public void refreshBottomBar(OpenClassDetailBean bean) {
        // Returns without changes for a null bean, a bar not yet inflated or an empty start time.
        if (bean == null) return;

        if (bottomBar == null) return;

        final String startTime = bean.startTime;
        if (TextUtils.isEmpty(startTime)) return;

        // The start time goes through DensityUtil.parseTime with default 0L and is multiplied by
        // 1000, so it is read as seconds.
        long startMillis = DensityUtil.parseTime(startTime, 0L);

        long startTimeMillis = startMillis * 1000;

        long currentTime = System.currentTimeMillis();

        // Before start the bar always shows, and a reserved user also gets the countdown. After
        // start it stays only for a paid class (isMoney not "1") that is unreserved (isReserved
        // "0"); a free class after start, for example, is hidden.
        if (startTimeMillis > currentTime) { // 未到开课时间, 展示购买条

            if (TextUtils.equals(bean.isReserved, "1")) { // 已预约
                startCountDown(startTime);
            }

            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.equals(bean.isMoney, "1")
                    && TextUtils.equals(bean.isReserved, "0")) { // 收费且未预约，继续展示
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                hideBottomBar();
            }
        }


        // Content is updated only while the bar is visible.
        if (bottomBar.getVisibility() != View.VISIBLE) return;

        // For a reserved class both prices are hidden and the button becomes a cancel button;
        // hasBuyView keeps whatever text the countdown writes.
        if (TextUtils.equals(bean.isReserved, "1")) { // 取消课程
            originPriceView.setVisibility(View.INVISIBLE);
            nowPriceView.setVisibility(View.INVISIBLE);
            buyButton.setBackgroundResource(R.drawable.bg_rectange_cancel);
            buyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_1E1E1E));
            buyButton.setText("取消课程");
            // 公开课预约取消按钮展示次数
            MobclickAgent.onEvent(getContext().getApplicationContext(), "disappointmentInclass", "展示次数");
        } else {
            // 预约按钮样式
            buyButton.setBackgroundResource(R.drawable.selector_rectange_allbtn);
            buyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.skin_main_text_color));

            // For a free unreserved class the prices are hidden and the number of reservations is
            // shown.
            if (TextUtils.equals(bean.isMoney, "1")) {
                originPriceView.setVisibility(View.INVISIBLE);
                nowPriceView.setVisibility(View.INVISIBLE);
                buyButton.setText("预约课程");
                hasBuyView.setText(String.format("%s人已预约", bean.appointNum));
            } else { // 收费-预约
                originPriceView.setVisibility(View.VISIBLE);
                nowPriceView.setVisibility(View.VISIBLE);
                buyButton.setText("预约课程");
                // With no nowPriceNum, originPrice fills the now-price slot and the struck-through
                // view is gone, or invisible if originPrice is also empty. With both prices, "9.9"
                // with its unit is shown as the current price and originPrice is shown struck
                // through. With no originPrice, the struck-through view is invisible.
                if (TextUtils.isEmpty(bean.nowPriceNum)) { // 无现价时直接显示原价
                    originPriceView.setVisibility(View.GONE);
                    nowPriceView.setText(bean.originPrice);
                } else {
                    nowPriceView.setText(String.format("%s%s",
                            bean.nowPriceNum, bean.nowPriceUnit));
                }
                if (TextUtils.isEmpty(bean.originPrice)) {
                    originPriceView.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(bean.nowPriceNum)) {
                    originPriceView.setVisibility(View.VISIBLE);
                    originPriceView.setText(bean.originPrice);
                }
                hasBuyView.setText(String.format("%s人已预约", bean.appointNum));
            }
            // 公开课预约按钮展示次数
            MobclickAgent.onEvent(getContext().getApplicationContext(), "appointmentInclass", "展示次数");
        }
    }

    /**
     * A 10-character value gets "000" appended, which turns a seconds count into milliseconds;
     * other lengths are parsed as they are. More than a day left uses the day timer, any other
     * positive time uses the minute timer, and otherwise the in-class text is shown.
     */
    public void startCountDown(String startTime) {
        if (startTime.length() == 10) startTime += "000";
        long startMillis = DensityUtil.parseTime(startTime, 0L);
        long leftTime = startMillis - System.currentTimeMillis();

        if (leftTime > MILLIS_PER_DAY) {
            startDayCountDown(startMillis);
        } else if (leftTime > 0) {
            startMinuteCountDown(startMillis);
        } else {
            hasBuyView.setText("正在上课");
        }
    }

    /**
     * Writes the current text at once, then creates the day timer only if none exists yet. A tick
     * with less than a day left cancels it and switches to the minute timer, and finishing
     * switches as well.
     */
    public void startDayCountDown(final long startMillis) {
        long leftTime = startMillis - System.currentTimeMillis();

        if (hasBuyView != null) {
            hasBuyView.setText(formatCountdown(leftTime));
        } else {
            dayCountDown.cancel();
        }

        if (dayCountDown == null) {
            dayCountDown = new CountdownTimer(leftTime, MILLIS_PER_DAY) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished < MILLIS_PER_DAY) {
                        dayCountDown.cancel();
                        startMinuteCountDown(startMillis);
                    } else {
                        if (hasBuyView != null) {
                            hasBuyView.setText(formatCountdown(millisUntilFinished));
                        } else {
                            dayCountDown.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    startMinuteCountDown(startMillis);
                }
            };
            dayCountDown.start();
        }
    }

    /**
     * Follows the same pattern in minute steps; when it finishes, the bar is hidden because the
     * class has started.
     */
    public void startMinuteCountDown(final long startMillis) {
        long leftTime = startMillis - System.currentTimeMillis();

        if (hasBuyView != null) {
            hasBuyView.setText(formatCountdown(leftTime));
        } else {
            if (minuteCountDown != null) minuteCountDown.cancel();
        }

        if (minuteCountDown == null) {
            minuteCountDown = new CountdownTimer(leftTime, MILLIS_PER_MINUTE) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (hasBuyView != null) {
                        hasBuyView.setText(formatCountdown(millisUntilFinished));
                    } else {
                        minuteCountDown.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (bottomBar != null) {
                        hideBottomBar();
                    }
                }
            };
            minuteCountDown.start();
        }
    }

    /**
     * More than a day shows whole days only, truncated; otherwise it shows whole hours and then
     * whole minutes. For 7,530,000 ms it gives 2 hours, leaving 330,000 ms, then 5 minutes:
     * "2小时5分钟后开课". Exactly one day, 86,400,000 ms, is not above a day, so it gives "24小时后开课".
     */
    public String formatCountdown(long millisUntilFinished) {
        StringBuffer sb = new StringBuffer();

        if (millisUntilFinished > MILLIS_PER_DAY) {
            sb.append((int) (millisUntilFinished / MILLIS_PER_DAY)).append("天后开课");

            return sb.toString();
        }

        if (millisUntilFinished > MILLIS_PER_HOUR) {
            int hours = (int) (millisUntilFinished / MILLIS_PER_HOUR);
            sb.append(hours);
            sb.append("小时");

            millisUntilFinished -= hours * MILLIS_PER_HOUR;
        }

        if (millisUntilFinished > MILLIS_PER_MINUTE) {
            sb.append((int) (millisUntilFinished / MILLIS_PER_MINUTE));
            sb.append("分钟后开课");
        } else if (millisUntilFinished > 0 && millisUntilFinished < MILLIS_PER_MINUTE && TextUtils.isEmpty(sb)) {
            sb.append("1分钟内开课");
        } else {
            // This branch is reached for zero or negative time, for exactly one minute, and for
            // under a minute left after whole hours.
            sb.append("后开课");
        }

        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers so that no tick writes to the views after the fragment is destroyed.
        if (dayCountDown != null) dayCountDown.cancel();
        if (minuteCountDown != null) minuteCountDown.cancel();
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the bar and sets the scroll view's bottom margin to 0; the cast requires the scroll
     * view's parent to be a RelativeLayout.
     */
    private void hideBottomBar() {
        if (bottomBar == null) return;

        bottomBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        lp.bottomMargin = 0;
        mScrollView.setLayoutParams(lp);
    }

    public interface OnActionListener {

        /** 预约课程 **/
        void onAppointClick();

        /** 取消课程 **/
        void onCancelClick();

        /** 红包按钮 **/
        void onRedPacketClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing only if onResume started it under the same visibility check.
        if (getUserVisibleHint()) trackIntroPage(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tab switches while resumed start or end the timing; before resume, onResume handles it.
        if (isResumed()) trackIntroPage(isVisibleToUser);
    }

    /**
     * 简介页统计
     */
    public void trackIntroPage(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("简介");
        } else {
            MobclickAgent.onPageEnd("简介");
        }
    }
}

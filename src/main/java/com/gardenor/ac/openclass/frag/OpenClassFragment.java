/*
 * Drives an open-class screen: it loads a class's detail through a view model, shows its PDF
 * slides under an overlay of controls, and hosts three tabs built from that detail. The view
 * model's live data feeds the result handlers, while EventBus subscribers take socket, media and
 * PDF events and update the overlay, the teacher avatar and the discussion count. Reservations and
 * cancellations pass through reserveCourse or cancelCourse, an optional confirm dialog, then the
 * view model, and their results come back to update the overlay, the bottom bar and the host
 * activity. classDetail is shared by nearly every handler and stays null until the first detail
 * arrives.
 */
package com.gardenor.ac.openclass.frag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.bean.OpenClassPage;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.frag.pdf.PdfFragmet;
import com.gardenor.ac.openclass.frag.tab.OpenClassChatFragment;
import com.gardenor.ac.openclass.frag.tab.OpenClassDescFragment;
import com.gardenor.ac.openclass.frag.tab.OpenClassRecFragment;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.ac.openclass.frag.view.OpenClassReverseAfterView;
import com.gardenor.ac.openclass.frag.view.OpenClasslayerView;
import com.gardenor.ac.openclass.viewmodel.OpenClassViewModel;
import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.baseui.mvvm.lifecycle.AbsLifecycleFragment;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.UpdateDialogHelper;
import com.gardenor.dasheng.util.UrlBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公开课frag,业务都在在这
 */
public final class OpenClassFragment extends AbsLifecycleFragment implements View.OnClickListener {

    /**
     * Request code for the support-call dialog; onDialogConfirm switches on it beside 2000, 1002
     * and 1001, so it must differ from those.
     */
    private static final int REQUEST_CALL_PHONE = 90001; // 拨打电话

    @BindView(R.id.vp_open_course)
    ViewPager mVpOpenClass;
    @BindView(R.id.ll_tab)
    SlidingTabLayout mLayoutTab;
    @BindView(R.id.rl_pdf_root)
    ViewGroup mLayoutPdf;
    @BindView(R.id.view_pdf_no_scroll)
    View mLayoutPdfNoScroll;
    @BindView(R.id.btn_ac_call)
    Button mBtnAcCall;
    @BindView(R.id.avatar_view)
    OpenClassAvatarView mAvatarView = null;

    /**
     * Order must match tabFragments; updateDiscussCount rewrites the title at index 1 with the
     * live count.
     */
    private static final String[] TAB_TITLES = {"介绍", "讨论", "推荐"};
    private static final int TIMEOUT_MS = 60 * 1000;
    /**
     * One PDF fragment for the fragment's whole life; loadPdfFragment re-shows it with new URLs
     * rather than creating another.
     */
    private final PdfFragmet pdfFragment = new PdfFragmet();
    /**
     * classHost and classMgr are set only in onAttach, and only when the host activity implements
     * ClassHost.
     */
    private ClassHost classHost;
    private ClassView classMgr;
    private String appointId;
    private ShareDialog shareDialog;
    private ShareManager shareManager;
    private CustomDialog dialog;
    private OpenClasslayerView layerView;
    /**
     * Tracks whether the avatar ring is animating, so onSdkEvent starts or stops it only on a
     * change of state.
     */
    private boolean avatarVisible = false;
    /**
     * Index order is relied on by casts elsewhere: 0 is the description tab, 1 the chat tab, 2 the
     * recommendation tab.
     */
    private final Fragment[] tabFragments = new Fragment[]{
            new OpenClassDescFragment(), new OpenClassChatFragment(), new OpenClassRecFragment()
    };
    OpenClassReverseAfterView reverseAfterView;
    private OpenClassViewModel viewModel;
    private OpenClassDetailBean classDetail; // 课程详情信息(pdf下载链接)

    /**
     * Tab buttons act on whatever classDetail holds at click time, so they use the latest detail
     * rather than the one present when the tab was built.
     */
    private final OpenClassDescFragment.OnActionListener descCallback = new OpenClassDescFragment.OnActionListener() {
        @Override
        public void onAppointClick() {
            reserveCourse(classDetail);
        }

        @Override
        public void onCancelClick() {
            cancelCourse(classDetail);
        }

        @Override
        public void onRedPacketClick() {
            share(classDetail);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_openclass;
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // Slide area gets 9/16 of the screen width until the first page reports its real size; for
        // a width of 1080 this gives 607.5, truncated to 607.
        int pdfHeight = (int) (AppState.screenWidth * 0.5625f);
        ViewGroup.LayoutParams layoutParams = mLayoutPdf.getLayoutParams();
        layoutParams.height = pdfHeight;
        mLayoutPdf.setLayoutParams(layoutParams);
        // pdf点击
        pdfFragment.setPageClickListener(view1 -> onPdfClick(view1));
        layerView = new OpenClasslayerView(getContext());
        layerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layerView.setCallback(action -> onLayerAction(action));
        // Overlay is added on top of the PDF container, so it covers the slides and the
        // reserve-after view attached later.
        mLayoutPdf.addView(layerView);
    }

    private void onPdfClick(View view) {
        layerView.toggleVisible();
    }

    private void onLayerAction(int action) {
        switch (action) {
            case 0:// 上一页
                pdfFragment.previousPage(true);
                break;
            case 1:// 下一页
                pdfFragment.nextPage(true);
                break;
            case 2:// 预约
                if (classDetail == null) {
                    UiUtil.showToast2(getContext(), "课程信息异常,请稍后再试");
                    return;
                }
                reserveCourse(classDetail);
                break;
            case 3:// 返回
                // Back is routed through the activity so it behaves like the system back key.
                getActivity().onBackPressed();
                break;
            case 4:// 分享
                share(classDetail);
                break;
            case 5:// 刷新
                pdfFragment.reloadCurrentPage();
                break;
            case 6:// 讨论
                // Posts type 2 when video is showing and type 1 otherwise, the same two types
                // onOpenEvent handles, with the class id as data.
                int k = 1;
                boolean isVideoMode = classMgr.getState().isVideoShowing();
                if (isVideoMode) {
                    k = 2;
                }
                String classId = String.valueOf(classMgr.getClassInfo().getId());
                EventBus.getDefault().post(new EventPayload(k, classId));
                break;
            case 7:// 全屏
                classHost.fullScreen(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initParam(@Nullable Bundle savedInstanceState) {
        // Observers are registered here, so each view model result reaches its handler only while
        // this fragment's lifecycle is active.
        viewModel = createStateful(OpenClassViewModel.class);
        // The appointment id read from this bundle is what loadData and onRetry pass to
        // loadDetail.
        appointId = savedInstanceState.getString("key_appointId");
        viewModel.detailLiveData.observe(this, bean -> onDetailReceived(bean));
        viewModel.followLiveData.observe(this, bean -> onReserveResult(bean));
        viewModel.unfollowLiveData.observe(this, bean -> onCancelReserveResult(bean));
        viewModel.followStatusLiveData.observe(this, bean -> checkExit(bean));
        viewModel.teacherLiveData.observe(this, page -> onReverseAfterInfo(page));
    }

    private void onDetailReceived(OpenClassDetailBean bean) {
        // Stored before anything else, because the tab callbacks and later result handlers read
        // classDetail.
        this.classDetail = bean;
        // Update dialog is shown as forced when blitz equals 1.
        UpdateDialogHelper.showUpdateDialog(getActivity(), bean.blitz == 1, bean.upgradeInfo, bean.apkDownLoadUrl);
        AppState.classTypeId = bean.classTypeId;
        // Class type and appointment id are also kept in global AppState for other screens.
        AppState.classAppointId = bean.id;
        // 更新title,直播
        updateWithDetail(bean);
        // PDF is added only when the detail lists at least one download URL; otherwise the slide
        // area keeps its default height.
        if (!ListUtils.isEmpty(bean.mDownUrls)) {
            loadPdfFragment(bean);
        }
    }

    private void onReserveResult(OpenClassFollowBean followBean) { // 预约成功
        if (followBean == null) {
            return;
        }
        // Codes "105" and "102" are both treated as already reserved; the server message is shown,
        // with a default text when it is empty.
        if (followBean.code.equals("105") || followBean.code.equals("102")) { // 已经预约过了
            // 刷新bar
            if (reverseAfterView != null) {
                reverseAfterView.markReserved();
            }
            UiUtil.showToast2(getContext(), TextUtils.isEmpty(followBean.remindMsg) ? "已经预约过了" : followBean.remindMsg);
            return;
        }
        if (followBean.code.equals("101")) {// 弹框
            // Code "101" opens a dialog whose confirm (request 1002) opens the card purchase page.
            showConfirmDialog(followBean.remindMsg, "购买次卡", "暂不预约", 1002);
            return;
        }
        // A result for another class id comes from the reserve-after bar, so only that bar is
        // marked and the open class is left untouched.
        if (!TextUtils.equals(followBean.classId, classDetail.id)) {// 其他课程
            if (reverseAfterView != null) {
                reverseAfterView.markReserved();
            }
            UiUtil.showToast2(getContext(), TextUtils.isEmpty(followBean.remindMsg) ? "预约成功" : followBean.remindMsg);
            return;
        }
        // 预约的课程被点开了
        classDetail.setIsReserved("1");
        // 刷新底部bar预约状态
        ((OpenClassDescFragment) tabFragments[0]).refreshBottomBar(classDetail);
        // Free classes stop here because they were entered on load and their layout never changes.
        if (classDetail.isFreeCharge()) {
            return;
        }
        // Paid classes switch the overlay to layout 1002, hide the no-scroll cover and tell the
        // host to enter the class.
        layerView.setLayout(1002);
        mLayoutPdfNoScroll.setVisibility(View.GONE);
        if (classHost != null) { // 预约成功,进入课程
            classHost.handleEnterClass(1, classDetail);
        }
    }

    private void onCancelReserveResult(OpenClassFollowBean bean) { // 取消成功
        if (bean == null) {
            return;
        }
        // Ignores cancellations of other classes; otherwise it mirrors onReserveResult with layout
        // 1003, the cover shown again and the host told to leave.
        if (!TextUtils.equals(bean.classId, classDetail.id)) {
            return;
        }
        classDetail.setIsReserved("0");
        // 刷新底部bar预约状态
        ((OpenClassDescFragment) tabFragments[0]).refreshBottomBar(classDetail);
        if (classDetail.isFreeCharge()) {
            return;
        }
        layerView.setLayout(1003);
        mLayoutPdfNoScroll.setVisibility(View.VISIBLE);
        if (classHost != null) {
            classHost.handleLogOutClass(1, classDetail);
        }
    }

    /**
     * Reached after a teacher joins (message 20005): for a class that is not free, a null follow
     * status finishes the activity.
     */
    private void checkExit(OpenClassFollowBean bean) {
        if (classDetail != null && classDetail.isFreeCharge()) {
            return;
        }
        if (bean == null) {
            getActivity().finish();
        }
    }

    private void onReverseAfterInfo(OpenClassPage occp) {
        if (occp == null) {
            return;
        }
        // Null or empty course lists leave the screen as is; only the first course is shown.
        int itemCount = occp.courses == null ? 0 : occp.courses.size();
        if (itemCount <= 0) {
            return;
        }
        OpenClassPage.CourseItem item = occp.courses.get(0);
        // View is created once and reused; later pages only replace its data and reattach it.
        if (reverseAfterView == null) {
            reverseAfterView = new OpenClassReverseAfterView(getContext());
            reverseAfterView.setCallback(item1 -> onSlotSelected(item1));
        }
        reverseAfterView.setData(item);
        reverseAfterView.attachTo(mLayoutPdf);
    }

    private void onSlotSelected(OpenClassPage.CourseItem item) {
        // Builds a bare detail from the chosen slot with just the fields reserveCourse reads:
        // charge flag, id, price and start time, the last two converted to text.
        OpenClassDetailBean bean = new OpenClassDetailBean();
        bean.isMoney = String.valueOf(item.isCharge);
        bean.id = item.courseId;
        bean.nowPriceUnit = item.nowPriceUnit;
        bean.nowPriceNum = item.nowPriceNum;
        bean.startTime = String.valueOf(item.startTimestamp);
        reserveCourse(bean);
    }

    @Override
    public void loadData() {
        // Detail results arrive later through detailLiveData in onDetailReceived.
        viewModel.loadDetail(appointId);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        viewModel.loadDetail(appointId);
    }

    private void updateWithDetail(OpenClassDetailBean bean) {
        layerView.setTitle(bean.title);
        // Classes that are free or already booked are entered at once; others wait for a
        // reservation.
        layerView.setVideoShowing(bean.isVideo());
        if (bean.isFreeCharge() || bean.isBooked()) {
            if (classHost != null) {
                classHost.handleEnterClass(1, bean);
            }
        }
        setupTabs(bean);
        // Teacher data is requested only when shouldRefreshStatus says the class has ended without
        // its teacher.
        if (shouldRefreshStatus(bean)) {
            viewModel.loadTeacher(bean.id, bean.teaId);
        }
    }

    private boolean shouldRefreshStatus(OpenClassDetailBean bean) {
        if (bean == null) {
            return false;
        }
        // endTime is parsed as seconds and converted to milliseconds; an unparseable value gives
        // 0, so duration is never negative and the result depends on the teacher state alone.
        long end = DensityUtil.parseLong(bean.endTime, 0L);
        long endMs = end * 1000L;
        // Example: endTime "1000" gives 1,000,000 ms; any current time at or after that yields
        // duration >= 0, and the method returns true if the teacher is not in.
        long duration = System.currentTimeMillis() - endMs;
        return !classMgr.getState().isTeacherIn() && duration >= 0L;
    }

    private void setupTabs(OpenClassDetailBean bean) {
        // Arguments are rebuilt on the same tab instances each time a detail arrives; the
        // description tab also gets descCallback.
        OpenClassDescFragment descFragment = (OpenClassDescFragment) tabFragments[0];
        Bundle descArgs = new Bundle();
        descArgs.putSerializable("openClassBean", bean);
        descFragment.setActionListener(descCallback);
        descFragment.setArguments(descArgs);

        OpenClassChatFragment chatFragment = (OpenClassChatFragment) tabFragments[1];
        Bundle chatArgs = new Bundle();
        chatArgs.putSerializable("opneClassBean", bean);
        chatFragment.setArguments(chatArgs);

        OpenClassRecFragment recFragment = (OpenClassRecFragment) tabFragments[2];
        Bundle recArgs = new Bundle();
        recArgs.putString("classId", bean.id);
        recArgs.putString("teaId", bean.teaId);
        recFragment.setArguments(recArgs);

        // Limit equals the tab count, so all three tab pages stay alive while swiping.
        mVpOpenClass.setOffscreenPageLimit(tabFragments.length);
        mVpOpenClass.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments == null ? null : tabFragments[position];
            }
        });
        // Titles are bound by position, so TAB_TITLES must stay in the same order as tabFragments.
        mLayoutTab.setViewPager(mVpOpenClass, TAB_TITLES);
    }

    private void loadPdfFragment(OpenClassDetailBean bean) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ts = fragmentManager.beginTransaction();
        // Shown again with the new URLs if already added, so a repeated detail does not add a
        // second instance under the same tag.
        if (pdfFragment.isAdded()) {
            pdfFragment.getArguments().putStringArrayList(PdfFragmet.DOWNLOAD_URLS_KEY, bean.mDownUrls);
            pdfFragment.loadUrls(bean.mDownUrls);
            ts.show(pdfFragment);
        } else {
            Bundle args = new Bundle();
            args.putStringArrayList(PdfFragmet.DOWNLOAD_URLS_KEY, bean.mDownUrls);
            pdfFragment.setArguments(args);
            ts.add(R.id.pdf_layout, pdfFragment, PdfFragmet.class.getSimpleName());
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, at the cost of possibly losing it on restore.
        ts.commitAllowingStateLoss();
    }

    @Override
    @OnClick({R.id.btn_ac_call, R.id.view_pdf_no_scroll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ac_call:
                Toast.makeText(getContext(), "打电话", Toast.LENGTH_SHORT).show();
                // Request code REQUEST_CALL_PHONE makes confirm dial the support number in
                // onDialogConfirm.
                this.showConfirmDialog("您确定要拨打客服电话，寻求帮助吗？", "确定", "取消", REQUEST_CALL_PHONE);
                break;
            case R.id.view_pdf_no_scroll:
                // Tapping the cover over locked slides brings the overlay controls back.
                layerView.setControlsVisible(true);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData event) {
        switch (event.type) {
            case 20004: { // 主动请求加入响应
                JoinClassResponseBean prompt = (JoinClassResponseBean) event.payload;
                // Type 20004 carries a JoinClassResponseBean whose teacher status lights the
                // avatar border and whose StudentNum sets the count.
                int ts2 = prompt.TeacherIn;
                if (JoinClassResponseBean.MemberInfo.isStatusOne(ts2)) {
                    mAvatarView.setBorderVisible(true);
                }
                updateDiscussCount(prompt.StudentNum);
                break;
            }
            case 20005: {
                ClassNotifyBean prompt = (ClassNotifyBean) event.payload;
                // Types 20005 and 20006 carry a ClassNotifyBean for one member; the count comes
                // from classMgr's state, not from the message.
                int memberStatus = prompt.member.status;
                boolean isTeacherIn = JoinClassResponseBean.MemberInfo.isStatusOne(memberStatus);
                int studentCount = classMgr.getState().getMemberCount();
                if (isTeacherIn) {
                    mAvatarView.setBorderVisible(true);
                    // On a teacher joining, the follow status is reloaded; its result goes to
                    // checkExit.
                    viewModel.loadFollowStatus(String.valueOf(classMgr.getClassInfo().getId()));
                }
                updateDiscussCount(studentCount);
                break;
            }
            case 20006: { // 离开教室
                ClassNotifyBean prompt = (ClassNotifyBean) event.payload;
                int ts = prompt.member.status;
                boolean isTeacherIn = JoinClassResponseBean.MemberInfo.isStatusOne(ts);
                int studentCount = classMgr.getState().getMemberCount();
                if (isTeacherIn) {
                    // A teacher leaving stops the ring and hides the border.
                    mAvatarView.setRingAnimating(false);
                    mAvatarView.setBorderVisible(false);
                }
                updateDiscussCount(studentCount);
                break;
            }
            case 20009:
            case 20019: {
                // Payload is a zero-based page index shown one-based: index 0 with 12 pages gives
                // "1/12".
                int page = (int) event.payload;
                layerView.setPage((page + 1) + "/" + pdfFragment.getTotalPages());
                break;
            }
            default:
                break;
        }
    }

    private void updateDiscussCount(int studentNum) {
        String txt02 = "讨论(" + studentNum + "人)";
        // TAB_TITLES.length - 2 is 1, the discussion tab; example output "讨论(8人)" for 8 students.
        mLayoutTab.getTitleView(TAB_TITLES.length - 2).setText(txt02);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(MessageData event) {
        if (event.type != 10004) {
            return;
        }
        int value = (int) event.payload;
        // Payload is an int, so value * 10 < 5 holds only for values of 0 or less; 1 gives 10 and
        // starts the ring.
        if (value * 10 < 5) {
            if (avatarVisible) {
                // The ring is stopped on low values only while the teacher is not in the class.
                if (!classMgr.getState().isTeacherIn()) {
                    avatarVisible = false;
                    mAvatarView.setRingAnimating(false);
                }
            }
        } else {
            if (!avatarVisible) {
                avatarVisible = true;
                mAvatarView.setRingAnimating(true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClassHost) {
            classHost = (ClassHost) context;
            classMgr = classHost.getClassMgr();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the overlay's pending auto-hide so it does not fire after detaching; layerView
        // exists from initView.
        layerView.cancelHide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(EventPayload event) {
        switch (event.type) {
            case 1:// 开始音视频
                // Video mode is switched on the overlay only when the class is locked; unlocked
                // classes leave it unchanged.
                if (!classMgr.getClassInfo().isLocked()) {
                } else {
                    layerView.setVideoShowing(true);
                }
                break;
            case 2:// 切换回pdf模式
                if (!classMgr.getClassInfo().isLocked()) {
                } else {
                    layerView.setVideoShowing(false);
                }
                break;
            case 3:// pdf打开成功
                PdfPage pageInfo = (PdfPage) event.data;
                int width = pageInfo.width;
                int height = pageInfo.height;
                int pageIndex = pageInfo.pageIndex;
                // Container height follows the page aspect ratio: an 800x600 page on a 1080-wide
                // screen gives 600 / 800 * 1080 = 810.
                int newHeight = (int) (height * 1.0f / width * AppState.screenWidth);
                ViewGroup.LayoutParams layoutParams = mLayoutPdf.getLayoutParams();
                layoutParams.height = newHeight;
                mLayoutPdf.setLayoutParams(layoutParams);
                mLayoutPdf.setLayoutParams(layoutParams);
                layerView.setVisibility(View.VISIBLE);
                layerView.setControlsVisible(true);
                layerView.setPage("1/" + pdfFragment.getTotalPages());
                // Free or booked classes get layout 1002 with the cover hidden, as after a
                // reservation; others get layout 1003 with the cover shown, as after a
                // cancellation.
                if (classDetail.isFreeCharge() || classDetail.isBooked()) {
                    layerView.setLayout(1002);
                    mLayoutPdfNoScroll.setVisibility(View.GONE);
                    // Page arrows are shown only when the reported page index is 1 or less.
                    layerView.setArrowsVisible(pageIndex > 1 ? false : true);
                } else {
                    layerView.setLayout(1003);
                    mLayoutPdfNoScroll.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void reserveCourse(OpenClassDetailBean bean) {
        if (bean == null) {
            return;
        }
        // 已经预约了，跳过
        if (bean.isBooked()) {
            return;
        }
        String content = null;
        // isPassHour picks the dialog text for card classes and, for paid ones, whether to pay at
        // once or warn first.
        boolean isPassHour = DensityUtil.isOverOneHour(bean.startTime);
        // Free and free-trial classes are followed directly with no dialog; the result reaches
        // onReserveResult.
        if (bean.isFreeCharge() || OpenClassDetailBean.isFreeTrial(bean)) {
            viewModel.follow(bean.id);
        } else if (bean.isVipCharge()) { // 次卡章节课
            if (isPassHour) {
                content = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，确认预约？";
            } else {
                content = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，课程开始前1小时内无法取消，确认预约？";
            }
        } else if (bean.isPaidCharge()) { // 付费课程(报名)
            if (isPassHour) {
                // 去支付
                OpenClassHelper.submitOpenClassOrder(bean.id, getActivity());
                return;
            } else {
                content = "您预约的1h以内的课程将不能取消";
            }
        }
        // content stays null when no charge type matched, so nothing happens.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Request 2000: confirming follows a card class or submits an order for a paid one.
        showDialog(content, "确定", "取消", "确认预约", 2000, bean);
    }

    private void cancelCourse(OpenClassDetailBean bean) {
        // Free classes are cancelled without confirmation; paid and card classes go through
        // request 1001.
        if (bean.isFreeCharge()) {
            viewModel.unfollow(bean.id);
        } else { // 付费和次卡章节
            showDialog("确定取消课程", "确定", "取消", "确认取消", 1001, bean);
        }
    }

    private void showConfirmDialog(String content, String leftTxt, String rightTxt, int requestCode) {
        // Passes no object, so only request codes that do not read obj (1002, REQUEST_CALL_PHONE)
        // may use this.
        showDialog(content, leftTxt, rightTxt, "", requestCode, null);
    }

    private void showDialog(String content, String leftTxt, String rightTxt, String title, int requestCode, Object obj) {
        // Each call replaces the dialog field, which dismissDialog and onDialogConfirm then act
        // on.
        dialog = new CustomDialog(getActivity(), R.style.dialog_untran);
        dialog.setTitleText((CharSequence) title).setTitleColor("#020202").setMessage((CharSequence) content)
                .setMessageColor("#000000").setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false)
                .setPositiveButton((CharSequence) leftTxt).setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogConfirm(requestCode, obj);
            }
        });
        // The negative button is added only when its text is non-empty; it just dismisses.
        if (!TextUtils.isEmpty(rightTxt)) {
            dialog.setNegativeButton((CharSequence) rightTxt).setNegativeButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(dialog);
                }
            });
        }
        dialog.show();
    }

    private void onDialogConfirm(int requestCode, Object obj) {
        // Dismissed before the action runs, so a new dialog opened by the action is not closed by
        // it.
        dismissDialog(dialog);
        switch (requestCode) {
            case 2000: // 预约
                OpenClassDetailBean detailBean = (OpenClassDetailBean) obj;
                if (detailBean.isVipCharge()) {
                    viewModel.follow(detailBean.id);
                } else if (detailBean.isPaidCharge()) {
                    OpenClassHelper.submitOpenClassOrder(detailBean.id, getActivity());
                }
                break;
            case 1002:// 购买次卡
                DensityUtil.startBuyCardPage(getActivity());
                break;
            case 1001: // 公开课取消
                OpenClassDetailBean detailBean1 = (OpenClassDetailBean) obj;
                viewModel.unfollow(detailBean1.id);
                break;
            case REQUEST_CALL_PHONE:// 电话
                IntentUtils.telPhoneCall(getActivity(), DensityUtil.getServicePhone());
                break;
            default:
                break;
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            // Any exception thrown while dismissing is swallowed.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    private void share(OpenClassDetailBean bean) {
        if (bean == null) {
            UiUtil.showToast2(getContext(), "分享失败,请稍后再试");
            return;
        }
        // Manager and dialog are created on first share and reused afterward.
        if (shareManager == null) {
            shareManager = new ShareManager(getActivity());
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), R.style.share_dialog, 0.8f, false);
            shareDialog.setOnShareClickListener(null);
            shareDialog.setSnsListener(new SocializeListeners.SnsPostListener() {

                @Override
                public void onComplete(SHARE_MEDIA share_media, int state, SocializeEntity socializeEntity) {
                    if (state == 200) {
                        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        shareDialog.dismiss();
                    } else {
                        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    }
                    // Listener removes itself from the manager after each completion, success or
                    // not.
                    shareManager.removePostListener(this);
                }

                @Override
                public void onStart() {
                }
            });
        }
        shareManager.initPlatforms();
        String url = bean.shareUrl;
        // Non-empty share URLs get res=APP and Y=1 appended; an empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            UrlBuilder builder = new UrlBuilder(url);
            builder.addParam("res", "APP");
            builder.addParam("Y", "1");
            url = builder.build();
        }
        // Share title is fixed; the text inserts the teacher name and class title, with the class
        // picture and URL.
        shareManager.shareWithUrl("LinguaLive公开课直播啦", String.format("%s老师正在LinguaLive直播【%s】，快来看看吧。", bean.teaName, bean.title), bean.pic, url, true);
        shareDialog.show();
    }
}

/*
 * Runs the one-on-one classroom screen: it reads the lesson parameters, loads the course PDF into
 * a fragment, builds the class info for the presenter held in mClassMgr and sets up the teacher
 * and student video panels. After setup, the screen is driven mostly by EventBus messages handled
 * on the main thread. onClassEvent opens or closes video and updates paging, onSdkEvent attaches
 * video surfaces and drives the speaking ring, and onSvcEvent reacts to classroom server commands.
 * The overlay layer, the avatar view and the video views are shared state that all three handlers
 * update. Leaving the class clears the presenter, the PDF and the drawn shapes.
 */
package com.gardenor.ac.classroom.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.ac.constants.LessonStatus;
import com.gardenor.ac.classlog.feedback.FeedbackDialog;
import com.gardenor.ac.classmsg.ui.OpenClassMsgView;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.assignment.AssignmentController;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.sound.SoundPlayer;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.ClassGuideView;
import com.gardenor.ac.classroom.view.ClassVideoView;
import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.classroom.view.YouthStarAnimView;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.ac.openclass.model.OpenClassInfoImpl;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.presenter.OpenClassPresenter;
import com.gardenor.ac.openclass.frag.pdf.PdfFragmet;
import com.gardenor.ac.openclass.frag.view.ClassLayerView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.ac.openclass.ui.BaseClassActivity;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.assignment.AssignmentRecord;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import json.JsonHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs initView to run before initParam, because initParam and the layer callbacks use
 * mLayoutClassLayer and mAssignmentClassHelper, which initView creates.
 */
public final class TalkClassActivity extends BaseClassActivity implements View.OnClickListener {

    @BindView(R.id.layout_avatar)
    OpenClassAvatarView mLayoutAvatarView;
    @BindView(R.id.stu_1v1_video)
    ClassVideoView mStuVideoView;
    @BindView(R.id.tea_1v1_video)
    ClassVideoView mTeaVideoView;
    @BindView(R.id.yy_tea_video)
    ViewGroup mLayoutVideo;
    @BindView(R.id.fragment_class_room_snack)
    SnackView mSnackView;

    /**
     * Root view of the layout. It hosts the overlay layer, the chat view, the guide view and the
     * toasts, and it gives the width used when the teacher video is packed up.
     */
    private ViewGroup mContentView;
    /**
     * One fragment instance is kept for the whole activity, so putPdfFragment can either add it
     * the first time or reuse it and reload its URLs.
     */
    private final PdfFragmet mPdfFragmet = new PdfFragmet();
    private OpenClassMsgView mOpenClassMsgView;
    private ClassLayerView mLayoutClassLayer;

    // 课程管理者
    private final ClassView mClassMgr = new OpenClassPresenter(this);
    /**
     * Created in initView as an anonymous subclass, so every assignment notice ends by leaving the
     * classroom after a delay.
     */
    private AssignmentController mAssignmentClassHelper;
    /**
     * Remembers whether the speaking ring is running, so setRingAnimating is only called when the
     * state flips and not on every volume report.
     */
    private boolean mTeaSpeaking = false;
    /**
     * Created lazily on the first magic command and then reused for later star and ding sounds.
     */
    private SoundPlayer mSoundPoolMgr = null;
    private YouthStarAnimView mYouthStarAnimView;
    /**
     * Star count shown on the layer. It is seeded from the status LiveData for junior users and
     * raised by one for each star magic command.
     */
    private int mCurrentStarNum;

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_1v1;
    }

    @Override
    public void initView(@Nullable View view) {
        // The base class runs first, and ButterKnife then fills the @BindView fields from the
        // inflated view before any of them is used.
        super.initView(view);
        mContentView = (ViewGroup) view;
        ButterKnife.bind(this, view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initLayerView(view);
        // The overridden showNotice shows the notice as a toast over the root view, then schedules
        // exitClass 3000 ms later on a Handler. The delay lets the user read the notice before the
        // activity finishes.
        mAssignmentClassHelper = new AssignmentController(this) {
            @Override
            public void showNotice(String notice) {
                mAssignmentClassHelper.showEnterClassToast((ViewGroup) view, notice);
                // 提示后延迟退出教室
                new Handler().postDelayed(() -> exitClass(), 3000);
            }

            private void exitClass() {
                mAssignmentClassHelper.dismissToast();
                // Sets the re-enter flag on TestCourseManager before finishing, so whatever reads
                // that flag can bring the user back into a class.
                TestCourseManager.isNeedReEnter = true;
                TalkClassActivity.this.finish();
            }
        };
    }

    private void initLayerView(View view) {
        mLayoutClassLayer = new ClassLayerView(this);
        // Maps the action codes from the layer to screen actions: 9 feedback, 10 chat, 6 video
        // toggle, 5 reload of the current page, 3 close, 1 next page and 0 previous page. Any
        // other code is ignored.
        mLayoutClassLayer.setCallback(action -> {
            switch (action) {
                case 9: {
                    // 调查问卷
                    if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                        UiUtil.showToast(getApplicationContext(), R.string.error_net);
                    } else {
                        new FeedbackDialog(this).show();
                        MobclickAgent.onEvent(getApplicationContext(), "classfeedback", "入口点击量");
                    }
                    break;
                }
                case 10: {
                    // 公聊、私聊界面
                    enterChat();
                    break;
                }
                case 6: {
                    openVideo();
                    break;
                }
                case 5: {
                    // 文档切换
                    mPdfFragmet.reloadCurrentPage();
                    break;
                }
                case 3: {
                    // 点击了x按钮
                    onBackPressed();
                    break;
                }
                case 1: {
                    // 右箭头
                    mPdfFragmet.nextPage(true);
                    break;
                }
                case 0: {
                    // 左
                    mPdfFragmet.previousPage(true);
                    break;
                }
            }
        });
        // The layer is attached on top of the content view after it is created, so its buttons sit
        // over the PDF and the video panels.
        mLayoutClassLayer.attachTo((ViewGroup) view);
        mLayoutAvatarView.setOnClickListener((avatar) -> openVideo());
    }

    private void openVideo() {
        // Picks the request from the current video state: 2 when video is showing and 1 when it is
        // hidden. It then posts that request with the class id. The codes match the close and open
        // cases in onClassEvent, so a tap flips the state.
        String courseId = String.valueOf(mClassMgr.getClassInfo().getId());
        boolean videoing = mClassMgr.getState().isVideoShowing();
        int videoType = videoing ? 2 : 1;
        EventBus.getDefault().post(new EventPayload(videoType, courseId));
    }

    @Override
    public void initParam(@Nullable Bundle savedInstanceState) {
        // Reads the JSON lesson data and the lesson type from the bundle. Only the one-on-one
        // lesson type does any setup here; other types leave the screen as initView built it.
        String bean = savedInstanceState.getString("data");
        int classStatus = savedInstanceState.getInt("key_lesson_type");
        int status = LessonStatus.LessonStatusMapper.mapStatus(classStatus);

        if (classStatus == LessonStatus.LESSON_ONE_ON_ONE) {
            // The layer visibility flags are set before the parse. If the JSON can't be parsed,
            // the method returns with those flags set but with no PDF, title or class info.
            mLayoutClassLayer.setUploadIssueVisible(true);
            mLayoutClassLayer.setMicLayoutVisible(false);
            ClassroomParams params = JsonHelper.parseBean(bean, ClassroomParams.class);
            if (params == null) return;
            mLayoutAvatarView.setTeaAvatar(params.teaPic);
            // A list holding one URL is built because the fragment takes its download URLs as a
            // string list.
            ArrayList<String> fileUrls = new ArrayList<>();
            fileUrls.add(params.courseUrl);
            putPdfFragment(fileUrls);

            // handleJunior runs before handleEnterClass, so the assignment mode and the star
            // observer are in place before the class starts.
            handleJunior(params.courseId);
            handleEnterClass(status, params);

            mLayoutClassLayer.setTitle(params.courseName);
        }
    }

    private void handleJunior(String courseId) {
        String eventName;
        // Junior users get assignment mode 1, a star progress that starts at 0 and is kept in sync
        // with the status LiveData. Other users get mode 2 and no stars. Both send a page view
        // event named by group and course, for example "Class_1v1_kids_" followed by the course
        // id.
        if (DensityUtil.isJunior()) {
            mAssignmentClassHelper.mode = 1;

            eventName = "Class_1v1_kids_" + courseId;

            mLayoutClassLayer.setStarProgress(0);

            // 注册后台星星数消息监听
            mCrvm.requestStatus(courseId);
            // The observer is bound to this activity's lifecycle, so star updates stop arriving
            // once the activity is destroyed.
            mCrvm.statusLiveData.observe(this, (Integer integer) -> {
                mCurrentStarNum = integer;
                mLayoutClassLayer.setStarProgress(integer);
            });
        } else {
            eventName = "Class_1v1_adult_" + courseId;
            mAssignmentClassHelper.mode = 2;
        }

        DataCollect.onPvEvent(this, eventName);
    }

    private void putPdfFragment(ArrayList<String> fileUrls) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("downloadUrls", fileUrls);

        // A tap on a PDF page shows or hides the overlay layer.
        mPdfFragmet.setPageClickListener(v -> mLayoutClassLayer.toggleVisible());
        mPdfFragmet.setPendingSwitch(true);
        mPdfFragmet.setArguments(bundle);
        // The first call adds the fragment under its class name. Later calls pass the new URLs to
        // the fragment that is already added and show it. The arguments bundle is updated in both
        // cases.
        if (!mPdfFragmet.isAdded()) {
            ft.add(R.id.pdf_layout, mPdfFragmet, PdfFragmet.class.getSimpleName());
        } else {
            mPdfFragmet.loadUrls(fileUrls);
            ft.show(mPdfFragmet);
        }
        // Committing while allowing state loss lets the transaction go through even after the
        // activity state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void handleEnterClass(int status, Object class_param) {
        // Only status 0 enters the class. The class type is fixed at 0 and the info is always built
        // as locked.
        if (status == 0) {
            ClassroomParams params = (ClassroomParams) class_param;
            boolean isVideo = params.isVideo();
            long classType = 0L;
            // A course id that can't be parsed as a number falls back to 0 through the default of
            // parseLong.
            long id = DensityUtil.parseLong(params.courseId, 0L);
            boolean locked = true;
            OpenClassInfo info = new OpenClassInfoImpl.OpenClassInfoBuilder().setId(id).setClassType(classType).setVideo(isVideo).setLocked(
                    locked).setCoverUrl(String.valueOf(params.coverUrl)).setName(params.courseName).setTeacherAvatar(params.teaPic).setLink(params.link).build();
            mClassMgr.setClassInfo(info);

            // The presenter state is set to class type 2 with video showing before any video view
            // is set up, whether or not the lesson has video.
            mClassMgr.getState().setClassType(2);
            mClassMgr.getState().setVideoShowing(true);
            // The teacher panel, the student panel, the first-time guide and the layer's video
            // button are only set up for video lessons. For lessons without video, the state still
            // says video is showing, but the panels keep their layout defaults.
            if (isVideo) {
                initVideo(isVideo);
                initSelfVideo(true);
                handleVideoGuide(isVideo, true);
                if (mLayoutClassLayer != null) mLayoutClassLayer.setVideoShowing(true);
            }
            // Sends an "ain" request for this class id and type, then asks the presenter to check
            // permissions and start the class. onDestroy sends the matching "aout" request.
            mCrvm.requestToast(String.valueOf(info.getId()), "ain", info.getClassType());
            mClassMgr.checkPermissionsAndStart();
        }
    }

    private void initVideo(boolean visible) {
        if (!visible) {
            mLayoutVideo.setVisibility(View.GONE);
        } else {
            // 初始化老师视频界面
            mLayoutVideo.setVisibility(View.VISIBLE);
            // The video container and the teacher view are sized from the shared OpenClassInfo
            // sizes: the container is sizeLarge wide, and the teacher view is sizeLarge by
            // sizeMedium.
            ViewGroup.LayoutParams params = mLayoutVideo.getLayoutParams();
            params.width = OpenClassInfo.sizeLarge;
            mLayoutVideo.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = mTeaVideoView.getLayoutParams();
            params1.width = OpenClassInfo.sizeLarge;
            params1.height = OpenClassInfo.sizeMedium;
            mTeaVideoView.setLayoutParams(params1);
            mTeaVideoView.setCallback(new ClassVideoView.VideoControlListener() {

                @Override
                public void onCloseClicked() {
                    // Closing the teacher panel marks video as hidden, hides the container and
                    // tells the presenter to hide. The layer button is updated to match. This is
                    // the same path as case 2 of onClassEvent, except that here the presenter
                    // always hides.
                    mClassMgr.getState().setVideoShowing(false);
                    // 关闭视屏流程
                    mLayoutVideo.setVisibility(View.GONE);
                    mClassMgr.hide();
                    if (mLayoutClassLayer != null) mLayoutClassLayer.setVideoShowing(false);
                }

                @Override
                public void onCameraClicked() {
                    super.onCameraClicked();
                    // The camera button brings the student's own small video back and asks the
                    // presenter to show it. It also hides the teacher's camera and pack-up buttons
                    // while both panels are open.
                    mTeaVideoView.setCameraVisible(false);
                    // 打开自身的小视屏
                    mStuVideoView.setVisibility(View.VISIBLE);
                    mClassMgr.show();
                    mTeaVideoView.setPackUpVisible(false);
                }

                @Override
                public void onPackUpClicked() {
                    super.onPackUpClicked();

                    final float startX = mLayoutVideo.getX();
                    final float startY = mLayoutVideo.getY();

                    // A negative X or Y means the container has already been moved off the edge by
                    // an earlier pack-up, so a second pack-up is ignored.
                    if (startX < 0 || startY < 0) return;

                    final float startRightMargin = mLayoutVideo.getX();
                    final float startTopMargin = mLayoutVideo.getY();

                    // The container is pinned to the top right with a left margin of content width
                    // minus sizeLarge. It then slides further right by sizeMini and up by
                    // sizeMicro, so that only part of it stays on screen. For a content width of
                    // 1000 and a sizeLarge of 300, the left margin is 700 and the end X is 700
                    // plus sizeMini.
                    final int packX = mContentView.getWidth() - OpenClassInfo.sizeLarge;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            mLayoutVideo.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    params.topMargin = 0;
                    params.leftMargin = packX;
                    mLayoutVideo.setLayoutParams(params);

                    final float endRightMargin = packX + OpenClassInfo.sizeMini;
                    final float endTopMargin = 0 - OpenClassInfo.sizeMicro;
                    ClassVideoView.animateMove(mLayoutVideo, startRightMargin,
                            endRightMargin, startTopMargin, endTopMargin);
                }
            });
            mTeaVideoView.setOnClickListener((v) -> {
                final float startRightMargin = mLayoutVideo.getX();
                final float startTopMargin = mLayoutVideo.getY();

                // A tap only does something while the container is packed, which means its Y is
                // above the top edge. It then moves the container back by the same sizeMini and
                // sizeMicro offsets that the pack-up used.
                if (startTopMargin >= 0) return;

                final float endRightMargin = startRightMargin - OpenClassInfo.sizeMini;
                final float endTopMargin = startTopMargin + OpenClassInfo.sizeMicro;
                ClassVideoView.animateMove(mLayoutVideo, startRightMargin,
                        endRightMargin, startTopMargin, endTopMargin);
            });
        }
    }

    private void initSelfVideo(boolean visible) {
        if (!visible) {
            // With the student panel hidden, the teacher panel offers pack-up instead of the
            // camera button. The visible branch sets the reverse.
            mStuVideoView.setVisibility(View.GONE);
            mTeaVideoView.setPackUpVisible(true);
            mTeaVideoView.setCameraVisible(false);
        } else {
            mStuVideoView.setVisibility(View.VISIBLE);
            mTeaVideoView.setPackUpVisible(false);
            mTeaVideoView.setCameraVisible(true);
            // 初始化自身的小视屏
            ViewGroup.LayoutParams params = mStuVideoView.getLayoutParams();
            params.width = OpenClassInfo.sizeLarge;
            params.height = OpenClassInfo.sizeMedium;
            mStuVideoView.setLayoutParams(params);
            mStuVideoView.setCallback(new ClassVideoView.VideoControlListener() {
                @Override
                public void onCloseClicked() {
                    // 关闭自身小视屏
                    mTeaVideoView.setPackUpVisible(true);
                    mTeaVideoView.setCameraVisible(true);
                    mStuVideoView.setVisibility(View.GONE);
                    mClassMgr.hide();
                }

                @Override
                public void onPackUpClicked() {
                    super.onPackUpClicked();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            mStuVideoView.getLayoutParams();
                    // Shrinks the student panel to sizeSmall by sizeTiny. It drops the BELOW
                    // anchor and sets margins equal to the large size minus the small size, which
                    // puts the small panel in the bottom-right corner of a sizeLarge by sizeMedium
                    // area.
                    final int smallWidth = OpenClassInfo.sizeSmall;
                    final int smallHeight = OpenClassInfo.sizeTiny;
                    params.width = smallWidth;
                    params.height = smallHeight;
                    params.addRule(RelativeLayout.BELOW, 0);
                    params.leftMargin = OpenClassInfo.sizeLarge - smallWidth;
                    params.topMargin = OpenClassInfo.sizeMedium - smallHeight;
                    mStuVideoView.setLayoutParams(params);
                    mStuVideoView.setPackUpVisible(false);
                    mStuVideoView.setCloseVisible(false);
                    // 打开老师的打包按钮
                    mTeaVideoView.setPackUpVisible(true);
                }
            });
            // A tap restores the student panel to full size below the teacher video with zero
            // margins. It brings back its pack-up and close buttons and hides the teacher's
            // pack-up button, which undoes the pack-up above.
            mStuVideoView.setOnClickListener((v) -> {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                        mStuVideoView.getLayoutParams();
                final int largeWidth = OpenClassInfo.sizeLarge;
                final int mediumHeight = OpenClassInfo.sizeMedium;
                params1.width = largeWidth;
                params1.height = mediumHeight;
                params1.addRule(RelativeLayout.BELOW, R.id.tea_1v1_video);
                params1.leftMargin = 0;
                params1.topMargin = 0;
                mStuVideoView.setLayoutParams(params1);
                mStuVideoView.setPackUpVisible(true);
                mStuVideoView.setCloseVisible(true);
                mTeaVideoView.setPackUpVisible(false);
            });

            // These defaults apply after the listeners are attached, so the student panel starts
            // at full size, with no camera buttons and a loading label, until a surface arrives.
            mTeaVideoView.setPackUpVisible(false);
            mTeaVideoView.setCameraVisible(false);
            mStuVideoView.setCameraVisible(false);
            mStuVideoView.setLoading("加载中");
        }
    }

    private void handleVideoGuide(boolean hasVideo, boolean isBooked) {
        // The flag is kept per user id, so each account sees the guide once. It is written
        // before the guide is shown.
        boolean first = SharedPreferenceUtil.getIntValueFromSP("video_guide_sp_name", "video_guide_sp_key" + AppState.userId, 0) == 0;
        // The guide only appears when all three conditions hold: it's the first time for this
        // user, the lesson has video and the class is booked.
        if (first && hasVideo && isBooked) {
            // 显示视频指引
            SharedPreferenceUtil.setIntDataIntoSP("video_guide_sp_name", "video_guide_sp_key" + AppState.userId, 1);
            new ClassGuideView(this).show(mContentView);
        }
    }

    @Override
    public void handleLogOutClass(int status, Object class_param) {
        // Class data is cleared only for statuses 0, 4, 13 and 14. Any other status leaves the
        // presenter untouched.
        if (status == 0 || status == 4 || status == 13 || status == 14) {
            mClassMgr.clear();
        }
    }

    /**
     * 1：打开视频
     * 2：关闭视频
     * 3：PDF加载完成，更新页码栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassEvent(EventPayload event) {
        switch (event.type) {
            case 3:
                // The page count shown is the pageIndex of the loaded page, while the current page
                // comes from the presenter state plus one. For a state index of 0 and a pageIndex
                // of 12, the label reads "1/12".
                PdfPage pager = (PdfPage) event.data;
                mPdfFragmet.enablePaging(true);
                final int pageNum = pager.pageIndex;
                mLayoutClassLayer.setArrowsVisible(pageNum <= 1);
                final int pageIndex = mClassMgr.getState().getIndex();
                mLayoutClassLayer.setPage((pageIndex + 1) + "/" + pageNum);
                mLayoutClassLayer.setVisibility(View.VISIBLE);
                // Paging is enabled and the layer is made visible with layout 1002 only after the
                // document reports that it has loaded.
                mLayoutClassLayer.setLayout(1002);
                break;
            case 1:
                // 开启视频，改变按钮
                if (!mClassMgr.getClassInfo().isVideo()) return;
                mClassMgr.getState().setVideoShowing(true);
                // 开启视屏流程
                mLayoutVideo.setVisibility(View.VISIBLE);
                if (mStuVideoView.getVisibility() == View.VISIBLE) {
                    mClassMgr.show();
                }
                if (mLayoutClassLayer != null) mLayoutClassLayer.setVideoShowing(true);
                break;
            case 2:
                // 关闭视频
                if (!mClassMgr.getClassInfo().isVideo()) return;
                mClassMgr.getState().setVideoShowing(false);
                // 关闭视屏
                mLayoutVideo.setVisibility(View.GONE);
                if (mStuVideoView.getVisibility() == View.VISIBLE) {
                    mClassMgr.hide();
                }
                if (mLayoutClassLayer != null) mLayoutClassLayer.setVideoShowing(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(MessageData event) {
        // Logs each SDK command type before dispatching on it.
        Log.e("Talk51ClassActivity", "onSdkEvent, cmd" + event.type);
        switch (event.type) {
            // 10005 and 10006 attach and detach the teacher's surface. The student's surface
            // arrives as 1008 and is removed as 10009.
            case 10005: {
                SurfaceView view = (SurfaceView) event.payload;
                mTeaVideoView.setSurfaceView(view);
                break;
            }
            case 10006: {
                SurfaceView view = (SurfaceView) event.payload;
                mTeaVideoView.clearSurfaceView(view);
                break;
            }
            case 1008: {
                SurfaceView view = (SurfaceView) event.payload;
                // Puts the student's surface in the media overlay layer, so it draws above the
                // teacher's video surface when the two panels overlap.
                view.setZOrderMediaOverlay(true);
                mStuVideoView.setSurfaceView(view);
                break;
            }
            case 10009: {
                SurfaceView view = (SurfaceView) event.payload;
                mStuVideoView.clearSurfaceView(view);
                break;
            }
            case 10004: {
                // Volume reports carrying the user's own id are skipped. Only other members
                // drive the speaking ring.
                if (TextUtils.equals(AppState.userId, event.tag)) {
                    return; // 自己的token
                }
                // Scales the volume by ten before the threshold check. Because the value is an
                // int, only a volume of 0 or less gives a result below 5. A volume of 1 gives 10
                // and starts the ring.
                final int volume = (int) event.payload;
                final int current = volume * 10;
                if (current < 5) {
                    // While the volume is quiet, the ring is only stopped if the presenter state
                    // says the teacher isn't in. A quiet report while the teacher is present
                    // leaves the ring running.
                    if (mTeaSpeaking && !mClassMgr.getState().isTeacherIn()) {
                        // 老师不说话，取消心跳
                        mTeaSpeaking = false;
                        mLayoutAvatarView.setRingAnimating(false);
                    }
                    return;
                }

                if (!mTeaSpeaking) {
                    // 老师说话，播放动画
                    mTeaSpeaking = true;
                    mLayoutAvatarView.setRingAnimating(true);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData event) {
        // Logs each server command type before dispatching on it.
        Log.e("Talk51ClassActivity", "onSvcEvent cmd" + event.type);
        switch (event.type) {
            case 20004: {
                // On joining, any assignment toast is dismissed and a fixed notice about the
                // mobile client is sent to the chat. The avatar border is only shown when the join
                // response reports that the teacher is in.
                if (mAssignmentClassHelper != null) {
                    mAssignmentClassHelper.dismissToast();
                }
                // 学生进教室了
                mClassMgr.sendTextChat("Hi teacher! Your student is using a mobile application, and the highlighting function is not available on their end. \n" +
                        "However, it will display normally on the student's screen when you use the highlighting and writing function. Thanks.");
                JoinClassResponseBean bean = (JoinClassResponseBean) event.payload;
                if (!JoinClassResponseBean.MemberInfo.isStatusOne(bean.TeacherIn)) {
                    return;
                }
                mLayoutAvatarView.setBorderVisible(true);
                break;
            }
            case 20005: {
                // Join and leave notices for members who aren't active are ignored. An active
                // member joining shows the teacher's loading label and the avatar border.
                ClassNotifyBean bean = (ClassNotifyBean) event.payload;
                if (!JoinClassResponseBean.MemberInfo.isActiveMember(bean.member)) {
                    return;
                }
                // 显示老师视频加载中
                mTeaVideoView.setLoading("加载中");
                mLayoutAvatarView.setBorderVisible(true);
                break;
            }
            case 20006: {
                ClassNotifyBean bean = (ClassNotifyBean) event.payload;
                if (!JoinClassResponseBean.MemberInfo.isActiveMember(bean.member)) {
                    return;
                }
                // 清除老师视屏
                mTeaSpeaking = false;
                mLayoutAvatarView.setRingAnimating(false);
                mLayoutAvatarView.setBorderVisible(false);
                mTeaVideoView.setLoading("老师还未进入教室");
                mTeaVideoView.clearSurfaceView(null);
                break;
            }
            case 20007: {       // 文本消息
                TextChatBean bean = (TextChatBean) event.payload;
                // Only teacher messages appear in the snack bar, for 5000 ms. Chat type 1 is shown
                // as the sender with an image placeholder instead of the content.
                if (bean.isTeacher) {
                    if (bean.chatType == 1) {
                        mSnackView.setText(bean.sender + ":  #图片#");
                    } else {
                        mSnackView.setText(bean.content);
                    }
                    mSnackView.show(5000);
                }
                break;
            }
            case 20009:
            case 20019:
                // 更新页码
                int topicId = (int) event.payload;
                int currentPage = topicId + 1;
                mLayoutClassLayer.setPage(currentPage + "/" + mPdfFragmet.getTotalPages());
                break;
            case 20013:   // 魔法
                if (mSoundPoolMgr == null) {
                    mSoundPoolMgr = new SoundPlayer();
                }
                SockMagicResponse.MagicResponseBean magicResponseBean = (SockMagicResponse.MagicResponseBean) event.payload;
                // Magic type 4 lazily creates the star animation, raises the star count by one,
                // animates toward the layer's star view and plays the star sound. Type 5 only
                // plays a ding. Other types make no sound.
                switch (magicResponseBean.type) {
                    case 4:
                        initStarAnimView();
                        mCurrentStarNum = mCurrentStarNum + 1;
                        mYouthStarAnimView.showStar(mLayoutClassLayer.getStarView(), mCurrentStarNum);
                        mSoundPoolMgr.playStar();
                        break;
                    case 5:
                        mSoundPoolMgr.playDing();
                        break;
                }
                break;
            case 20002:// 网络中断
                UiUtil.showToast2(getApplicationContext(), "网络中断，正在重新连接...");
                break;
            case 20021:
                // 提示后退出教室
                String message = String.valueOf(event.payload);
                // If the activity is already finishing, the message is dropped, so the toast and
                // finish don't happen twice.
                if (isFinishing()) return;
                UiUtil.showToast(message);
                finish();
                break;
            case 20020: {
                Bundle data = (Bundle) event.payload;
                // Reads the assignment status and tip from the bundle and hands them on as an
                // AssignmentRecord. The anonymous controller from initView may then show a notice
                // and leave the class.
                int status = data.getInt("status");
                String tip = data.getString("tip");
                LevelLogger.debug("wyltt", "收到分配老师的SVC命令：" + "status:" + status + " tip:" + tip);
                if (mAssignmentClassHelper == null) return;
                AssignmentRecord record = new AssignmentRecord();
                record.status = status;
                record.title = tip;
                mAssignmentClassHelper.handleMessage(record);
                break;
            }
        }
    }

    private void initStarAnimView() {
        // The animation view is built once at full size and starts hidden. Later star commands
        // reuse it.
        if (mYouthStarAnimView == null) {
            mYouthStarAnimView = new YouthStarAnimView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            mYouthStarAnimView.setLayoutParams(params);
            mYouthStarAnimView.setVisibility(View.GONE);
            mYouthStarAnimView.attach();
        }
    }

    @Override
    public ClassView getClassMgr() {
        return mClassMgr;
    }

    @Override
    public void enterChat() {
        // The chat view is created once without the second option and shown again over the root
        // view on each call.
        if (mOpenClassMsgView == null) {
            mOpenClassMsgView = new OpenClassMsgView(this, false);
        }
        mOpenClassMsgView.show(mContentView);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: a fragment back stack entry is popped first, then an open chat
        // view is hidden, and only then does the base class handle back.
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            manager.popBackStack();
            return;
        }
        if (mOpenClassMsgView != null && mOpenClassMsgView.isAttached()) {
            mOpenClassMsgView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onExitClass() {
        // Clears the presenter, closes the PDF document in the background and clears all drawn
        // shapes before finishing.
        super.onExitClass();
        mClassMgr.clear();
        // 关闭pdf文件
        PdfHelper.closeDocumentAsync(this);
        // 清除涂鸦记录
        ShapeManager.getInstance().clearAll();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the "aout" request only if class info was ever set. Lessons that never reached
        // handleEnterClass skip it.
        OpenClassInfo info = mClassMgr.getClassInfo();
        if (info != null) {
            mCrvm.requestToast(String.valueOf(info.getId()), "aout", info.getClassType());
        }
        // The avatar rings, the layer, the presenter and the shapes are all cleared or released
        // after the base class has been destroyed.
        mLayoutAvatarView.clearRings();
        mLayoutClassLayer.reset();
        mClassMgr.clear();
        mClassMgr.release();
        ShapeManager.getInstance().clearAll();
    }

    @OnClick({R.id.fragment_class_room_snack, R.id.btn_ac_call})
    @Override
    public void onClick(View v) {
        // ButterKnife routes the snack bar and call button here. A snack tap opens chat, and the
        // call button asks for confirmation with request code 90001.
        switch (v.getId()) {
            case R.id.layout_avatar:
                openVideo();
                break;
            case R.id.fragment_class_room_snack:
                enterChat();
                break;
            case R.id.btn_ac_call:
                showOptionDialog("您确定要拨打客服电话，寻求帮助吗？", "确定", "取消", 90001);
                break;
        }
    }
}

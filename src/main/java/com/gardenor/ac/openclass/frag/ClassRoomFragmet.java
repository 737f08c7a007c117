/*
 * Runs the lesson screen. It stacks an embedded PDF fragment under pdf_layout, a ClassLayerView
 * overlay built in code, an avatar view and a snack banner. Input from the layer callback, avatar
 * and snack clicks and PDF taps becomes PDF paging, camera toggling, chat or EventBus posts.
 * EventBus messages received on the main thread update these views. Most handlers read classMgr
 * without null checks, and it is only set in onAttach, so the hosting Context has to implement
 * ClassHost. avatarShown is shared by onSdkEvent and onSvcEvent so the avatar ring is started or
 * stopped only on a change.
 */
package com.gardenor.ac.openclass.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.ac.openclass.frag.pdf.PdfFragmet;
import com.gardenor.ac.openclass.frag.view.ClassLayerView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.kid.baseui.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>包含
 * <ul>
 * <li>PDF文件
 * <li>ClassLayerView
 * <li>OpenClassAvatarView
 * <li>SnackView
 * </ul>
 */
public final class ClassRoomFragmet extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.pdf_layout)
    FrameLayout                 mLayoutPdf;
    @BindView(R.id.layout_avatar)
    OpenClassAvatarView         mLayoutAvatarView;
    @BindView(R.id.class_root)
    ViewGroup                   mLayoutRoot;
    @BindView(R.id.fragment_class_room_snack)
    SnackView                   mSnackView;

    /**
     * Created once with this fragment and reused. showPdf adds it on the first call and only shows
     * it after that, while the layer and event handlers page it directly.
     */
    private final PdfFragmet    pdfFragment = new PdfFragmet();
    //头像是否已经显示
    private boolean             avatarShown = false;

    /**
     * Built in initView rather than inflated. It is attached to the activity's content view only
     * when the PDF reports ready, in open event 3.
     */
    private ClassLayerView layerView;
    private ClassHost host;
    private ClassView classMgr;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_room;
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        layerView = new ClassLayerView(getContext());
        layerView.setCallback(this::handleLayerAction);
    }

    /**
     * Maps numeric actions from the overlay to work and ignores any other code. Codes 6 and 10
     * take the same paths as the avatar and snack clicks.
     */
    private void handleLayerAction(int action) {
        switch (action) {
            case 0:
                pdfFragment.previousPage(true);
                break;
            case 1:
                pdfFragment.nextPage(true);
                break;
            case 6:
                sendClassEvent();
                break;
            case 10:
                openChat();
                break;
            case 8:
                int cameraState = classMgr.getState().getCount();
                //摄像头不可用时不切换
                if (cameraState == 2) {
                    return;
                }
                // The camera is turned on only from state 0. For example, count 1 gives cameraOn
                // false, which turns it off.
                boolean cameraOn = (cameraState != 0) ? false : true;
                classMgr.setCameraEnabled(cameraOn);
                break;
            case 3:
                getActivity().onBackPressed();
                break;
            case 5:
                // Resyncs the PDF to the page index held in the class state.
                pdfFragment.goToPage(classMgr.getState().getIndex(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the class link with a student state of 2 while video is showing and 1 otherwise.
     * Nothing is posted while no class info is loaded.
     */
    private void sendClassEvent() {
        OpenClassInfo config = classMgr.getClassInfo();
        if (config == null) {
            return;
        }
        String url = config.getLink();
        int stuState = classMgr.getState().isVideoShowing() ? 2 : 1;
        EventBus.getDefault().post(new EventPayload(stuState, url));
    }

    @Override
    public void initParam(@NonNull Bundle bundle) {
        // A missing list is passed on as null into the PDF fragment's arguments.
        ArrayList<String> downloadUrls = bundle.getStringArrayList("downloadUrls");
        showPdf(downloadUrls);
    }

    @Override
    public void loadData() {
        if (classMgr.getState().isTeacherIn()) {
            mLayoutAvatarView.setBorderVisible(true);
        }
        int cameraState = classMgr.getState().getCount();
        // Replays the current camera state through onSvcEvent. Because the reported state equals
        // getCount, the inner checks there are false and only the overlay's video flag is set. For
        // example, count 1 ends in setVideoShowing(true).
        onSvcEvent(new MessageData(20012, Integer.valueOf(cameraState)));

        OpenClassInfo config = classMgr.getClassInfo();
        if (config != null) {
            layerView.setTitle(config.getName());
            // Runs after the camera replay and sets the overlay's video flag again from
            // isVideoShowing, so this value wins.
            int stepType = classMgr.getState().isVideoShowing() ? 1 : 2;
            onOpenEvent(new EventPayload(stepType));
            if (config.isVideo()) {
                mLayoutAvatarView.setVideoIconVisible(true);
            }
        }
    }

    private void showPdf(ArrayList<String> downloadUrls) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("downloadUrls", downloadUrls);
        pdfFragment.setPageClickListener(this::onPdfTap);
        pdfFragment.setEmbedded(true);
        pdfFragment.setArguments(bundle);
        // Adding a fragment that is already added would throw, so a second call only shows it.
        if (pdfFragment.isAdded()) {
            transaction.show(pdfFragment);
        } else {
            transaction.add(R.id.pdf_layout, pdfFragment, PdfFragmet.class.getSimpleName());
        }
        // Does not throw if the state has already been saved, but the change can then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private void onPdfTap(View view) {
        layerView.toggleVisible();
    }

    @Override
    @OnClick({R.id.layout_avatar, R.id.fragment_class_room_snack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_avatar:
                sendClassEvent();
                break;
            case R.id.fragment_class_room_snack:
                openChat();
                break;
            default:
                break;
        }
    }

    private void openChat() {
        if (host != null) {
            host.enterChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(MessageData event) {
        switch (event.type) {
            case 10004: {
                // Events tagged with the local user id are ignored, so only other members
                // drive the avatar.
                if (TextUtils.equals(event.tag, AppState.userId)) {
                    return;
                }
                // The payload is an Integer. Any value of 0 or below (0 * 10 = 0 < 5) counts as
                // quiet, while 1 gives 10 and starts the ring.
                if (((Integer) event.payload) * 10 < 5) {
                    // While the teacher is in, the ring is left running. It stops only when it is
                    // showing and the teacher is absent.
                    if (!avatarShown || classMgr.getState().isTeacherIn()) {
                        return;
                    }

                    avatarShown = false;
                    mLayoutAvatarView.setRingAnimating(false);
                } else {
                    if (avatarShown) {
                        return;
                    }

                    avatarShown = true;
                    mLayoutAvatarView.setRingAnimating(true);
                }
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData event) {
        switch (event.type) {
            case 20012: {
                // The payload must be an Integer, and the cast unboxes it.
                int state = (int) event.payload;
                switch (state) {
                    case 0:
                        // Acts only when the manager's count differs from the reported state, so
                        // replaying the current state just updates the overlay.
                        if (classMgr.getState().getCount() != 0) {
                            classMgr.show();
                            classMgr.setCameraEnabled(true);
                        }
                        layerView.setVideoShowing(false);
                        break;
                    case 1:
                        if (classMgr.getState().getCount() != 1) {
                            classMgr.show();
                            classMgr.setCameraEnabled(true);
                        }
                        layerView.setVideoShowing(true);
                        break;
                    case 2:
                        if (classMgr.getState().getCount() != 2) {
                            classMgr.hide();
                            classMgr.setCameraEnabled(false);
                        }
                        layerView.setVideoShowing(false);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 20009:
            case 20019: {
                int pageIndex = (int) event.payload;
                // Page indexes are zero-based. Index 2 of a 10-page file shows "3/10".
                layerView.setPage((pageIndex + 1) + "/" + pdfFragment.getTotalPages());
            }
            break;
            case 20004:
                if (JoinClassResponseBean.MemberInfo.isStatusOne(((JoinClassResponseBean) event.payload).TeacherIn)) {
                    mLayoutAvatarView.setBorderVisible(true);
                }
                break;
            case 20005:
                if (JoinClassResponseBean.MemberInfo.isActiveMember(((ClassNotifyBean) event.payload).member)) {
                    mLayoutAvatarView.setBorderVisible(true);
                }
                break;
            case 20006:
                if (JoinClassResponseBean.MemberInfo.isActiveMember(((ClassNotifyBean) event.payload).member)) {
                    // Clears the shared flag along with the animation so a later level event can
                    // start the ring again.
                    avatarShown = false;
                    mLayoutAvatarView.setRingAnimating(false);
                    mLayoutAvatarView.setBorderVisible(false);
                }
                break;
            case 20007: {
                TextChatBean bean = (TextChatBean) event.payload;
                // Only teacher messages reach the banner, and all other messages are dropped.
                if (bean.isTeacher) {
                    //图片消息显示为 #图片#
                    if (bean.chatType == 1) {
                        mSnackView.setText(bean.sender + ":  #图片#");
                    } else {
                        mSnackView.setText(bean.content);
                    }
                    mSnackView.show(5000);
                }
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(EventPayload event) {
        switch (event.type) {
            case 1: {
                //显示视频
                if (layerView != null) {
                    layerView.setVideoShowing(true);
                }
            }
            break;
            case 2: {
                //隐藏视频
                if (layerView != null) {
                    layerView.setVideoShowing(false);
                }
            }
            break;
            case 3:
                // The payload must be a PdfPage, and its pageIndex is used as the total page
                // count. With pageIndex 8 and a state index of 2, the label reads "3/8".
                PdfPage data = (PdfPage) event.data;
                pdfFragment.setReady(true);
                int num = data.pageIndex;
                layerView.setArrowsVisible((num <= 1));
                int cur = classMgr.getState().getIndex();
                layerView.setPage((cur + 1) + "/" + num);
                // Requires the activity to be an OpenClassActivity, or the cast throws.
                layerView.attachTo(((OpenClassActivity)getActivity()).getContentView());
                layerView.setLayout(1002);
                // After the overlay is set up, the PDF jumps to the page offset saved in the class
                // state.
                int lastPage = classMgr.getState().getOffset();
                pdfFragment.goToPage(lastPage, false);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the context is not a ClassHost, host and classMgr stay null.
        if (context instanceof ClassHost) {
            host = (ClassHost) context;
            classMgr = host.getClassMgr();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (layerView != null) {
            // Mirrors the fragment's hidden state on the overlay, which lives outside this
            // fragment's layout.
            layerView.setVisibleState(!hidden);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // layerView sits in the activity's content view rather than this fragment's layout, so it
        // is reset here along with the avatar rings.
        mLayoutAvatarView.clearRings();
        layerView.reset();
    }
}

/*
 * Hosts a classroom screen that shows the course PDF, the teacher video and avatar, and a control
 * layer over them. initParam reads the lesson JSON from the launch bundle, adds or refreshes the
 * PDF fragment, then calls handleEnterClass, which builds the class info held by the presenter mCC
 * and starts it; both rely on initView having created mLayoutClassLayer. After that, EventBus
 * messages on the main thread drive the screen: SDK events move the speaking ring and video
 * surfaces, service events handle joins, chat, page labels and mic mode, and class events show or
 * hide video and set up paging. Exit and destroy clear the presenter and the shared shape and
 * share state.
 */
package com.gardenor.ac.urclass.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.gardenor.ac.classmsg.ui.OpenClassMsgView;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.classroom.view.ClassVideoView;
import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.listener.PositionCallback;
import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.ac.openclass.model.OpenClassInfoImpl;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.presenter.OpenClassPresenter;
import com.gardenor.ac.openclass.frag.pdf.PdfFragmet;
import com.gardenor.ac.openclass.frag.view.ClassLayerView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.ac.openclass.ui.BaseClassActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;

import json.JsonHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so the generated binding can route clicks from the three bound
 * views to onClick.
 */
public final class UrClassActivity extends BaseClassActivity implements View.OnClickListener {
  /**
   * Created once with the activity; putPdfFragment either adds this instance or reuses it when it
   * is already added.
   */
  private final PdfFragmet mPdfFragmet = new PdfFragmet();
  /**
   * Presenter that owns the class state (page index, mic mode, video flag) and the class info;
   * most handlers read or write through getState().
   */
  private final ClassView mCC = new OpenClassPresenter(this);
  @BindView(R.id.layout_avatar) OpenClassAvatarView mLayoutAvatarView;
  @BindView(R.id.fragment_class_room_snack) SnackView mSnackView;
  @BindView(R.id.yy_tea_video) ClassVideoView mTeaVideoView;
  /**
   * Built in code by initLayerView rather than bound, so it is null until initView runs; several
   * handlers null-check it.
   */
  private ClassLayerView mLayoutClassLayer;
  /**
   * Created lazily on the first enterChat and reused afterwards; onBackPressed hides it when
   * attached.
   */
  private OpenClassMsgView mOpenClassMsgView;
  private ViewGroup mContentView;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSdkEvent(MessageData data) {
    Log.e("Talk51ClassActivity", "onSdkEvent, cmd" + data.type);
    switch (data.type) {
      case 10004:
        // Level reports tagged with the current user id are ignored, so only other speakers
        // drive the teacher ring.
        if (TextUtils.equals(AppState.userId, data.tag)) {
          break;
        }
        // The payload is cast to Integer and unboxed, so a non-integer payload throws
        // ClassCastException.
        final int score = (int) data.payload;
        // With integer math only levels of zero or below count as quiet: 0*10=0 is below 5, while
        // 1*10=10 is not. A quiet level stops the ring only if it was running and the state does
        // not report the teacher in.
        if (score * 10 < 5) {
          if (mTeaSpeaking && !mCC.getState().isTeacherIn()) {
            mTeaSpeaking = false;
            mLayoutAvatarView.setRingAnimating(false);
          }
          break;
        }

        // mTeaSpeaking keeps the ring from being restarted on every loud report; the view is only
        // touched when the flag changes.
        if (!mTeaSpeaking) {
          mTeaSpeaking = true;
          mLayoutAvatarView.setRingAnimating(true);
        }
        break;
      case 10005:
        // 10005 and 10006 carry SurfaceView payloads that are attached to or detached from the
        // teacher video view.
        SurfaceView add = (SurfaceView) data.payload;
        mTeaVideoView.setSurfaceView(add);
        break;
      case 10006:
        SurfaceView remove = (SurfaceView) data.payload;
        mTeaVideoView.clearSurfaceView(remove);
        break;
    }
  }

  /**
   * Tracks whether the ring animation is on; written by onSdkEvent and reset when an active member
   * leaves (20006).
   */
  private boolean mTeaSpeaking = false;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSvcEvent(MessageData data) {
    Log.e("Talk51ClassActivity", "onSvcEvent cmd" + data.type);
    switch (data.type) {
      case 20002:
        UiUtil.showToast2(getApplicationContext(), "网络中断，正在重新连接...");
        break;
      case 20004: {
        JoinClassResponseBean bean = (JoinClassResponseBean) data.payload;
        // A join response whose TeacherIn passes isStatusOne puts the video into its loading state
        // and shows the avatar border; 20005 does the same for an active member's notify.
        if (JoinClassResponseBean.MemberInfo.isStatusOne(bean.TeacherIn)) {
          mTeaVideoView.setLoading("加载中");
          mLayoutAvatarView.setBorderVisible(true);
        }
        break;
      }
      case 20005: {
        ClassNotifyBean data1 = (ClassNotifyBean) data.payload;
        if (JoinClassResponseBean.MemberInfo.isActiveMember(data1.member)) {
          mTeaVideoView.setLoading("加载中");
          mLayoutAvatarView.setBorderVisible(true);
        }
        break;
      }
      case 20006:
        ClassNotifyBean bean = (ClassNotifyBean) data.payload;
        // When an active member leaves, ring, border and surfaces are all reset; clearSurfaceView
        // gets null rather than a specific surface.
        if (JoinClassResponseBean.MemberInfo.isActiveMember(bean.member)) {
          mTeaSpeaking = false;
          mLayoutAvatarView.setRingAnimating(false);
          mLayoutAvatarView.setBorderVisible(false);
          mTeaVideoView.setLoading("老师还未进入教室");
          mTeaVideoView.clearSurfaceView(null);
        }
        break;
      case 20007: {
        TextChatBean textChatBean = (TextChatBean) data.payload;
        // Non-teacher chats return at once; only teacher messages reach the snack view, which is
        // then shown for 5000 ms.
        if (!textChatBean.isTeacher) {
          return;
        }
        // chatType 1 shows the sender with a fixed placeholder instead of the message content.
        if (textChatBean.chatType == 1) {
          mSnackView.setText(textChatBean.sender + ":  #图片#");
        } else {
          mSnackView.setText(textChatBean.content);
        }
        mSnackView.show(5000);
        break;
      }
      case 20021:
        {
          String error = String.valueOf(data.payload);
          // The isFinishing guard keeps a repeated error event from toasting and finishing a
          // second time.
          if (!isFinishing()) {
            UiUtil.showToast(error);
            finish();
          }
        }
        break;
      case 20009:
      case 20019:
        // The payload is a zero-based page index shown one-based over the fragment's total: index
        // 2 of 10 reads 3/10.
        int page = (int) data.payload;
        mLayoutClassLayer.setPage((page+1) + "/"+mPdfFragmet.getTotalPages());
        break;
      case 20012:
        // current microphone mode pushed by the server
        int curMicMode = (int) data.payload;
        // Modes 0 and 1 open the mic and mode 2 releases the presenter, each only when the
        // presenter's own mode differs.
        switch (curMicMode) {
          case 0:
            // Example: pushed mode 1 while the state holds 0 calls openMic and then shows the mic
            // avatar; if the state already holds 1, only the layer is updated.
            if (mCC.getState().getMode() != 0) {
              mCC.openMic();
            }
            mLayoutClassLayer.stopMicAnimation();
            break;
          case 1:
            if (mCC.getState().getMode() != 1) {
              mCC.openMic();
            }
            mLayoutClassLayer.showMicAvatar();
            break;
          case 2:
            if (mCC.getState().getMode() != 2) {
              mCC.release();
            }
            mLayoutClassLayer.startMicAnimation();
            break;
          default:
            break;
        }
        break;
    }
  }

  @Override
  public void initView(@NonNull View mContentView) {
    // ButterKnife.bind fills the three @BindView fields before initLayerView, which sets a
    // listener on the bound avatar view.
    super.initView(mContentView);
    this.mContentView = (ViewGroup) mContentView;
    ButterKnife.bind(this, mContentView);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    initLayerView(mContentView);
  }

  private void initLayerView(View itemView) {
    mLayoutClassLayer = new ClassLayerView(this);
    // Layer positions map to actions: 0 and 1 page back and forward, 5 reloads the page, 8 sets
    // the camera, 3 acts as back, 6 toggles video and 10 opens chat; other positions do nothing.
    mLayoutClassLayer.setCallback(new PositionCallback() {
      @Override
      public void call(int position) {
        switch (position) {
          case 0:
            mPdfFragmet.previousPage(true);
            break;
          case 1:
            mPdfFragmet.nextPage(true);
            break;
          case 5:
            mPdfFragmet.reloadCurrentPage();
            break;
          case 8:
            // The camera is enabled only while the presenter's mode is 0; any other mode disables
            // it.
            int mode = mCC.getState().getMode();
            boolean granted = mode == 0;
            mCC.setCameraEnabled(granted);
            break;
          case 3:
            onBackPressed();
            break;
          case 6:
            openVideo();
            break;
          case 10:
            enterChat();
            break;
        }
      }
    });
    mLayoutClassLayer.attachTo((ViewGroup) itemView);
    // The binding already set a listener on this view; setOnClickListener replaces it, and both
    // end in openVideo.
    mLayoutAvatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openVideo();
      }
    });
  }

  private void openVideo() {
    // Posts an EventPayload that onClassEvent receives: type 2 (hide) when video is showing, type
    // 1 (show) otherwise, with the cover URL as data.
    String imgUrl = mCC.getClassInfo().getCoverUrl();
    EventBus.getDefault().post(
            new EventPayload(mCC.getState().isVideoShowing() ? 2 : 1, imgUrl));
  }

  @Override
  public void initParam(@NonNull Bundle data) {
    // Only the four lesson types listed go further; a null parse result returns early, so
    // handleEnterClass is not called from here.
    String json = data.getString("data");
    int type = data.getInt("key_lesson_type");
    // mapStatus turns the raw lesson type into the code handleEnterClass and handleLogOutClass
    // switch on.
    int packedType = LessonStatus.LessonStatusMapper.mapStatus(type);

    switch (type) {
      case LessonStatus.LESSON_SMALL_CLASS:
      case LessonStatus.LESSON_GROUP_CLASS:
      case LessonStatus.LESSON_OPEN_CLASS:
      case LessonStatus.LESSON_SPECIAL_CLASS: {
        ClassroomParams classParam = JsonHelper.parseBean(json, ClassroomParams.class);
        if (classParam == null) {
          return;
        }
        mLayoutAvatarView.setTeaAvatar(classParam.teaPic);
        // The single course URL is wrapped in a one-element list because the fragment takes a list
        // of download URLs.
        ArrayList<String> urls = new ArrayList<>(1);
        urls.add(classParam.courseUrl);
        putPdfFragment(urls);
        mLayoutClassLayer.setUploadIssueVisible(false);
        mLayoutClassLayer.setMicLayoutVisible(true);
        handleEnterClass(packedType, classParam);
        break;
      }
    }
  }

  private void putPdfFragment(ArrayList<String> urls) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("downloadUrls", urls);
    mPdfFragmet.setPageClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLayoutClassLayer.toggleVisible();
      }
    });
    // The arguments are set only when the fragment is freshly added. An attached fragment gets
    // the URLs through loadUrls instead.
    mPdfFragmet.setPendingSwitch(true);

    if (mPdfFragmet.isAdded()) {
      mPdfFragmet.loadUrls(urls);
      transaction.show(mPdfFragmet);
    } else {
      mPdfFragmet.setArguments(bundle);
      transaction.add(R.id.pdf_layout, mPdfFragmet, PdfFragmet.class.getSimpleName());
    }
    // commitAllowingStateLoss lets the commit go through even after the activity state was saved,
    // at the cost of losing it on a state restore.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void handleEnterClass(int type, Object data) {
    // Only codes 1, 4, 13 and 14 enter the class; any other code does nothing.
    switch (type) {
      case 1:
      case 4:
      case 13:
      case 14:
      {
        // Resets to the first page before the class info is built, so page labels start at "1/".
        mCC.getState().setIndex(0);
        ClassroomParams param = (ClassroomParams) data;
        // 0L is the fallback id handed to parseLong for the appointId.
        long itemId = DensityUtil.parseLong(param.appointId, 0L);
        boolean video = param.isVideo;
        OpenClassInfo classInfo = new OpenClassInfoImpl.OpenClassInfoBuilder()
                .setId(itemId)
                .setClassType(type)
                .setVideo(video)
                .setLocked(false)
                .setCoverUrl(String.valueOf(param.coverUrl))
                .setName(param.courseName)
                .setTeacherAvatar(param.teaPic)
                .setLink(null)
                .build();
        mCC.setClassInfo(classInfo);
        // The state's video flag mirrors isVideo, so for a video lesson the first openVideo posts
        // type 2 and hides the view.
        initVideo(video);
        mLayoutClassLayer.setTitle(classInfo.getName());
        mLayoutClassLayer.setVideoShowing(video);
        mCC.getState().setVideoShowing(video);
        // Reports entry with the "ain" tag keyed by getPackedKeyHigh; onDestroy sends the matching
        // "aout".
        mCrvm.requestToast(String.valueOf(classInfo.getPackedKeyHigh()), "ain", classInfo.getClassType());
        // Starting comes last, once the class info and state flags are in place.
        mCC.checkPermissionsAndStart();
        break;
      }
    }
  }

  private void initVideo(boolean video) {
    // Lessons without video hide the video and never install the pack-up or restore listeners.
    if (!video) {
      mTeaVideoView.setVisibility(View.GONE);
      return;
    }
    // The params are changed in place and reapplied so the view lays out at sizeLarge by
    // sizeMedium.
    ViewGroup.LayoutParams params = mTeaVideoView.getLayoutParams();
    params.width = OpenClassInfo.sizeLarge;
    params.height = OpenClassInfo.sizeMedium;
    mTeaVideoView.setLayoutParams(params);
    mTeaVideoView.setCameraVisible(false);
    mTeaVideoView.setCallback(new ClassVideoView.VideoControlListener() {
      @Override
      public void onCloseClicked() {
        // Closing mirrors the type-2 branch of onClassEvent: state flag, visibility and layer flag
        // are all cleared.
        mCC.getState().setVideoShowing(false);
        mTeaVideoView.setVisibility(View.GONE);
        if (mLayoutClassLayer != null) {
          mLayoutClassLayer.setVideoShowing(false);
        }
      }

      @Override
      public void onPackUpClicked() {
        super.onPackUpClicked();
        float x = mTeaVideoView.getX();
        float y = mTeaVideoView.getY();
        // A view already moved above or left of its parent's origin is not packed up again.
        if (x < 0 || y < 0) {
          return;
        }
        float fromX = mTeaVideoView.getX();
        float fromY = mTeaVideoView.getY();
        // The view is pinned top right by margin: a 1920-wide content view with sizeLarge 480
        // gives leftMargin 1440, and the move ends at x 1440 + sizeMini, y 0 - sizeMicro.
        int toLeftMargin = mContentView.getWidth() - OpenClassInfo.sizeLarge;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTeaVideoView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = 0;
        params.leftMargin = toLeftMargin;
        mTeaVideoView.setLayoutParams(params);
        float toX = (toLeftMargin + OpenClassInfo.sizeMini);
        float toY = (0 - OpenClassInfo.sizeMicro);
        ClassVideoView.animateMove(mTeaVideoView, fromX, toX, fromY, toY);
      }
    });
    mTeaVideoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        float x = mTeaVideoView.getX();
        float y = mTeaVideoView.getY();
        // Clicks act only while y is negative, reversing the pack-up offset by sizeMini and
        // sizeMicro.
        if (y >= 0) {
          return;
        }
        float toX = x - OpenClassInfo.sizeMini;
        float toY = y + OpenClassInfo.sizeMicro;
        ClassVideoView.animateMove(mTeaVideoView, x, toX, y, toY);
      }
    });
  }

  @Override
  public void handleLogOutClass(int type, Object data) {
    // Leaving clears the presenter for the same four codes handleEnterClass accepts.
    switch (type) {
      case 1:
      case 4:
      case 13:
      case 14:
        mCC.clear();
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClassEvent(EventPayload data) {
    switch (data.type) {
      case 2:
        // Show and hide requests are ignored for lessons without video, whose view initVideo left
        // GONE.
        if (!mCC.getClassInfo().isVideo()) {
          return;
        }
        mCC.getState().setVideoShowing(false);
        mTeaVideoView.setVisibility(View.GONE);
        if (mLayoutClassLayer != null) {
          mLayoutClassLayer.setVideoShowing(false);
        }
        break;
      case 1:
        if (!mCC.getClassInfo().isVideo()) {
          return;
        }
        mCC.getState().setVideoShowing(true);
        mTeaVideoView.setVisibility(View.VISIBLE);
        if (mLayoutClassLayer != null) {
          mLayoutClassLayer.setVideoShowing(true);
        }
        break;
      case 3:
        // The PdfPage's pageIndex is used as the page total, and the label comes from the state's
        // zero-based index: index 0 of 12 reads 1/12.
        PdfPage pageCount = (PdfPage) data.data;
        mPdfFragmet.enablePaging(true);
        int pages = pageCount.pageIndex;
        mLayoutClassLayer.setArrowsVisible(pages <= 1);
        int curPage = mCC.getState().getIndex();
        mLayoutClassLayer.setPage((curPage+1) + "/" + pages);
        mLayoutClassLayer.setVisibility(View.VISIBLE);
        mLayoutClassLayer.setLayout(1002);
        break;
    }
  }

  @Override
  public ClassView getClassMgr() {
    return mCC;
  }

  @Override
  public void enterChat() {
    if (mOpenClassMsgView == null) {
      mOpenClassMsgView = new OpenClassMsgView(this, false);
    }
    // show attaches the reused chat view to the root content view kept by initView.
    mOpenClassMsgView.show(mContentView);
  }

  @Override
  public void onBackPressed() {
    // Back closes in order: a fragment back-stack entry, then an attached chat view, and only then
    // the activity.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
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
    super.onExitClass();
    // onDestroy calls clear, ShapeManager.clearAll and ShareManager.prepare again, so after an
    // exit these run a second time.
    mCC.clear();
    PdfHelper.closeDocumentAsync(this);
    ShapeManager.getInstance().clearAll();
    ShareManager.prepare(this);
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Reporting "aout" comes first, before the presenter is cleared and released below.
    OpenClassInfo classInfo = mCC.getClassInfo();
    // The class info is null when initParam returned before handleEnterClass, so no "aout" is
    // reported then.
    if (classInfo != null) {
      mCrvm.requestToast(String.valueOf(classInfo.getPackedKeyHigh()), "aout", classInfo.getClassType());
    }
    mLayoutAvatarView.clearRings();
    mLayoutClassLayer.reset();
    mCC.clear();
    mCC.release();
    ShapeManager.getInstance().clearAll();
    ShareManager.prepare(this);
  }

  @OnClick({ R.id.layout_avatar, R.id.btn_ac_call, R.id.fragment_class_room_snack })
  @Override
  public void onClick(View v) {
    // Reached through the binding's debounced listeners; for the avatar, the listener from
    // initLayerView replaced that one.
    switch (v.getId()) {
      case R.id.fragment_class_room_snack:
        enterChat();
        break;
      case R.id.btn_ac_call:
        // The call button first asks for confirmation, tagging the dialog with 90001.
        showOptionDialog("您确定要拨打客服电话，寻求帮助吗？", "确定", "取消", 90001);
        break;
      case R.id.layout_avatar:
        openVideo();
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_ur;
  }

  @Override
  public boolean needEventBus() {
    return true;
  }
}

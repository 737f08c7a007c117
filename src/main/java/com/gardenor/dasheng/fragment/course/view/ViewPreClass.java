/*
 * Lists the pre-class videos of a course item as tappable rows in a container. setData hides every
 * row, inflates more rows if needed, then fills and shows one row per video when the item type is
 * 3. A row click reads the video bean from the row's tag and hands it to the AudioFileListener set
 * through setOnclickListener. It also logs an analytics event through MobclickAgent for the video
 * type.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CourseTabResp;
import com.gardenor.dasheng.fragment.course.AudioFileListener;
import com.gardenor.dasheng.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 课前准备
 */

public class ViewPreClass extends FrameLayout implements View.OnClickListener {

  /**
   * These views are bound by ButterKnife in initView, so they are set once the constructor
   * returns.
   */
  @BindView(R.id.tv_pre_class)
  TextView tvPreClass;
  @BindView(R.id.ll_container)
  LinearLayout llContainer;
  private CourseTabResp.CourseTabItemBean courseItem;
  /**
   * Kept from initView so that ensureItemCount can inflate rows later.
   */
  LayoutInflater inflater;
  AudioFileListener clickListener;

  public ViewPreClass(@NonNull Context context) {
    this(context, null);
  }

  public ViewPreClass(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ViewPreClass(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.view_pre_class, this);
    ButterKnife.bind(this);
  }

  /**
   * Only adds rows and never removes them, so the container keeps the largest size it has reached;
   * with 2 rows and a count of 5 it inflates 3. Every row after the first gets a 3dp top margin.
   */
  private void ensureItemCount(int count) {
    if (count <= 0) {
      return;
    }
    int childCount = llContainer.getChildCount();
    int bondi = count - childCount;
    if (bondi < 0) {
      bondi = 0;
    }
    for (int i = 0; i < bondi; i++) {
      View childView = inflater.inflate(R.layout.item_video, null);
      LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      if (llContainer.getChildCount() != 0) {
        itemLP.topMargin = DensityUtil.dip2px(3);
      }
      childView.setLayoutParams(itemLP);
      llContainer.addView(childView);
    }
  }

  /**
   * A null item is accepted but leaves the rows unchanged.
   */
  public void setData(CourseTabResp.CourseTabItemBean courseItem) {
    this.courseItem = courseItem;
    bindVideos();
  }

  private void bindVideos() {
    if (courseItem == null) {
      return;
    }
    // Hides every row first, so rows left over from a longer earlier list do not stay visible.
    for (int i = 0; i < llContainer.getChildCount(); i++) {
      llContainer.getChildAt(i).setVisibility(GONE);
    }
    // 准备视频(type= 3)
    if (courseItem.type == 3 && courseItem.classVideo != null) {
      int prepareLength = courseItem.classVideo.size();
      // Rows are reused by index, so row i always shows video i.
      ensureItemCount(prepareLength);
      for (int i = 0; i < prepareLength; i++) {
        // 视频
        CourseTabResp.CourseTabItemBean.ClassVideoBean videoBean = courseItem.classVideo.get(i);
        View childAt = llContainer.getChildAt(i);
        childAt.setVisibility(VISIBLE);
        childAt.setTag(videoBean);
        childAt.setOnClickListener(this);
        TextView tvTitle = (TextView) childAt.findViewById(R.id.tv_title);
        RelativeLayout rlWhole = (RelativeLayout) childAt.findViewById(R.id.rl_whole);
        ImageView ivVideo = (ImageView) childAt.findViewById(R.id.iv_video);
        tvTitle.setText(videoBean.videoName);
        // 样式
        int[] style = getVideoStyle(videoBean.type);
        rlWhole.setBackgroundResource(style[0]);
        if (style[1] > 0) {// 课前准备时这里是-1
          ivVideo.setImageResource(style[1]);
        }
        // Type 1 hides the icon but keeps its space in the layout.
        ivVideo.setVisibility(videoBean.type == 1 ? INVISIBLE : VISIBLE);
      }
    }
  }

  /**
   * Type 1 gets the prepare background and -1 for no icon, type 2 gets the blue pair, and any
   * other type gets the green pair.
   */
  private int[] getVideoStyle(int type) {
    int bg = 0, iconId = 0;
    if (type == 1) {
      bg = R.drawable.bg_pre_class_prepare;
      iconId = -1;
    } else if (type == 2) {
      bg = R.drawable.bg_video_blue;
      iconId = R.drawable.icon_video_blue;
    } else {
      bg = R.drawable.bg_video_green;
      iconId = R.drawable.icon_video_green;
    }
    return new int[]{bg, iconId};
  }

  private void hideAll() {
    int childCount = getChildCount();
    if (childCount == 0) {
      return;
    }
    for (int i = 0; i < childCount; i++) {
      getChildAt(i).setVisibility(GONE);
    }
  }

  /**
   * This is separate from View.setOnClickListener; it stores the listener that receives video
   * clicks.
   */
  public void setOnclickListener(AudioFileListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onClick(View v) {
    // With no listener there is no dispatch and no analytics event.
    if (clickListener == null) {
      return;
    }
    Object tag = v.getTag();
    if (tag != null && tag instanceof CourseTabResp.CourseTabItemBean.ClassVideoBean) {
      CourseTabResp.CourseTabItemBean.ClassVideoBean videoBean
          = (CourseTabResp.CourseTabItemBean.ClassVideoBean) v.getTag();
      // Dispatch happens before the analytics event. Types 1, 2 and 3 each log their own event
      // name, and other types log none.
      dispatchVideoClick(videoBean);
      if (videoBean.type == 1) {
        //预览课视频的点击量
        MobclickAgent.onEvent(getContext(), "PreviewVideo");
      }
      if (videoBean.type == 2) {
        //了解平台的点击量
        MobclickAgent.onEvent(getContext(), "LearnMoreAbout51Talk");
      } else if (videoBean.type == 3) {
        //课前准备视频的点击量
        MobclickAgent.onEvent(getContext(), "PrepareVideo");
      }
    }
  }

  /**
   * 点击事件分发
   *
   * @param videoBean
   */
  private void dispatchVideoClick(CourseTabResp.CourseTabItemBean.ClassVideoBean videoBean) {
    if (videoBean == null || clickListener == null) {
      return;
    }
    // A CC id takes priority and goes to onFileCanceled with the video name. Otherwise a non-empty
    // URL goes to onFileTripleReady with the name and cover picture, and a video with neither is
    // ignored.
    if (!TextUtils.isEmpty(videoBean.ccId)) {
      clickListener.onFileCanceled(videoBean.ccId, videoBean.videoName); //CC
    } else if (!TextUtils.isEmpty(videoBean.videoUrl)) {
      clickListener.onFileTripleReady(videoBean.videoName, videoBean.videoUrl, videoBean.videoHeadPic);
    }
  }
}

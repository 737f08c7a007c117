/*
 * Wires UrClassActivity's views by id: it casts and assigns the avatar, snack and teacher video
 * fields, and gives the avatar, snack and call-button views debouncing click listeners that
 * forward to activity.onClick. It keeps the clickable views so unbind can detach their listeners
 * and null the fields; a second unbind throws because the activity reference is cleared first.
 */
package com.gardenor.ac.urclass.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.ac.classroom.view.ClassVideoView;
import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.dasheng.R;

public final class UrClassActivity_ViewBinding implements Unbinder {
  private UrClassActivity activity;

  private View layoutAvatarView;

  private View snackClickView;

  private View callButton;

  @UiThread public UrClassActivity_ViewBinding(UrClassActivity activity) {
    // The one-argument form looks views up from the window's decor view.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread public UrClassActivity_ViewBinding(final UrClassActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each id must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.layout_avatar, "field 'mLayoutAvatarView' and method 'onClick'");
    activity.mLayoutAvatarView =
        Utils.castView(view, R.id.layout_avatar, "field 'mLayoutAvatarView'", OpenClassAvatarView.class);
    layoutAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_class_room_snack, "field 'mSnackView' and method 'onClick'");
    activity.mSnackView = Utils.castView(view, R.id.fragment_class_room_snack, "field 'mSnackView'", SnackView.class);
    snackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.mTeaVideoView = Utils.findRequiredViewAsType(source, R.id.yy_tea_video, "field 'mTeaVideoView'", ClassVideoView.class);
    // The call button has no field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_ac_call, "method 'onClick'");
    callButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    UrClassActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mLayoutAvatarView = null;
    target.mSnackView = null;
    target.mTeaVideoView = null;

    // Removing the listeners drops the activity references the anonymous listeners captured.
    layoutAvatarView.setOnClickListener(null);
    layoutAvatarView = null;
    snackClickView.setOnClickListener(null);
    snackClickView = null;
    callButton.setOnClickListener(null);
    callButton = null;
  }
}

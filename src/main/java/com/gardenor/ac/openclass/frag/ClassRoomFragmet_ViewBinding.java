/*
 * Wires ClassRoomFragmet's four view fields from a source view. Clicks on the avatar and snack
 * views are routed to its onClick, and both views are kept so unbind can remove their listeners.
 * Each Utils lookup fails with an error naming the field when a required id is missing or has the
 * wrong type.
 */
package com.gardenor.ac.openclass.frag;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.dasheng.R;

public final class ClassRoomFragmet_ViewBinding implements Unbinder {
  private ClassRoomFragmet target;

  private View viewLayoutAvatar;

  private View viewSnack;

  @UiThread
  public ClassRoomFragmet_ViewBinding(final ClassRoomFragmet target, View source) {
    this.target = target;

    View view;
    target.mLayoutPdf = Utils.findRequiredViewAsType(source, R.id.pdf_layout, "field 'mLayoutPdf'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_avatar, "field 'mLayoutAvatarView' and method 'onClick'");
    target.mLayoutAvatarView = Utils.castView(view, R.id.layout_avatar, "field 'mLayoutAvatarView'", OpenClassAvatarView.class);
    viewLayoutAvatar = view;
    // DebouncingOnClickListener drops clicks that follow another one too closely, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.class_root, "field 'mLayoutRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.fragment_class_room_snack, "field 'mSnackView' and method 'onClick'");
    target.mSnackView = Utils.castView(view, R.id.fragment_class_room_snack, "field 'mSnackView'", SnackView.class);
    viewSnack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ClassRoomFragmet target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPdf = null;
    target.mLayoutAvatarView = null;
    target.mLayoutRoot = null;
    target.mSnackView = null;

    // Removing the listeners stops these views from holding the fragment through the click
    // callbacks.
    viewLayoutAvatar.setOnClickListener(null);
    viewLayoutAvatar = null;
    viewSnack.setOnClickListener(null);
    viewSnack = null;
  }
}

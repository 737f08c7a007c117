/*
 * Connects OpenClassMsgView's annotated fields to views in its layout and routes clicks on four of
 * them to its onClick, in the form ButterKnife binding classes use. The constructor looks up each
 * id in the source view and fails if one is missing. It keeps the four clickable views so unbind
 * can detach their listeners and clear every field.
 */
package com.gardenor.ac.classmsg.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.ChatListView;
import com.gardenor.dasheng.view.ColumnLayout;

public class OpenClassMsgView_ViewBinding implements Unbinder {
  private OpenClassMsgView target;

  private View viewMsgClose;

  private View viewSend;

  private View viewCommon;

  private View viewContent;

  @UiThread
  public OpenClassMsgView_ViewBinding(OpenClassMsgView target) {
    // With no separate source, the target view itself is searched, since the fields live in its
    // own inflated layout.
    this(target, target);
  }

  @UiThread
  public OpenClassMsgView_ViewBinding(final OpenClassMsgView target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is absent or the view has the wrong type, and the
    // string names the field in that error.
    target.mLvChat = Utils.findRequiredViewAsType(source, R.id.lv_msg, "field 'mLvChat'", ChatListView.class);
    view = Utils.findRequiredView(source, R.id.iv_msg_close, "field 'mIvMsg' and method 'onClick'");
    target.mIvMsg = Utils.castView(view, R.id.iv_msg_close, "field 'mIvMsg'", ImageView.class);
    viewMsgClose = view;
    // The debouncing listener ignores a click that follows another before the main thread has
    // re-enabled clicks, then forwards to onClick, whose switch tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_comm, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = Utils.castView(view, R.id.btn_comm, "field 'mBtnCommon'", Button.class);
    viewCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mEtContent' and method 'onClick'");
    target.mEtContent = Utils.castView(view, R.id.et_content, "field 'mEtContent'", TextView.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The phrase rows built in initView set OpenClassMsgView as their listener directly and are
    // not bound here.
    target.mLayoutSentence = Utils.findRequiredViewAsType(source, R.id.cl_sentence, "field 'mLayoutSentence'", ColumnLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenClassMsgView target = this.target;
    // A second unbind throws rather than doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvChat = null;
    target.mIvMsg = null;
    target.mBtnSend = null;
    target.mBtnCommon = null;
    target.mEtContent = null;
    target.mLayoutSentence = null;

    // Listeners are removed through the kept views because the target's fields are already null by
    // this point.
    viewMsgClose.setOnClickListener(null);
    viewMsgClose = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewCommon.setOnClickListener(null);
    viewCommon = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
  }
}

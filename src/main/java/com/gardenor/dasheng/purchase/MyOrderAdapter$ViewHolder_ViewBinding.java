/*
 * Looks up each view of one order row inside the row's root view and stores it in the matching
 * MyOrderAdapter.ViewHolder field; unbind clears all of these fields.
 */
package com.gardenor.dasheng.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

import skin.support.widget.SkinCompatButton;

public class MyOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyOrderAdapter.ViewHolder target;

  @UiThread
  public MyOrderAdapter$ViewHolder_ViewBinding(MyOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. findRequiredViewAsType throws if the id is absent from the row or
    // the view is not of the given class, so dropping any of these ids fails as soon as a new row
    // is bound.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.llOrderItem = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'llOrderItem'", LinearLayout.class);
    // The two divider lines are bound as plain Views, with no type check.
    target.vOrderLine = Utils.findRequiredView(source, R.id.v_order_line, "field 'vOrderLine'");
    target.llMoneyItem = Utils.findRequiredViewAsType(source, R.id.ll_money_item, "field 'llMoneyItem'", LinearLayout.class);
    target.vBtnLine = Utils.findRequiredView(source, R.id.v_btn_line, "field 'vBtnLine'");
    target.tvFlag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'tvFlag'", TextView.class);
    // btn_go_pay is stored in btSubmit; the adapter's click handler switches on btn_go_pay to open
    // payment.
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.btn_go_pay, "field 'btSubmit'", SkinCompatButton.class);
    target.rlBtn = Utils.findRequiredViewAsType(source, R.id.rl_btn, "field 'rlBtn'", RelativeLayout.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // repeating the work.
    this.target = null;

    target.tvTime = null;
    target.tvStatus = null;
    target.rlTime = null;
    target.llOrderItem = null;
    target.vOrderLine = null;
    target.llMoneyItem = null;
    target.vBtnLine = null;
    target.tvFlag = null;
    target.btSubmit = null;
    target.rlBtn = null;
    target.tvAgreement = null;
  }
}

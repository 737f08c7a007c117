/*
 * Connects MyAssetsActivity's list field to the lv_assets view in the activity's window, and
 * clears that field again on unbind.
 */
package com.gardenor.dasheng.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.PullRefreshListView;

public class MyAssetsActivity_ViewBinding implements Unbinder {
  private MyAssetsActivity target;

  @UiThread
  public MyAssetsActivity_ViewBinding(MyAssetsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAssetsActivity_ViewBinding(MyAssetsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if lv_assets is absent or is not a PullRefreshListView.
    target.lvAssets = Utils.findRequiredViewAsType(source, R.id.lv_assets, "field 'lvAssets'", PullRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAssetsActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAssets = null;
  }
}

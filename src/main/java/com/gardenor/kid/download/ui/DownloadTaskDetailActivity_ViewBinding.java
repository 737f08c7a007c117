/*
 * Binds the cover image, play button and name text of DownloadTaskDetailActivity by id, and clears
 * them on unbind.
 */
package com.gardenor.kid.download.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;

public class DownloadTaskDetailActivity_ViewBinding implements Unbinder {

  private DownloadTaskDetailActivity target;

  @UiThread
  public DownloadTaskDetailActivity_ViewBinding(DownloadTaskDetailActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadTaskDetailActivity_ViewBinding(DownloadTaskDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", TalkImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadTaskDetailActivity target = this.target;
    // Throws on a second unbind, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.btnPlay = null;
    target.name = null;
  }
}

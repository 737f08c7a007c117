/*
 * Copies each view the target declares from a source hierarchy into the target's fields by id,
 * checking its type. unbind later sets those fields back to null. The one-argument constructor
 * uses the target itself as the source.
 */
package com.gardenor.ac.openclass.frag.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class OpenClassReverseAfterView_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which marks the bindings as cleared.
	 */
	private OpenClassReverseAfterView target;

	@UiThread
	public OpenClassReverseAfterView_ViewBinding(OpenClassReverseAfterView target) {
		// The target is searched for its own children, as when a view binds the layout inflated
		// into it.
		this(target, target);
	}

	@UiThread
	public OpenClassReverseAfterView_ViewBinding(OpenClassReverseAfterView target, View source) {
		this.target = target;

		// A required lookup throws with a message naming the field when its id is missing or its
		// view has another type, so the layout must hold all nine ids.
		target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_reserve, "field 'btnBuy'", Button.class);
		target.ivCancle = Utils.findRequiredViewAsType(source, R.id.iv_cancle, "field 'ivCancle'", ImageView.class);
		target.ivCourse = Utils.findRequiredViewAsType(source, R.id.iv_course, "field 'ivCourse'", ImageView.class);
		target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvCourseRange = Utils.findRequiredViewAsType(source, R.id.tv_course_range, "field 'tvCourseRange'",
				TextView.class);
		target.tvOriginPrice = Utils.findRequiredViewAsType(source, R.id.originPrice, "field 'tvOriginPrice'",
				TextView.class);
		target.tvNowPrice = Utils.findRequiredViewAsType(source, R.id.nowPrice, "field 'tvNowPrice'", TextView.class);
		target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'",
				RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		OpenClassReverseAfterView target = this.target;
		// A second unbind throws because the first already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnBuy = null;
		target.ivCancle = null;
		target.ivCourse = null;
		target.tvContent = null;
		target.tvTitle = null;
		target.tvCourseRange = null;
		target.tvOriginPrice = null;
		target.tvNowPrice = null;
		target.rlContent = null;
	}
}

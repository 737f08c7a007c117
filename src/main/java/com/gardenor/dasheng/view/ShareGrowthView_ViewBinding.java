/*
 * Binds the child views of a ShareGrowthView to its fields by resource id and clears them again.
 * The two-argument constructor finds each view inside source and writes it straight into the
 * target's fields, so those fields must be reachable from this package. unbind sets the same
 * fields back to null, and a second unbind call throws.
 */
package com.gardenor.dasheng.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;

public class ShareGrowthView_ViewBinding implements Unbinder {
	/**
	 * Holds the view between construction and unbind; null means the bindings are already
	 * released, which unbind uses to reject a second call.
	 */
	private ShareGrowthView target;

	@UiThread
	public ShareGrowthView_ViewBinding(ShareGrowthView target) {
		// Form for a view that is its own layout root: the target itself is searched for the child
		// ids.
		this(target, target);
	}

	@UiThread
	public ShareGrowthView_ViewBinding(ShareGrowthView target, View source) {
		this.target = target;

		// findRequiredView throws if the id is absent from source and names the field in its
		// message, so every id below must exist in the inflated layout; the AsType variants also
		// cast to the given class.
		target.mLayoutShareContent = Utils.findRequiredView(source, R.id.rl_share_content, "field 'mLayoutShareContent'");
		target.mIvShareTop = Utils.findRequiredViewAsType(source, R.id.iv_share_top, "field 'mIvShareTop'", ImageView.class);
		target.mIvShareBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'mIvShareBottom'",
				ImageView.class);
		target.mLayoutCourseContent = Utils.findRequiredView(source, R.id.rl_course_content, "field 'mLayoutCourseContent'");
		target.mTvTotalCourse = Utils.findRequiredViewAsType(source, R.id.tv_total_course, "field 'mTvTotalCourse'",
				TextView.class);
		target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
		target.mTriangleView = Utils.findRequiredView(source, R.id.triangle_view, "field 'mTriangleView'");
		target.mLayoutNewContent = Utils.findRequiredView(source, R.id.ll_new_content, "field 'mLayoutNewContent'");
		target.mTvWordTitle = Utils.findRequiredViewAsType(source, R.id.tv_word_title, "field 'mTvWordTitle'", TextView.class);
		target.mTvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'mTvWord'", TextView.class);
		target.mTvSentenceTitle = Utils.findRequiredViewAsType(source, R.id.tv_sencences_title, "field 'mTvSentenceTitle'",
				TextView.class);
		target.mTvSentence = Utils.findRequiredViewAsType(source, R.id.tv_sencences, "field 'mTvSentence'", TextView.class);
		target.mLayoutTotal = Utils.findRequiredView(source, R.id.ll_total, "field 'mLayoutTotal'");
		target.mTvTotalWord = Utils.findRequiredViewAsType(source, R.id.tv_total_word, "field 'mTvTotalWord'", TextView.class);
		target.mTvTotalSentence = Utils.findRequiredViewAsType(source, R.id.tv_total_sentence, "field 'mTvTotalSentence'",
				TextView.class);
		target.mIvMather = Utils.findRequiredViewAsType(source, R.id.iv_mather, "field 'mIvMather'", ImageView.class);
		target.mTvTotalChat = Utils.findRequiredViewAsType(source, R.id.tv_total_chat, "field 'mTvTotalChat'", TextView.class);
		target.mIvStudentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_student_avatar, "field 'mIvStudentAvatar'",
				TalkImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is copied to a local before the field is cleared, so the nulls below still
		// reach the view while this binding already counts as unbound.
		ShareGrowthView target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Must list the same fields the constructor binds; a field added there has to be cleared
		// here too, or the view keeps its reference.
		target.mLayoutShareContent = null;
		target.mIvShareTop = null;
		target.mIvShareBottom = null;
		target.mLayoutCourseContent = null;
		target.mTvTotalCourse = null;
		target.mTvCourseName = null;
		target.mTriangleView = null;
		target.mLayoutNewContent = null;
		target.mTvWordTitle = null;
		target.mTvWord = null;
		target.mTvSentenceTitle = null;
		target.mTvSentence = null;
		target.mLayoutTotal = null;
		target.mTvTotalWord = null;
		target.mTvTotalSentence = null;
		target.mIvMather = null;
		target.mTvTotalChat = null;
		target.mIvStudentAvatar = null;
	}
}

/*
 * Wires the views of a TeacherDetailActivity to its fields and clears them again. The constructor
 * looks up each view by resource id under a root view and stores it, cast to the field's type,
 * straight into the activity's field. unbind sets every one of those fields back to null. The
 * binding must be created after the activity's layout is in place, since every lookup is required,
 * and unbind may run only once per binding.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.DatePickerView;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyVerticalScrollView;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.dasheng.view.StarView;
import com.gardenor.dasheng.view.TimePickerView;

/**
 * Holds the activity only between construction and unbind; a null reference doubles as the
 * already-unbound marker.
 */
public class TeacherDetailActivity_ViewBinding implements Unbinder {
    private TeacherDetailActivity target;

    /**
     * Convenience form for an activity whose content is already set: the root searched is the
     * window's decor view, so any id anywhere in the activity's window can be found.
     */
    @UiThread
    public TeacherDetailActivity_ViewBinding(TeacherDetailActivity teacherDetailActivity) {
        this(teacherDetailActivity, teacherDetailActivity.getWindow().getDecorView());
    }

    /**
     * Both constructors end here; view is the root under which every id below is searched.
     */
    @UiThread
    public TeacherDetailActivity_ViewBinding(TeacherDetailActivity teacherDetailActivity, View view) {
        this.target = teacherDetailActivity;
        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // absent under the root or the view is not of the given class, so a layout change that
        // drops or retypes any of these views breaks binding at construction time rather than
        // later.
        teacherDetailActivity.mDateView = Utils.findRequiredViewAsType(view, R.id.mDateView, "field 'mDateView'", DatePickerView.class);
        // Field names and ids do not always match: mTimeView takes the view with id
        // mTimeView_time, and the field mTimeView_time takes MyHScrollView_time, so follow the id
        // argument when tracing a view.
        teacherDetailActivity.mTimeView = Utils.findRequiredViewAsType(view, R.id.mTimeView_time, "field 'mTimeView'", TimePickerView.class);
        teacherDetailActivity.mTimeView_head = Utils.findRequiredViewAsType(view, R.id.mTimeView_head, "field 'mTimeView_head'", TimePickerView.class);
        teacherDetailActivity.mVerticalScrollView = Utils.findRequiredViewAsType(view, R.id.MVerticalScrollView, "field 'mVerticalScrollView'", MyVerticalScrollView.class);
        teacherDetailActivity.myHScrollView_head = Utils.findRequiredViewAsType(view, R.id.MyHScrollView_head, "field 'myHScrollView_head'", MyHorizontalScrollView.class);
        teacherDetailActivity.mTimeView_time = Utils.findRequiredViewAsType(view, R.id.MyHScrollView_time, "field 'mTimeView_time'", MyHorizontalScrollView.class);
        teacherDetailActivity.mHScrollView_date = Utils.findRequiredViewAsType(view, R.id.MyHScrollView_date, "field 'mHScrollView_date'", MyHorizontalScrollView.class);
        teacherDetailActivity.mIvTeaPhonto = Utils.findRequiredViewAsType(view, R.id.iv_teacher_photo, "field 'mIvTeaPhonto'", TalkImageView.class);
        teacherDetailActivity.mTvTeaName = Utils.findRequiredViewAsType(view, R.id.tv_teadetail_name, "field 'mTvTeaName'", TextView.class);
        teacherDetailActivity.mLinearTeaDetail = Utils.findRequiredViewAsType(view, R.id.ll_teacher_detail, "field 'mLinearTeaDetail'", LinearLayout.class);
        teacherDetailActivity.mStarLevel = Utils.findRequiredViewAsType(view, R.id.iv_bookClass_star, "field 'mStarLevel'", StarView.class);
        teacherDetailActivity.mIvTeaMp3 = Utils.findRequiredViewAsType(view, R.id.iv_teadetail_introduce, "field 'mIvTeaMp3'", ImageView.class);
        teacherDetailActivity.mTvTeaDes1 = Utils.findRequiredViewAsType(view, R.id.tv_detail_teadesc1, "field 'mTvTeaDes1'", TextView.class);
        teacherDetailActivity.mTvTeaDes2 = Utils.findRequiredViewAsType(view, R.id.tv_detail_teadesc2, "field 'mTvTeaDes2'", TextView.class);
        teacherDetailActivity.mTvTeaDes3 = Utils.findRequiredViewAsType(view, R.id.tv_detail_teadesc3, "field 'mTvTeaDes3'", TextView.class);
        teacherDetailActivity.mTvTeaOpenDes = Utils.findRequiredViewAsType(view, R.id.iv_teadetail_open, "field 'mTvTeaOpenDes'", TextView.class);
        teacherDetailActivity.mTvTeaCloseDes = Utils.findRequiredViewAsType(view, R.id.iv_teadetail_close, "field 'mTvTeaCloseDes'", TextView.class);
        teacherDetailActivity.mTvClassNum = Utils.findRequiredViewAsType(view, R.id.tv_selected_classnum, "field 'mTvClassNum'", TextView.class);
        teacherDetailActivity.mTvSureOrder = Utils.findRequiredViewAsType(view, R.id.tv_sure_order, "field 'mTvSureOrder'", TextView.class);
        teacherDetailActivity.mTvCommentNum = Utils.findRequiredViewAsType(view, R.id.tv_teadetail_commentNum, "field 'mTvCommentNum'", TextView.class);
        teacherDetailActivity.mTags = Utils.findRequiredViewAsType(view, R.id.teacher_tags, "field 'mTags'", SequentialLayout.class);
        // Plain findRequiredView does no cast, so mBottomBar, like mRlTeaIntroduce below, may be
        // any kind of View in the layout.
        teacherDetailActivity.mBottomBar = Utils.findRequiredView(view, R.id.bottom_bar, "field 'mBottomBar'");
        teacherDetailActivity.mLlTeaNoTime = Utils.findRequiredViewAsType(view, R.id.ll_seaname_noresult, "field 'mLlTeaNoTime'", LinearLayout.class);
        teacherDetailActivity.mRlTeaIntroduce = Utils.findRequiredView(view, R.id.rl_tea_introduce, "field 'mRlTeaIntroduce'");
        teacherDetailActivity.mIvCollect = Utils.findRequiredViewAsType(view, R.id.iv_tea_collect, "field 'mIvCollect'", LottieAnimationView.class);
        teacherDetailActivity.mTvCollect = Utils.findRequiredViewAsType(view, R.id.tv_collect_num, "field 'mTvCollect'", TextView.class);
        teacherDetailActivity.mTvTeaTags = Utils.findRequiredViewAsType(view, R.id.tv_tags, "field 'mTvTeaTags'", SequentialLayout.class);
        teacherDetailActivity.mTvTeaAge = Utils.findRequiredViewAsType(view, R.id.tv_teadtail_age, "field 'mTvTeaAge'", TextView.class);
        teacherDetailActivity.mImNation = Utils.findRequiredViewAsType(view, R.id.im_tea_nation, "field 'mImNation'", ImageView.class);
        teacherDetailActivity.mTvTeaScore = Utils.findRequiredViewAsType(view, R.id.tv_teadtail_score, "field 'mTvTeaScore'", TextView.class);
        teacherDetailActivity.mImageShare = Utils.findRequiredViewAsType(view, R.id.image_share, "field 'mImageShare'", ImageView.class);
    }

    /**
     * Detaches the activity from all its views; afterwards the activity's bound fields are null,
     * so activity code that runs later must not dereference them.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        TeacherDetailActivity teacherDetailActivity = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (teacherDetailActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes the guard above trip on any later call, while the field
        // writes below still go through the local copy.
        this.target = null;
        teacherDetailActivity.mDateView = null;
        teacherDetailActivity.mTimeView = null;
        teacherDetailActivity.mTimeView_head = null;
        teacherDetailActivity.mVerticalScrollView = null;
        teacherDetailActivity.myHScrollView_head = null;
        teacherDetailActivity.mTimeView_time = null;
        teacherDetailActivity.mHScrollView_date = null;
        teacherDetailActivity.mIvTeaPhonto = null;
        teacherDetailActivity.mTvTeaName = null;
        teacherDetailActivity.mLinearTeaDetail = null;
        teacherDetailActivity.mStarLevel = null;
        teacherDetailActivity.mIvTeaMp3 = null;
        teacherDetailActivity.mTvTeaDes1 = null;
        teacherDetailActivity.mTvTeaDes2 = null;
        teacherDetailActivity.mTvTeaDes3 = null;
        teacherDetailActivity.mTvTeaOpenDes = null;
        teacherDetailActivity.mTvTeaCloseDes = null;
        teacherDetailActivity.mTvClassNum = null;
        teacherDetailActivity.mTvSureOrder = null;
        teacherDetailActivity.mTvCommentNum = null;
        teacherDetailActivity.mTags = null;
        teacherDetailActivity.mBottomBar = null;
        teacherDetailActivity.mLlTeaNoTime = null;
        teacherDetailActivity.mRlTeaIntroduce = null;
        teacherDetailActivity.mIvCollect = null;
        teacherDetailActivity.mTvCollect = null;
        teacherDetailActivity.mTvTeaTags = null;
        teacherDetailActivity.mTvTeaAge = null;
        teacherDetailActivity.mImNation = null;
        teacherDetailActivity.mTvTeaScore = null;
        teacherDetailActivity.mImageShare = null;
    }
}

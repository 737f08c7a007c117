/*
 * Shows a guide overlay whose boxes are sized from the OpenClassInfo dimensions and the screen
 * width; any tap on the overlay removes it. Every constructor runs initView, which inflates the
 * layout, binds the fields, sizes the boxes and hides the close-video hint. show attaches the
 * overlay to a container at the full display height, detaching it from any earlier parent first.
 * onClick calls dismiss, which detaches it again. The only state that changes after setup is which
 * parent holds the view.
 */
package com.gardenor.ac.classroom.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;

public class ClassGuideView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.ll_video_guide)
    View mLayoutVideoGuide;

    @BindView(R.id.iv_video_guide_tea)
    ImageView mIvTeaVideoGuide;

    @BindView(R.id.iv_video_guide_stu)
    ImageView mIvStuVideoGuide;

    @BindView(R.id.guide_close_my_video)
    View mLayoutGuideCloseMyVideo;

    public ClassGuideView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ClassGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with a null root, so its own root layout params are dropped, and
        // addView gives it the FrameLayout default of MATCH_PARENT in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_pdf_video_guide, null);
        addView(view);
        // Binding must happen before the sizing below, because the sizing reads the bound fields.
        ButterKnife.bind(this, view);

        // The listener is set on the whole overlay, so a tap anywhere on it dismisses the guide.
        setOnClickListener(this);

        ViewGroup.LayoutParams llp = mLayoutVideoGuide.getLayoutParams();
        llp.width = OpenClassInfo.sizeLarge;
        // The guide box holds the teacher and student images stacked, each sizeMedium tall, so its
        // height is twice sizeMedium.
        llp.height = OpenClassInfo.sizeMedium * 2;
        mLayoutVideoGuide.setLayoutParams(llp);

        ViewGroup.LayoutParams ll = mIvTeaVideoGuide.getLayoutParams();
        ll.width = OpenClassInfo.sizeLarge;
        ll.height = OpenClassInfo.sizeMedium;
        mIvTeaVideoGuide.setLayoutParams(ll);
        // Both images receive the same params object, so any later change to it resizes both
        // images.
        mIvStuVideoGuide.setLayoutParams(ll);

        // This value is 6.4% of the screen width, truncated; for example, a screenWidth of 1080
        // gives 69 px.
        int guide_close_height = (int) (AppState.screenWidth * 0.064F);
        ViewGroup.LayoutParams lllp1 = mLayoutGuideCloseMyVideo.getLayoutParams();
        lllp1.width = OpenClassInfo.sizeLarge;
        lllp1.height = guide_close_height;
        mLayoutGuideCloseMyVideo.setLayoutParams(lllp1);

        mLayoutGuideCloseMyVideo.setVisibility(GONE);
    }

    public void show(ViewGroup container) {
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        DisplayMetrics dm = ((Activity) (getContext())).getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels);

        // addView throws IllegalStateException for a child that already has a parent, so the
        // overlay is detached first; calling show again is then allowed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        container.addView(this, layoutParams);
    }

    private void dismiss() {
        // Dismissing an overlay that is not attached does nothing.
        if (getParent() == null) {
            return;
        }

        ((ViewGroup)getParent()).removeView(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

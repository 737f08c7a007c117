/*
 * Shows a teacher's avatar and name with a question asking whether the user wants to keep taking
 * classes with that teacher, inflated into this LinearLayout on a light grey background. Callers
 * fill the texts through setTeacherInfo and move the view with the slide methods. Those methods
 * animate translation by the size recorded in the last measure pass, so they only shift the view
 * once it has been measured.
 */
package com.gardenor.dasheng.fragment.course;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.userevent.DataCollect;

/**
 * 询问是否继续与外教上课的视图
 */
public class ContinueTeaView extends LinearLayout implements View.OnClickListener {

	private TalkImageView avatarView;
	private TextView nameView, titleView, descView;
	private Button notSureButton, sureButton;

	/**
	 * Sizes from the last measure specs, used as slide distances; both stay 0 until onMeasure
	 * runs, so a slide before that moves nothing.
	 */
	private int viewHeight, viewWidth;

	public ContinueTeaView(@NonNull Context context) {
		super(context);
		initView();
	}

	public ContinueTeaView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes rather than the measured size, so the slide distance is the space
		// the parent offered.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		this.setBackgroundColor(Color.parseColor("#f6f6f6"));
		// Inflates with this view as root, so the ids looked up below belong to the inflated
		// children.
		View.inflate(getContext(), R.layout.fragment_continue_tea, this);

		avatarView = (TalkImageView) findViewById(R.id.im_tea_avatar);
		nameView = (TextView) findViewById(R.id.tv_name);
		titleView = (TextView) findViewById(R.id.tv_title);
		descView = (TextView) findViewById(R.id.tv_desc);

		notSureButton = (Button) findViewById(R.id.btn_not_sure);
		sureButton = (Button) findViewById(R.id.btn_sure);

		notSureButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		// Both events fire on every construction, so each instance counts as one showing of the
		// page whether or not it is ever made visible.
		com.umeng.analytics.MobclickAgent.onEvent(getContext(), "ContinuedRate", "展示页面");
		DataCollect.onPvEvent(getContext(), "PG_ContinuedRate");
	}

	/**
	 * 立即向右移出一个视图宽度
	 */
	public void slideInFromRight(){
		// A duration of 0 makes this a jump: the view is placed one full width to the right of its
		// laid-out position, e.g. 1080 px for a 1080 px-wide view.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0F, viewWidth});
		animator.setDuration(0);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	/**
	 * 从上方滑入显示
	 */
	public void slideInFromTop(){
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{-viewHeight, 0.0F});
		animator.setDuration(500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start so a GONE view can be seen while it slides from
				// -viewHeight down to 0.
				setVisibility(View.VISIBLE);
			}
		});
		animator.start();
	}

	/**
	 * 向上滑出隐藏
	 */
	public void slideOutToTop(){
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0F, -viewHeight});
		animator.setDuration(500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden only at the end so the slide stays visible; GONE also frees the space the
				// view took in the layout.
				setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	public void setTeacherInfo(String avatar, String name){
		// If either value is null, all four views keep their current content.
		if(name == null || avatar == null)return;
		avatarView.setImageUri(avatar, R.drawable.tea);
		nameView.setText(name);
		// With name X the title becomes 您是否愿意今后继续与X上课?, and the description below uses the same
		// name.
		titleView.setText(String.format("您是否愿意今后继续与%s上课?", name));
		descView.setText(String.format("选择愿意, %s将添加到您的收藏外教中, 今后将会为您优先推荐", name));
	}

	@Override
	public void onClick(View v) {

	}
}

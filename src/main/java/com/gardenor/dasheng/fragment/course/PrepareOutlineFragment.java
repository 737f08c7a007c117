/*
 * Shows a course's preparation outline on a card with equal margins: learning target, core words,
 * grammar points and a preview video. setOutline must be called before initData runs, because
 * initData reads the outline once to fill the views bound in init. Each section is a pair whose
 * first is a title and whose second is its text, and a null pair hides that section's views.
 * Tapping the play icon opens VideoActivity with the video pair's second as the url.
 */
package com.gardenor.dasheng.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.bean.OutlineBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.util.DensityUtil;

public class PrepareOutlineFragment extends AbsNoTitleBaseFragment {
	
	OutlineBean outline;
	private TextView tvScoreTitle;
	private TextView tvScoreContent;
	private TextView tvWordsTitle;
	private TextView tvWordsContent;
	private TextView tvGrammarTitle;
	private TextView tvGrammarContent;
	private TextView tvVideoTitle;
	private ImageView playVideoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initLayout(R.layout.fragment_prepare_outline);
	}
	
	@Override
	public void init() {
		super.init();
		
		// Edits the base view's existing layout params in place. The cast fails if the parent does
		// not supply MarginLayoutParams.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBaseView.getLayoutParams();
		int margin = DensityUtil.dip2px(15.0F);
		params.topMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		params.leftMargin = margin;
		
		tvScoreTitle = (TextView) mBaseView.findViewById(R.id.tv_study_score_title);
		tvScoreContent = (TextView) mBaseView.findViewById(R.id.tv_study_score_content);
		tvWordsTitle = (TextView) mBaseView.findViewById(R.id.tv_study_words_title);
		tvWordsContent = (TextView) mBaseView.findViewById(R.id.tv_study_words_content);
		tvGrammarTitle = (TextView) mBaseView.findViewById(R.id.tv_study_grammar_title);
		tvGrammarContent = (TextView) mBaseView.findViewById(R.id.tv_study_grammar_content);
		tvVideoTitle = (TextView) mBaseView.findViewById(R.id.tv_study_video_title);
		playVideoView = (ImageView) mBaseView.findViewById(R.id.im_play_video);
	}
	
	public void setOutline(OutlineBean outline) {
		this.outline = outline;
	}

	@Override
	public void initData() {
		super.initData();
		
		// With no outline set, every view keeps its layout default and no section is hidden.
		if (outline != null) {
			if (outline.teachingTarget != null) {
				tvScoreTitle.setVisibility(View.VISIBLE);
				tvScoreContent.setVisibility(View.VISIBLE);
				tvScoreTitle.setText(outline.teachingTarget.first);
				tvScoreContent.setText(outline.teachingTarget.second);
			} else {
				tvScoreTitle.setVisibility(View.GONE);
				tvScoreContent.setVisibility(View.GONE);
			}
			if (outline.coreWords != null) {
				tvWordsTitle.setVisibility(View.VISIBLE);
				tvWordsContent.setVisibility(View.VISIBLE);
				tvWordsTitle.setText(outline.coreWords.first);
				tvWordsContent.setText(outline.coreWords.second);
			} else {
				tvWordsTitle.setVisibility(View.GONE);
				tvWordsContent.setVisibility(View.GONE);
			}
			if (outline.grammarPoints != null) {
				tvGrammarTitle.setVisibility(View.VISIBLE);
				tvGrammarContent.setVisibility(View.VISIBLE);
				tvGrammarTitle.setText(outline.grammarPoints.first);
				tvGrammarContent.setText(outline.grammarPoints.second);
			} else {
				tvGrammarTitle.setVisibility(View.GONE);
				tvGrammarContent.setVisibility(View.GONE);
			}
			if (outline.video != null) {
				// Only the video title is shown as text; the video pair's second is read later,
				// when the icon is tapped.
				tvVideoTitle.setVisibility(View.VISIBLE);
				playVideoView.setVisibility(View.VISIBLE);
				tvVideoTitle.setText(outline.video.first);
				// The listener is attached only when a video exists, so onClick can read
				// outline.video without a null check.
				playVideoView.setOnClickListener(this);
			} else {
				tvVideoTitle.setVisibility(View.GONE);
				playVideoView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == playVideoView) {
			Intent intent = new Intent(getActivity(), VideoActivity.class);
			intent.putExtra("url", outline.video.second);
			// The title extra is fixed text, whatever the outline's video title is.
			intent.putExtra("title", "课前视频");
			getActivity().startActivity(intent);
		} else
			super.onClick(v);
	}
}

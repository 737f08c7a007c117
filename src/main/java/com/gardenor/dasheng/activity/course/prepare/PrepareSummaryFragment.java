/*
 * Builds the lesson outline page from an OutlineBean with four sections: study goal, core words,
 * grammar points and intro video. Each section is a first/second pair in which first fills the
 * section title. setOutline must run before initData, which shows or hides each section depending
 * on whether its pair is null. Core words are split and flowed into wrapped rows of rounded chips,
 * sized by measuring their text. Tapping the video block opens VideoActivity with the pair's
 * second part as the url.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.bean.OutlineBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PrepareSummaryFragment extends AbsNoTitleBaseFragment {

    /**
     * Pixels per dp, computed once when the class loads and stored as an int. Every margin and
     * padding here is a multiple of this rounded value.
     */
    private static final int dpUnit =DensityUtil.dpToPx(1);

    OutlineBean outline;

    // 学习目标
    private TextView scoreTitleView;
    private  TextView scoreContentView;

    // 核心词汇
    private TextView  wordsTitleView;
    private LinearLayout  wordsContainer;

    // 语法
    private TextView  grammarTitleView;
    private TextView  grammarContentView;

    // 课前视频
    private TextView  videoTitleView;
    private  View videoView;

    // 浮层整体区域
    private  LinearLayout  topLayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return initLayout(R.layout.fragment_prepare_outline);
    }

    @Override
    public void init() {
        super.init();

        scoreTitleView = (TextView) findViewById(R.id.tv_study_score_title);
        scoreContentView = (TextView) findViewById(R.id.tv_study_score_content);

        wordsTitleView = (TextView) findViewById(R.id.tv_study_words_title);
        wordsContainer = (LinearLayout) findViewById(R.id.ll_container);

        grammarTitleView = (TextView) findViewById(R.id.tv_study_grammar_title);
        grammarContentView = (TextView) findViewById(R.id.tv_study_grammar_content);

        videoTitleView = (TextView) findViewById(R.id.tv_study_video_title);
        videoView = findViewById(R.id.rl_prepare_image);

        topLayer = (LinearLayout) findViewById(R.id.ll_top_layer);
        // The floating top layer gets a semi-transparent black background with 10dp rounded
        // corners.
        ViewUtils.setBorderRoundBackground(topLayer, Color.parseColor("#88000000"),
            DensityUtil.dpToPx(10));
    }

    public void setOutline(OutlineBean outline) {
        this.outline = outline;
    }

    @Override
    public void initData() {
        super.initData();

        // Without an outline, every section keeps the visibility it was inflated with.
        if(outline == null){
            return;
        }

        if(outline.teachingTarget != null) {
            scoreTitleView.setVisibility(View.VISIBLE);
            scoreContentView.setVisibility(View.VISIBLE);
            scoreTitleView.setText(outline.teachingTarget.first);
            scoreContentView.setText(outline.teachingTarget.second);
        } else {
            scoreTitleView.setVisibility(View.GONE);
            scoreContentView.setVisibility(View.GONE);
        }

        if(outline.coreWords != null) {
            wordsTitleView.setVisibility(View.VISIBLE);
            wordsContainer.setVisibility(View.VISIBLE);
            wordsTitleView.setText(outline.coreWords.first);
            // Clearing the container before adding rows keeps chips from piling up if initData
            // runs again.
            wordsContainer.removeAllViews();
            addWordRows(outline.coreWords.second);
        } else {
            wordsTitleView.setVisibility(View.GONE);
            wordsContainer.setVisibility(View.GONE);
        }

        if(outline.grammarPoints != null) {
            grammarTitleView.setVisibility(View.VISIBLE);
            grammarContentView.setVisibility(View.VISIBLE);
            grammarTitleView.setText(outline.grammarPoints.first);
            grammarContentView.setText(outline.grammarPoints.second);
        } else {
            grammarTitleView.setVisibility(View.GONE);
            grammarContentView.setVisibility(View.GONE);
        }

        if(outline.video != null) {
            videoTitleView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoTitleView.setText(outline.video.first);

            // The click listener is attached only when outline.video is non-null, so onClick can
            // read outline.video.second without a null check.
            videoView.setOnClickListener(this);
        } else {
            videoTitleView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        }

    }

    private void addWordRows(String wordsContent) {
        if(wordsContent == null || wordsContent.length() == 0) {
            return;
        }

        // Newlines separate rows and commas separate words within a row, but everything is
        // flattened into one list. The source line breaks therefore do not decide where rows wrap:
        // "apple,pear\nplum" gives apple, pear, plum.
        String[] rows = wordsContent.split("\n");
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < rows.length; i++) {
            String[] columns = rows[i].split(",");
            for (int j = 0; j < columns.length; j++) {
                words.add(columns[j]);
            }
        }

        LinearLayout rowView = new LinearLayout(this.mActivity);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpParams1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpParams2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // lpParams2 is shared by every chip and gives 10dp left and top margins, including to the
        // first chip of each row.
        lpParams2.setMargins(10 * dpUnit, 10 * dpUnit, 0, 0);

        // Estimated width of the current row: each chip's text width plus 20dp, plus 10dp for each
        // gap after the first chip.
        int accumulation = 0;
        for (int i = 0; i < words.size(); i++) {
            TextView wordView = createWordView(words.get(i));
            accumulation += getWordWidth(wordView, words.get(i));
            if(rowView.getChildCount() > 0) {
                accumulation += 10 * dpUnit;
            }

          // A row is full once the estimate reaches the screen width minus 30dp. Example: at 3px
          // per dp on a 1080px screen the limit is 990, and each chip with 300px of text counts
          // 360. The estimates run 360, then 750, then 1140, so the third chip starts a new row
          // whose estimate restarts at 360.
          if(accumulation < MainApplication.screenWidth - 30 * dpUnit) {
                rowView.addView(wordView, lpParams2);
            } else {
                // The filled row is attached, and a fresh row starts that counts only the current
                // chip's width.
                wordsContainer.addView(rowView, lpParams1);
                rowView = new LinearLayout(this.mActivity);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                accumulation = getWordWidth(wordView, words.get(i));
                rowView.addView(wordView, lpParams2);
            }
        }

        // The last row is not attached inside the loop. It is added here only if it holds at least
        // one chip.
        if(rowView.getParent() != wordsContainer && rowView.getChildCount() > 0) {
            wordsContainer.addView(rowView, lpParams1);
        }
    }

    private int getWordWidth(TextView wordView, String word) {
        float width = measureTextWidth(wordView, word);
        // The estimate is the measured text width plus a fixed 20dp, truncated to an int.
        return (int)(20 * dpUnit + width);
    }

    private TextView createWordView(String word) {
        TextView wordView = new TextView(this.mActivity);
        wordView.setText(word);
        wordView.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout.LayoutParams lpParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        wordView.setGravity(Gravity.CENTER);
        // Chips are centred, padded 9dp by 3dp, selectable and drawn on a light rounded
        // background. The layout params set here are replaced when addWordRows adds the chip with
        // lpParams2.
        wordView.setPadding(9 * dpUnit, 3 * dpUnit, 9 * dpUnit, 3 * dpUnit);
        wordView.setLayoutParams(lpParams);
        wordView.setTextIsSelectable(true);
        ViewUtils.setBorderRoundBackground(wordView,
                getResources().getColor(R.color.color_f6f6f6), 4 * dpUnit);
        return wordView;
    }

    private float measureTextWidth(TextView view, String text) {
        if(view == null || text == null) {
            return 0;
        }
        // The chip's own paint is used, so the measurement matches its 16sp text. A null view or
        // null text counts as zero width.
        TextPaint paint = view.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = Layout.getDesiredWidth(text, 0, text.length(), paint);
        return textLength;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only taps on the video block are handled. The intent carries the video address as "url"
        // and a fixed title.
        if(v == videoView ) {
            Intent i = new Intent(getActivity(), VideoActivity.class);
            i.putExtra("url", outline.video.second);
            i.putExtra("title", "课前视频");
            startActivity(i);
        }
    }
}

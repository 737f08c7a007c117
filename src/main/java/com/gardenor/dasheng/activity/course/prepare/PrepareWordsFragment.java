/*
 * Builds one card per word: pronunciation, part of speech, explanation, a note and up to two
 * example sentences with optional images, each with its own read view. Every read view gets a
 * position equal to card index times 3 plus a slot (0 word, 1 first sentence, 2 second).
 * onStateChanged and stopReading decode that position to unfocus the previously active read view.
 * The vocabulary button sends a request tagged with the card index, and onPostExecute uses that
 * index to flip the card's label. setWordList must run before onActivityCreated, and the root view
 * is kept and reused when the view is recreated.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DefaultResBean;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.view.PrepareReadView;
import com.gardenor.dasheng.view.RatioImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课前预习 -- 单词展示页面
 */
public class PrepareWordsFragment extends AbsNoTitleBaseFragment implements BaseAsyncTask.TaskCallback, PrepareReadView.ReadViewListener{
    // 根视图
    private View rootView;
    // 单词展示
    private LinearLayout contentLayout;
    // 当前播放的单元格索引
    private int currentIndex;
    // 单词集
    private List<NewPrepareWord> wordList;

    /**
     * Built on first use in bindWordItem, then shared by every example image: disk cache on,
     * memory cache off, RGB_565 bitmaps.
     */
    private DisplayImageOptions imageOptions;
    /**
     * 本次构建时文本视图id的起始值
     */
    private int textIdBase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field and returned again on later calls, so cards built
        // earlier survive while this fragment instance lives. onDestroyView detaches it from its
        // old parent so it can be attached again.
        if(rootView == null) {
            rootView = initLayout(R.layout.fragment_prepare_words);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        showWordList();
    }

    private void showWordList() {
        if (wordList == null || wordList.size() == 0) {
            return;
        }

        // If the kept layout already holds one card per word, nothing is rebuilt. A different
        // count triggers a full rebuild.
        if(contentLayout.getChildCount() == wordList.size()) {
            return;
        }

        contentLayout.removeAllViews();
        // The base is the current time modulo 1000000, so it ranges from 0 to 999999. Each card
        // gives its selectable texts the ids base + index*3 + slot; with base 123456, card 2 gets
        // 123462, 123463 and 123464.
        textIdBase = (int) (System.currentTimeMillis() % 1000000);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // 创建单元格
        for (int i = 0; i < wordList.size(); i++) {
            // The child index is both the card's read-view base and the request type echoed back
            // to onPostExecute.
            View wordItem = createWordItem(wordList.get(i), contentLayout.getChildCount());
            // A null word yields no card. Because the index passed is the current child count
            // rather than i, later cards still get indexes that match their position in
            // contentLayout.
            if(wordItem != null) {
                contentLayout.addView(wordItem, layoutParams);
            }
        }
    }

    // 添加到单词本，回调
    @Override
    public void onPostExecute(Object result, int type) {
        // Results that arrive when isActivityValid() is false are dropped.
        if(!isActivityValid()) {
            return;
        }
        DefaultResBean resBean = (DefaultResBean) result;
        // A null result is treated as a network failure and only shows a toast.
        if (resBean == null) {
            UiUtil.showToast("网络失踪了，请检查你的网络环境");
            return;
        }

        UiUtil.showToast2(mActivity, resBean.msg);
        // The server message is shown for any non-null result, but only code "1" changes the card.
        if(TextUtils.equals(resBean.getCode(), "1")) {
            // type is the card index given to Request.startRequest; an index outside the current
            // children is ignored.
            if(type >= contentLayout.getChildCount()) {
               return;
            }
            View child = contentLayout.getChildAt(type);
            if (child == null) {
                return;
            }
            WordViewHolder holder = (WordViewHolder)child.getTag();
            if(holder == null) {
                return;
            }
            String addedStr = "已添加";
            // The label toggles from its current text, not from what was requested: 已添加 becomes +
            // 单词本, and anything else becomes 已添加.
            if (TextUtils.equals(addedStr, holder.addButton.getText())) {
                addedStr = "+ 单词本";
            }
            holder.addButton.setText(addedStr);
        }
    }

    private View createWordItem(final NewPrepareWord word, final int type) {
        if(word == null) {
            return null;
        }

        // Each card is inflated with no parent. Its holder is stored as the view's tag so
        // callbacks can reach its views by child index.
        View view = View.inflate(mActivity, R.layout.ui_prepare_word, null);
        final WordViewHolder holder = new WordViewHolder();
        holder.wordText = (TextView) ViewUtils.findView(view, R.id.tv_word);
        holder.addButton = (TextView) ViewUtils.findView(view, R.id.tv_add_word);
        holder.symbolText = (TextView) ViewUtils.findView(view, R.id.tv_symbol);
        holder.explainLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_explain);
        holder.wordTypeText = (TextView) ViewUtils.findView(view, R.id.tv_word_type);
        holder.chineseText = (TextView) ViewUtils.findView(view, R.id.tv_chinese);
        holder.wordLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_word);
        holder.descText = (TextView) ViewUtils.findView(view, R.id.tv_desc);

        holder.sentenceOneLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_sentence_one);
        holder.readWordView = (PrepareReadView) ViewUtils.findView(view, R.id.v_read_word);
        holder.chineseOneText = (TextView) ViewUtils.findView(view, R.id.tv_example_chinese_one);
        holder.englishOneText = (TextView) ViewUtils.findView(view, R.id.tv_example_english_one);
        holder.imageOne = (RatioImageView) ViewUtils.findView(view, R.id.iv_example_one);
        holder.readOneView = (PrepareReadView) ViewUtils.findView(view, R.id.v_read_one);

        holder.sentenceTwoLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_sentence_two);
        holder.chineseTwoText = (TextView) ViewUtils.findView(view, R.id.tv_example_chinese_two);
        holder.englishTwoText = (TextView) ViewUtils.findView(view, R.id.tv_example_english_two);
        holder.imageTwo = (RatioImageView) ViewUtils.findView(view, R.id.iv_example_two);
        holder.readTwoView = (PrepareReadView) ViewUtils.findView(view, R.id.v_read_two);

        bindWordItem(holder, word, type);
        view.setTag(holder);
        return view;
    }

    private void bindWordItem(final WordViewHolder holder, final NewPrepareWord word, final int type) {
        if(holder == null || word == null) {
            return;
        }
        holder.wordText.setText(word.getTitle());

        // The vocabulary button gets a grey 1dp outline with 15dp rounded corners.
        ViewUtils.setStrokeBackgroundWidth(holder.addButton, Color.parseColor("#9b9b9b"),
                DensityUtil.dpToPx(1), DensityUtil.dpToPx(15));
        // Without content, the explanation block and note are hidden, and the phonetic text keeps
        // whatever visibility the layout gave it.
        if (word.content != null) {
            if(!TextUtils.isEmpty(word.content.getYinb())) {
                holder.symbolText.setVisibility(View.VISIBLE);
                holder.symbolText.setText(word.content.getYinb());
            } else {
                holder.symbolText.setVisibility(View.GONE);
            }
            holder.explainLayout.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);

            // 汉语解释
            holder.chineseText.setText(word.content.getExplain());
            if (TextUtils.isEmpty(word.content.getCix())) {
                holder.wordTypeText.setVisibility(View.GONE);
            } else {
                holder.wordTypeText.setVisibility(View.VISIBLE);
                holder.wordTypeText.setText(word.content.getCix());
            }
            if(TextUtils.isEmpty(word.content.getYinj())) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(word.content.getYinj());
                holder.descText.setTextIsSelectable(true);
                // The note takes id base + index*3, the same slot as the word's read view
                // position.
                holder.descText.setId(textIdBase + type * 3);
            }

        } else {
            holder.explainLayout.setVisibility(View.GONE);
            holder.descText.setVisibility(View.GONE);
        }
        // The initial label depends on whether getIsMyNewWords is "y".
        if (TextUtils.equals("y", word.getIsMyNewWords())) {
            holder.addButton.setText("已添加");
            // 已收藏
        } else {
            holder.addButton.setText("+ 单词本");
        }
        // The listener reads the label at click time, so after onPostExecute flips it, the next
        // request carries the updated state.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前是否已经添加了；
                addToVocabulary(word, type, TextUtils.equals(holder.addButton.getText(), "已添加"));
            }
        });

        // 单词释义
        PrepareReadView prepareView = holder.readWordView;
        // Position index*3 marks the word slot. The view is hidden when there is no word audio,
        // though its content and listener are still set.
        prepareView.setContent(word.mp3Url, word.title, type * 3);
        prepareView.setOnReadViewStateChangeListener(this);
        prepareView.setVisibility(TextUtils.isEmpty(word.mp3Url) ? View.GONE : View.VISIBLE);

        // 单词例句1
        holder.sentenceOneLayout.setVisibility(TextUtils.isEmpty(word.eSentence1) ?
                View.GONE : View.VISIBLE);
        // The sentence block depends on the English text while its read view depends on the audio
        // address, so a sentence can show without a play control.
        holder.readOneView.setVisibility(TextUtils.isEmpty(word.sentence1Url) ? View.GONE :
                View.VISIBLE);
        holder.readOneView.setContent(word.sentence1Url, word.geteSentence1(),
                type * 3 + 1);
        holder.readOneView.setOnReadViewStateChangeListener(this);
        holder.chineseOneText.setText(word.cSentence1);
        holder.englishOneText.setText(word.eSentence1);
        holder.englishOneText.setTextIsSelectable(true);
        holder.englishOneText.setId(textIdBase + type * 3 + 1);
        // Images load through the shared ImageLoader instance at a 3:2 ratio. Without an image
        // address, the image view is hidden.
        if (!TextUtils.isEmpty(word.sentence1ImgUrl)) {
            if (imageOptions == null) {
                imageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            holder.imageOne.setVisibility(View.VISIBLE);
            holder.imageOne.setRatio(3, 2);
            ImageLoader.getInstance().displayImage(word.sentence1ImgUrl, holder.imageOne,
                    imageOptions);
        } else {
            holder.imageOne.setVisibility(View.GONE);
        }

        // 单词例句2
        holder.sentenceTwoLayout.setVisibility(TextUtils.isEmpty(word.eSentence2) ? View.GONE
                : View.VISIBLE);
        // The second sentence follows the same rules, with read position index*3 + 2 and text id
        // base + index*3 + 2.
        holder.readTwoView.setVisibility(TextUtils.isEmpty(word.sentence2Url) ? View.GONE :
                View.VISIBLE);
        holder.readTwoView.setContent(word.sentence2Url, word.geteSentence2(),
                type * 3 + 2);
        holder.readTwoView.setOnReadViewStateChangeListener(this);
        holder.chineseTwoText.setText(word.cSentence2);
        holder.englishTwoText.setText(word.eSentence2);
        holder.englishTwoText.setTextIsSelectable(true);
        holder.englishTwoText.setId(textIdBase + type * 3 + 2);
        if (!TextUtils.isEmpty(word.sentence2ImgUrl)) {
            if (imageOptions == null) {
                imageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            holder.imageTwo.setVisibility(View.VISIBLE);
            holder.imageTwo.setRatio(3, 2);
            ImageLoader.getInstance().displayImage(word.sentence2ImgUrl, holder.imageTwo,
                    imageOptions);
        } else {
            holder.imageTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The request type argument is the card index, which comes back as onPostExecute's type. The
     * "type" parameter is "1" when the label currently says 已添加 and "0" otherwise.
     */
    private void addToVocabulary(final NewPrepareWord word, final int type, boolean isCollected) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseId", word.courseId);
        params.put("preId", word.getId());
        if(isCollected) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        Request.startRequest(this, "/User/addNewWord", type, DefaultResBean.class, params);
    }

    public void setWordList(List<NewPrepareWord> wordList) {
        this.wordList = wordList;
    }

    /**
     * Per-card view references, kept as the card's tag so callbacks can act on a card found by its
     * child index.
     */
    private static class WordViewHolder {
        TextView wordText;
        TextView addButton;
        TextView symbolText;
        LinearLayout explainLayout;
        TextView wordTypeText;
        TextView chineseText;
        LinearLayout wordLayout;
        TextView descText;

        PrepareReadView readWordView;

        LinearLayout sentenceOneLayout;
        TextView englishOneText;
        TextView chineseOneText;
        RatioImageView imageOne;
        PrepareReadView readOneView;

        LinearLayout sentenceTwoLayout;
        TextView englishTwoText;
        TextView chineseTwoText;
        RatioImageView imageTwo;
        PrepareReadView readTwoView;
    }

    @Override
    public void onStateChanged(int pos, PrepareReadView.ViewState state) {
        // 处理状态

        if (!isActivityValid()) {
            return;
        }

        // pos encodes the card as pos / 3 and the slot as pos % 3, so pos 7 is card 2, slot 1, the
        // first sentence. When the active position changes, the previous one is set to UN_FOCUS
        // before currentIndex is updated. currentIndex starts at 0, so the first change away from
        // position 0 unfocuses the first card's word view.
        if(currentIndex != pos) {
            // getChildAt returns null when no card exists at that index, which skips the reset.
            View prevRootView = contentLayout.getChildAt(currentIndex / 3);
            if(prevRootView != null) {
                WordViewHolder holder = (WordViewHolder) prevRootView.getTag();
                if(holder != null) {
                    if((currentIndex % 3) == 0) {
                        holder.readWordView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
                    } else if((currentIndex % 3) == 1) {
                        holder.readOneView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
                    } else {
                        holder.readTwoView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
                    }
                }
            }
            currentIndex = pos;
        }

    }

    @Override
    public void onScoreReady(int pos, String[] stars, int[] score) {
       // 无评分
    }

    @Override
    public void onUserAction(int pos, PrepareReadView.ViewState state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reading is stopped on pause only inside YuXiActivity. Under another host, onPause does
        // nothing beyond the base class.
        if (getActivity() instanceof YuXiActivity) {
            final YuXiActivity activity = (YuXiActivity) getActivity();
            boolean isNow = activity.isNowPause(this);
            // When activity.isNowPause(this) is true, reading stops at once. Otherwise the check
            // runs 3000ms later on a Handler bound to the calling thread's looper.
            if (isNow) {
                // 立刻下掉
                stopReading();
            } else {
                // 延时3000ms后下掉朗读录制
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed check does nothing while activity.mIsScreenOff is true, and
                        // returns if activity.isResume() is true by then.
                        if(!activity.mIsScreenOff){
                            // 是否已经切换到其他的Fragment页面
                            if (activity.isResume()) {
                                return;
                            }
                            stopReading();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * 用于移除view
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view must leave its old parent, because onCreateView returns the same view
        // and a view that still has a parent cannot be added to another.
        if(rootView != null && rootView.getParent() !=  null && rootView.getParent() instanceof ViewGroup){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void stopReading() {
        // Audio is stopped through the AudioPlayer2 singleton first, even if the card layout was
        // never built.
        AudioPlayer2.getInstance().stop();
        if(contentLayout == null) {
            return;
        }
        // currentIndex / 3 picks the card and currentIndex % 3 picks the read view to unfocus, the
        // same decoding as onStateChanged.
        View child = contentLayout.getChildAt(currentIndex / 3);
        if (child == null) {
            return;
        }
        WordViewHolder holder = (WordViewHolder) child.getTag();
        if (holder == null) {
            return;
        }
        if ((currentIndex % 3) == 0) {
            holder.readWordView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
        } else if ((currentIndex % 3) == 1) {
            holder.readOneView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
        } else {
            holder.readTwoView.applyState(PrepareReadView.ViewState.UN_FOCUS, true);
        }
    }
}

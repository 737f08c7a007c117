/*
 * Shows a scrollable list of practice sentences, each row holding Chinese text, selectable English
 * text and a PrepareReadView that plays demo audio and reports scores. setSentences must supply
 * the list before initData builds the rows. Each row's SentenceHolder is stored as its view tag,
 * so clicks, score callbacks and state changes find a row by its position in the container. Whole
 * play starts one row, and each time that row reports DEMO_SOUND_PAUSE onStateChanged moves
 * playingIndex to the next row, wrapping when loop is on and stopping after the last row when it
 * is off. Tapping a row plays only that row and ends whole play; pausing the host stops audio
 * either at once or after a three-second check.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ConversationBean;
import com.gardenor.dasheng.bean.SentenceBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.PopupUtil;
import com.gardenor.dasheng.view.PrepareReadView;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * 单句预习页面
 */
public class PrePareSentenceFragment extends AbsNoTitleBaseFragment implements PrepareReadView.ReadViewListener {
    /**
     * 视图
     */
    private View rootView;
    /**
     * 滚动层
     */
    private ScrollView scrollView;
    /**
     * 句子容器
     */
    private LinearLayout sentenceContainer;
    /**
     * 播放全部布局
     */
    private RelativeLayout playWholeLayout;
    /**
     * 当前播放句子索引
     */
    private int playingIndex;
    /**
     * 是否在播放状态
     */
    private boolean wholePlaying = false;
    /**
     * 是否开启循环模式
     */
    private boolean loopEnabled = false;
    /**
     * 全部播放的图标
     */
    private ImageView playWholeImg;
    /**
     * 循环播放图标
     */
    private ImageView loopImg;
    /**
     * 根据索引找当前高亮的视图(只有一个)
     */
    private int focusedIndex;
    /**
     * 手势事件监听
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * 触摸到的是那个视图(只有确定选中的时候才有用)
     */
    private SentenceHolder touchedHolder;
    /**
     * 词句列表
     */
    private List<SentenceBean> sentences;
    /**
     * 滚动层在屏幕上的纵向位置
     */
    private int scrollOffset = -1;
    /**
     * 本次构建时英文文本视图id的起始值
     */
    private int textIdBase;

    /**
     * The built view is cached in rootView and returned on later calls, so rows built earlier
     * survive view re-creation; onDestroyView detaches it from its old parent so it can be added
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initLayout(R.layout.fragment_pre_sentence_new);
        }
        return rootView;
    }

    @Override
    public void init() {
        // Looks up the controls, wires the two buttons to onClick and creates the detector that
        // the English text touch listeners feed.
        super.init();
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        sentenceContainer = (LinearLayout) findViewById(R.id.ll_sentence_container);
        playWholeLayout = (RelativeLayout) findViewById(R.id.play_whole_layout);
        playWholeImg = (ImageView) findViewById(R.id.play_whole_img);
        loopImg = (ImageView) findViewById(R.id.iv_loop);

        playWholeLayout.setOnClickListener(this);
        loopImg.setOnClickListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // touchedHolder is set by the English text touch listener just before the event
                // reaches the detector, so it names the row whose text was tapped. Waiting for a
                // confirmed single tap keeps double taps on the selectable text from starting
                // playback.
                playSentence(touchedHolder);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Does nothing if setSentences has not been called, because buildSentenceViews returns on
        // a null list.
        buildSentenceViews();

    }

    /**
     * 恢复循环图标的样式
     */
    public void resetLoopImage() {
        // Only shows a guide popup anchored to the loop icon; the icon image and loopEnabled are
        // left as they are.
        PopupUtil.showGuidePop(getActivity(), loopImg, 0);
    }

    /**
     * 设置每个句子的数据
     */
    public void setSentences(List<SentenceBean> sentences) {
        // A null argument becomes an empty list so later size() calls work; a non-null list is
        // kept by reference, and buildSentenceViews writes each element's index into it.
        if (sentences == null) {
            this.sentences = new ArrayList<SentenceBean>();
        } else {
            this.sentences = sentences;
        }
    }

    @Override
    public void onClick(View v) {
        // Row clicks are handled first; the play-whole button toggles wholePlaying and then starts
        // or pauses at playingIndex; the loop button toggles loopEnabled and swaps its icon.
        super.onClick(v);
        if (!isActivityValid()) {
            return;
        }
        // Only row views carry a SentenceHolder tag; returning here keeps a row click away from
        // the button checks.
        if (v != null && v.getTag() != null && v.getTag() instanceof SentenceHolder) {
            playSentence((SentenceHolder) v.getTag());
            return;
        }
        if (v == playWholeLayout) {
            wholePlaying = !wholePlaying;
            if (wholePlaying) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Prepsentence", "全部播放");
                startWholePlay();
            } else {
                pauseWholePlay();
            }

        } else if (v == loopImg) {
            loopEnabled = !loopEnabled;
            if (loopEnabled) {
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "UseLoopplay", "使用自动循环播放");
                DataCollect.onClickEvent(mActivity, "CK_use_loop_play");
                loopImg.setImageResource(R.drawable.ic_loop_play);
            } else {
                loopImg.setImageResource(R.drawable.ic_play_once);
            }
        }

    }

    /**
     * 点击了某一个句子
     * 
     * @param holder
     */
    private void playSentence(SentenceHolder holder) {
        // Plays the tapped row by itself, so whole play is switched off and playingIndex goes back
        // to 0 for the next whole play, then the row is scrolled to mid-screen.
        holder.readView.setState(PrepareReadView.ViewState.DEMO_SOUND_PLAYING);
        playingIndex = 0;
        wholePlaying = false;
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        scrollToSentence(holder.readView.getIndex());
    }

    /**
     * 开始第一次构建所有的句子
     */
    private void buildSentenceViews() {
        if (sentences == null) {
            return;
        }
        // Skips the rebuild when the container already has one child per sentence, as when a
        // cached rootView is shown again; only the counts are compared.
        if (sentenceContainer.getChildCount() == sentences.size()) {
            return;
        }
        sentenceContainer.removeAllViews();
        // The base is taken again on each rebuild, so ids of one build start from a new value.
        textIdBase = (int) (System.currentTimeMillis() % 1000000);
        int size = sentences.size();
        for (int i = 0; i < size; i++) {
            View inflate = View.inflate(mActivity, R.layout.ui_prepare_sentence, null);
            SentenceHolder holder = new SentenceHolder();
            holder.divider = inflate.findViewById(R.id.view_divider);
            holder.chineseText = (TextView) inflate.findViewById(R.id.tv_chinese);
            holder.englishText = (TextView) inflate.findViewById(R.id.tv_english);
            holder.readView = (PrepareReadView) inflate.findViewById(R.id.v_read);
            inflate.setTag(holder);
            inflate.setOnClickListener(this);

            sentenceContainer.addView(inflate);
            SentenceBean sentenceBean = sentences.get(i);
            // The index stored in the bean feeds the text id and the read view's index, which
            // scrolling and the listener callbacks later use as a container position, so row order
            // must match list order.
            sentenceBean.index = i;
            bindSentence(holder, sentenceBean);
        }
    }

    /**
     * Holds one row's views; stored as the row's tag so rows can be found from a position or a
     * clicked view.
     */
    private static class SentenceHolder {
        /**
         * 分割线
         */
        View divider;
        /**
         * 中文
         */
        TextView chineseText;
        /**
         * 英文
         */
        TextView englishText;
        /**
         * 评分
         */
        PrepareReadView readView;
    }

    /**
     * 开始全部播放
     */
    private void startWholePlay() {
        // Resumes at playingIndex: 0 after a finished run, a row tap or a user action, or the row
        // that was paused last.
        playWholeImg.setImageResource(R.drawable.ic_pause_black);
        setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PLAYING);
        scrollToSentence(playingIndex);
    }

    /**
     * 暂停播放
     */
    private void pauseWholePlay() {
        // playingIndex is left unchanged so the next start resumes on the paused row.
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PAUSE);
    }

    /**
     * 绑定数据
     */
    private void bindSentence(final SentenceHolder holder, final SentenceBean sentenceBean) {
        // Rows with a null holder or bean stay unbound.
        if (holder == null || sentenceBean == null) {
            return;
        }
        holder.englishText.setText(sentenceBean.eSentence);
        holder.englishText.setTextIsSelectable(true);
        // The id is the build's clock base in ms modulo 1000000 plus the row index; for example,
        // 12345678 ms gives 345678 for row 0. Rows of one build get distinct ids.
        holder.englishText.setId(textIdBase + sentenceBean.index);
        holder.chineseText.setText(sentenceBean.cSentence);
        holder.readView.setContent(sentenceBean.sentenceUrl, sentenceBean.eSentence, sentenceBean.index);
        holder.readView.setOnReadViewStateChangeListener(this);

        // 区分手势操作用
        holder.englishText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedHolder = holder;
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void onStateChanged(int index, PrepareReadView.ViewState state) {
        if (!isActivityValid()) {
            return;
        }
        if (focusedIndex != index) {
            setItemState(focusedIndex, PrepareReadView.ViewState.UN_FOCUS);
            focusedIndex = index;
        }
        if (wholePlaying && state == PrepareReadView.ViewState.DEMO_SOUND_PAUSE) {
            // 当前是声音播放模式(时间到了)
            playingIndex = index + 1;
            if (loopEnabled) {
                int size = sentences.size();
                playingIndex = playingIndex % size;
            }
            if (playingIndex >= sentences.size()) {
                // 最后一个已经播完
                playingIndex = 0;
                wholePlaying = false;
                playWholeImg.setImageResource(R.drawable.ic_play_black);
                return;
            }

            scrollToSentence(playingIndex);
            setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PLAYING);

        }
    }

    @Override
    public void onUserAction(int inedx, PrepareReadView.ViewState state) {
        // Any user action on a read view ends whole play and resets the next start to the first
        // row.
        wholePlaying = false;
        playingIndex = 0;
        playWholeImg.setImageResource(R.drawable.ic_play_black);
    }

    @Override
    public void onScoreReady(int index, String[] wordUrls, int[] scores) {
        // Colours the words of the row's English text by their scores; indices outside the
        // container are ignored.
        if (index < 0 || index >= sentenceContainer.getChildCount()) {
            return;
        }
        View childAt = sentenceContainer.getChildAt(index);
        SentenceHolder viewHolder = (SentenceHolder) childAt.getTag();
        if (viewHolder == null) {
            return;
        }
        ConversationBean.setColorResult(viewHolder.englishText, sentences.get(index).eSentence, wordUrls, scores);
    }

    /**
     * 让将视图移动到指定区域
     * 
     * @param position
     */
    private void scrollToSentence(int position) {
        // The scroll view's on-screen top is measured on first use and measured again while it is
        // still 0 or less (initially -1, or 0 if measured before layout).
        if (scrollOffset <= 0) {
            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            scrollOffset = location[1];
        }
        if (position >= 0 && position < sentenceContainer.getChildCount()) {
            View itemView = sentenceContainer.getChildAt(position);
            // Centres the row on screen. Example: screen height 1920, offset 200, row top 1500 and
            // height 200 give centre 1600 and target 1600 - (960 - 200) = 840, after which the row
            // centre sits at 200 + 1600 - 840 = 960.
            int itemTop = itemView.getTop() + itemView.getHeight() / 2;
            int scrollPosition = MainApplication.screenHeight / 2 - scrollOffset;
            scrollView.smoothScrollTo(0, itemTop - scrollPosition);
        }
    }

    @Override
    public void onPause() {
        // Only a YuXiActivity host is handled. If the host reports this fragment as the one being
        // paused, playback resets at once; otherwise the check is repeated after three seconds and
        // playback resets only if the screen is on and the host has not resumed.
        super.onPause();
        if (!(getActivity() instanceof YuXiActivity)) {
            return;
        }
        final YuXiActivity activity = (YuXiActivity) getActivity();
        if (activity.isNowPause(this)) {
            resetPlayback();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 锁屏情况下 pause不停止播音
                    if (activity.mIsScreenOff) {
                        return;
                    }

                    if (activity.isResume()) { // 判断是否显示 显示则不暂停
                        return;
                    }
                    resetPlayback();
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the cached view from its old parent lets onCreateView return it to a new
        // container without an error about the view already having a parent.
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) (rootView.getParent())).removeView(rootView);
        }
    }

    /**
     * 设置某一句的状态
     * 
     * @param index
     * @param state
     */
    private void setItemState(int index, PrepareReadView.ViewState state) {
        // Indices outside the container are ignored, so callers may pass a stale or past-the-end
        // index.
        if (index < 0 || index >= sentenceContainer.getChildCount()) {
            return;
        }
        View childAt = sentenceContainer.getChildAt(index);
        SentenceHolder viewHolder = (SentenceHolder) childAt.getTag();
        if (viewHolder == null) {
            return;
        }
        viewHolder.readView.setState(state);
    }

    /**
     * 生成数据
     */
    public void loadSampleData() {
        // Replaces the list with six fixed sentences; buildSentenceViews must run afterwards to
        // show them.
        sentences = new ArrayList<SentenceBean>();
        SentenceBean sentenceBean1 = new SentenceBean();
        sentenceBean1.sentenceUrl = "http://static.example/upload/efl_audio/prepar/belocatedin1_150424fd2.mp3";
        sentenceBean1.cSentence = "这家公司坐落于市中心。";
        sentenceBean1.eSentence = "The company is located in the center of town.";
        sentences.add(sentenceBean1);

        SentenceBean sentenceBean2 = new SentenceBean();
        sentenceBean2.sentenceUrl = "http://static.example/upload/efl_audio/prepar/belocatedin2_1504243bd.mp3";
        sentenceBean2.cSentence = "这所新建的学院将设在郊区。";
        sentenceBean2.eSentence = "The new college will be located in the suburbs. ";
        sentences.add(sentenceBean2);

        SentenceBean sentenceBean3 = new SentenceBean();
        sentenceBean3.sentenceUrl = "http://static.example/upload/efl_audio/prepar/overseasbranch1_150424266.mp3";
        sentenceBean3.cSentence = "你的海外分厂进展如何?";
        sentenceBean3.eSentence = "How's your overseas branch factory going?";
        sentences.add(sentenceBean3);

        SentenceBean sentenceBean4 = new SentenceBean();
        sentenceBean4.sentenceUrl = "http://static.example/upload/efl_audio/prepar/overseasbranch2_150424e81.mp3";
        sentenceBean4.cSentence = "总监明天动身去视察海外分支机构。";
        sentenceBean4.eSentence = "The director leaves tomorrow for a tour of overseas branches.";
        sentences.add(sentenceBean4);

        SentenceBean sentenceBean5 = new SentenceBean();
        sentenceBean5.sentenceUrl = "http://static.example/upload/efl_audio/prepar/internationaltrade1_150424111.mp3";
        sentenceBean5.cSentence = "国际贸易有助于所有的国家。";
        sentenceBean5.eSentence = "International trade helps all nations.";
        sentences.add(sentenceBean5);

        SentenceBean sentenceBean6 = new SentenceBean();
        sentenceBean6.sentenceUrl = "http://static.example/upload/efl_audio/prepar/internationaltrade2_150424399.mp3";
        sentenceBean6.cSentence = "我们的新外贸政策只不过是国际贸易中的一些通常做法罢了。";
        sentenceBean6.eSentence = "Our new foreign trade policy is no more than some general practice in international trade.";
        sentences.add(sentenceBean6);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the detector created in init.
        gestureDetector = null;
    }

    /**
     * 恢复播放状态
     */
    private void resetPlayback() {
        // The shared player is stopped first, even when no view was ever built.
        AudioPlayer2.getInstance().stop();
        if (rootView == null) {
            return;
        }
        // During whole play the playing row is unfocused too, since it may differ from
        // focusedIndex.
        if (wholePlaying) {
            setItemState(playingIndex, PrepareReadView.ViewState.UN_FOCUS);
        }
        wholePlaying = false;
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        setItemState(focusedIndex, PrepareReadView.ViewState.UN_FOCUS);
    }
}

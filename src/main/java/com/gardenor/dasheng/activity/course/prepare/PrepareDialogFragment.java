/*
 * Shows a dialogue as a scrollable list of lines, each with a speaker name, selectable sentence
 * text and a PrepareReadView for demo audio and scoring, and only one row's read view is visible
 * at a time. setConversations must be called before onActivityCreated binds the rows, and a null
 * or empty list leaves the container empty. Row 0 starts as currentHolder; selecting a row, or
 * setting a row to DEMO_SOUND_PLAYING, hides the previous read view and shows the new one. Whole
 * play advances through rows in onStateChanged, wrapping when loop is on, and onPause stops audio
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ConversationBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.PopupUtil;
import com.gardenor.dasheng.view.PrepareReadView;
import com.gardenor.userevent.DataCollect;

import java.util.List;

/**
 * 对话预习页面
 */
public class PrepareDialogFragment extends AbsNoTitleBaseFragment implements PrepareReadView.ReadViewListener {

    private View rootView;
    private ScrollView scrollView;
    private LinearLayout container;

    /**
     * 播放全部布局
     */
    private View playWholeLayout;
    /**
     * 全部播放的图标
     */
    private ImageView playWholeImg;
    /**
     * 循环播放图标
     */
    private ImageView loopImg;

    /**
     * 当前播放句子索引
     */
    private int playingIndex;
    /**
     * 手势事件监听
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * 触摸到的是那个视图(只有确定选中的时候才有用)
     */
    private DialogHolder touchedHolder;
    /**
     * 当前显示朗读控件的条目
     */
    private DialogHolder currentHolder;


    /**
     * 根据索引找当前高亮的视图(只有一个)
     */
    private int focusedIndex;
    /**
     * 是否在播放状态
     */
    private boolean wholePlaying;
    /**
     * 是否开启循环模式
     */
    private boolean loopEnabled = false;
    /**
     * 滚动层偏移量
     */
    private int scrollOffset;
    /**
     * 对话列表数据
     */
    private List<ConversationBean> conversations;
    /**
     * 本次构建时句子视图id的起始值
     */
    private int textIdBase;


    /**
     * Returns the cached view on later calls so bound rows are kept; onDestroyView detaches it
     * from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initLayout(R.layout.fragment_prepare_dialog);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The detector and the views are set up here, once the layout from onCreateView exists.
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // touchedHolder is set by the name or sentence touch listener just before the
                // event reaches the detector, so it names the tapped row.
                selectItem(touchedHolder);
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
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Wires the two buttons to onClick, then builds the rows from the current conversations.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.ll_container);
        playWholeLayout = findViewById(R.id.play_whole_layout);
        playWholeImg = (ImageView) findViewById(R.id.play_whole_img);
        loopImg = (ImageView) findViewById(R.id.iv_loop);

        playWholeLayout.setOnClickListener(this);
        loopImg.setOnClickListener(this);

        bindConversations();

    }

    /**
     * 重置循环播放状态
     */
    public void resetLoopImage(){
        // Only shows a guide popup anchored to the loop icon; loopEnabled and the icon image are
        // unchanged.
        PopupUtil.showGuidePop(getActivity(), loopImg, 0);
    }

    /**
     * 设置数据
     *
     * @param conversations
     */
    public void setConversations(List<ConversationBean> conversations) {
        // The list is kept by reference and may be null; bindConversations returns early for null
        // or empty lists.
        this.conversations = conversations;
    }

    /**
     * 绑定数据
     */
    private void bindConversations() {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        // Skips the rebuild when the container already has one child per conversation; only the
        // counts are compared.
        if (container.getChildCount() == conversations.size()) {
            return;
        }
        container.removeAllViews();
        textIdBase = (int) (System.currentTimeMillis() % 1000000);
        for (int i = 0; i < conversations.size(); i++) {
            View itemView = createItemView(conversations.get(i), i);
            // A null bean yields no view and is skipped.
            if (itemView != null) {
                container.addView(itemView);
            }
        }
    }

    /**
     * 创建视图
     *
     * @param bean
     */
    private View createItemView(final ConversationBean bean, final int index) {
        // Builds one row, wires its touch listeners and click handler, stores the holder as its
        // tag and binds the data.
        if (bean == null) {
            return null;
        }
        View inflate = View.inflate(mActivity, R.layout.ui_prepare_dialog, null);
        final DialogHolder holder = new DialogHolder();
        holder.nameText = (TextView) inflate.findViewById(R.id.tv_name);
        holder.sentenceText = (TextView) inflate.findViewById(R.id.tv_sentence);
        holder.readView = (PrepareReadView) inflate.findViewById(R.id.v_read);
        // 区分手势操作用
        holder.nameText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedHolder = holder;
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        holder.sentenceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedHolder = holder;
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        inflate.setTag(holder);
        bindItem(holder, bean, index);
        inflate.setOnClickListener(this);
        return inflate;
    }


    /**
     * 绑定数据
     *
     * @param holder
     * @param bean
     */
    private void bindItem(DialogHolder holder, ConversationBean bean, int index) {
        // Rows with a null holder or bean stay unbound.
        if (holder == null || bean == null) {
            return;
        }
        holder.nameText.setText(bean.name);
        holder.sentenceText.setText(bean.text);
        holder.sentenceText.setTextIsSelectable(true);
        // The id is the build's clock base in ms modulo 1000000 plus the row index, so rows of one
        // build get distinct ids.
        holder.sentenceText.setId(textIdBase + index);
        holder.readView.setContent(bean.url, bean.text, index);
        holder.readView.setOnReadViewStateChangeListener(this);

        // Only row 0 starts with its read view shown and becomes currentHolder; all others are
        // hidden until selected or played.
        if (index > 0) {
            holder.readView.setVisibility(View.GONE);
        } else {
            currentHolder = holder;
        }
    }


    @Override
    public void onClick(View v) {
        // Row views carry a DialogHolder tag and are neither button, so the checks after the row
        // branch do nothing for them.
        super.onClick(v);
        if (!isActivityValid()) {
            return;
        }
        if (v != null && v.getTag() != null && v.getTag() instanceof DialogHolder) {
            selectItem((DialogHolder) v.getTag());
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
    private void selectItem(DialogHolder holder) {
        // Hides the read view of the previously current row, shows and plays the tapped row's read
        // view, ends whole play with the next start reset to row 0, and scrolls the row to
        // mid-screen. currentHolder must already be set, which bindItem does for row 0.
        if (currentHolder != holder) {
            currentHolder.readView.setVisibility(View.GONE);
        }
        currentHolder = holder;
        currentHolder.readView.setVisibility(View.VISIBLE);
        currentHolder.readView.setState(PrepareReadView.ViewState.DEMO_SOUND_PLAYING);
        playingIndex = 0;
        wholePlaying = false;
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        scrollToItem(currentHolder.readView.getIndex());
    }

    /**
     * 暂停播放
     */
    private void pauseWholePlay() {
        // playingIndex is kept so the next start resumes on the paused row.
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PAUSE);
    }

    /**
     * 开始全部播放
     */
    private void startWholePlay() {
        // setItemState also moves the visible read view to the starting row.
        playWholeImg.setImageResource(R.drawable.ic_pause_black);
        setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PLAYING);
        scrollToItem(playingIndex);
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
                int size = conversations.size();
                playingIndex = playingIndex % size;
            }
            if (playingIndex >= conversations.size()) {
                // 最后一个已经播完
                playingIndex = 0;
                wholePlaying = false;
                playWholeImg.setImageResource(R.drawable.ic_play_black);
                return;
            }

            scrollToItem(playingIndex);
            setItemState(playingIndex, PrepareReadView.ViewState.DEMO_SOUND_PLAYING);

        }
    }

    @Override
    public void onUserAction(int inedx, PrepareReadView.ViewState state) {
        // Any user action on a read view ends whole play and resets the next start to the first
        // line.
        wholePlaying = false;
        playingIndex = 0;
        playWholeImg.setImageResource(R.drawable.ic_play_black);
    }

    @Override
    public void onScoreReady(int index, String[] wordUrls, int[] scores) {
        // Colours the words of the line's sentence text by their scores; indices outside the
        // container are ignored.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        View childAt = container.getChildAt(index);
        DialogHolder viewHolder = (DialogHolder) childAt.getTag();
        if (viewHolder == null) {
            return;
        }
        ConversationBean.setColorResult(viewHolder.sentenceText, conversations.get(index).text, wordUrls, scores);
    }

    /**
     * 让将视图移动到指定区域
     *
     * @param position
     */
    private void scrollToItem(int position) {
        // The scroll view's on-screen top is measured on first use and again while it is still 0
        // or less.
        if (scrollOffset <= 0) {
            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            scrollOffset = location[1];
        }
        if (position >= 0 && position < container.getChildCount()) {
            View itemView = container.getChildAt(position);
            // Puts the row centre at mid-screen. Example: screen height 1600, offset 100, row top
            // 900 and height 100 give centre 950 and target 950 - (800 - 100) = 250.
            int itemTop = itemView.getTop() + itemView.getHeight() / 2;
            int halfScreen = MainApplication.screenHeight / 2;
            int scrollPosition = halfScreen - scrollOffset;
            scrollView.smoothScrollTo(0, itemTop - scrollPosition);
        }
    }

    /**
     * 设置某一句的状态
     *
     * @param index
     * @param state
     */
    private void setItemState(int index, PrepareReadView.ViewState state) {
        // Indices outside the container are ignored.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        LevelLogger.debug("wd", "changePrepareReadViewState  inedx:  " + index + " state:" + state);
        View childAt = container.getChildAt(index);
        DialogHolder viewHolder = (DialogHolder) childAt.getTag();
        // Returns when the row is already in the requested state, so repeated requests do not set
        // it again.
        if (viewHolder.readView.getState() == state) {// 当前状态和视图状态相同
            return;
        }
        if (viewHolder == null) {
            return;
        }
        viewHolder.readView.setState(state);

        // A row that starts playing also becomes currentHolder, so its read view is the only one
        // shown.
        if (state == PrepareReadView.ViewState.DEMO_SOUND_PLAYING) {
            if (currentHolder != viewHolder) {
                currentHolder.readView.setVisibility(View.GONE);
                currentHolder = viewHolder;
            }
            currentHolder.readView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is done when the view was never created.
        if (rootView == null)
            return;

        schedulePause();
        PopupUtil.reserve();
        LevelLogger.debug("wyl", "PrepareDialogFragment onpause");
    }

    @Override
    public void onDestroyView() {
        // Detaching the cached view from its old parent lets onCreateView return it to a new
        // container.
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) (rootView.getParent())).removeView(rootView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the detector created in onActivityCreated.
        gestureDetector = null;
    }

    /**
     * 暂停播放，不是当前页面暂停时延迟3秒再判断
     */
    private void schedulePause() {
        // Only a YuXiActivity host is handled. If it reports this fragment as the one being
        // paused, playback stops at once; otherwise it stops after three seconds unless the screen
        // is off or the host has resumed.
        if (!(getActivity() instanceof YuXiActivity)) {
            return;
        }
        final YuXiActivity activity = (YuXiActivity) getActivity();
        if (activity.isNowPause(this)) {
            LevelLogger.debug("wd", "直接pause");
            pausePlayback();
        } else {

            LevelLogger.debug("wd", "等待3s pause");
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
                    pausePlayback();
                }
            }, 3000);
        }
    }

    /**
     * 令声音暂停
     */
    private void pausePlayback() {
        // Ends whole play, stops the shared player, resets the play-whole icon and unfocuses the
        // focused row.
        wholePlaying = false;
        AudioPlayer2.getInstance().stop();
        if (wholePlaying && currentHolder.readView.getState() != PrepareReadView.ViewState.UN_FOCUS) {
            setItemState(playingIndex, PrepareReadView.ViewState.UN_FOCUS);
        }
        playWholeImg.setImageResource(R.drawable.ic_play_black);
        setItemState(focusedIndex, PrepareReadView.ViewState.UN_FOCUS);
    }


    /**
     * Holds one row's views; stored as the row's tag so rows can be found from a position or a
     * clicked view.
     */
    private static class DialogHolder {
        /**
         * 姓名
         */
        TextView nameText;
        /**
         * 句子
         */
        TextView sentenceText;
        /**
         * 朗读
         */
        PrepareReadView readView;
    }


}

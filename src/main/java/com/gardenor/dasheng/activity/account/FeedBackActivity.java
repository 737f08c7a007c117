/*
 * Runs a 1-to-10 recommendation survey in which each of ten rows expands to take a written
 * suggestion, with one row selected at a time. mPosition holds the selected row (-1 for none) and
 * mContent holds its text. The adapter's bind step and the row tap listener keep each row's look
 * in step with these two fields, and the text watcher writes into mContent. Submitting checks both
 * fields, turns the row index into a score and posts it with device details to the opinion
 * endpoint. A successful reply opens a dialog whose first button closes the page.
 */
package com.gardenor.dasheng.activity.account;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.expandview.ExpandableLayout;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.facade.SkinCompat;

/**
 * 推荐度调查
 */
public class FeedBackActivity extends AbsBaseActivity {
    private RecyclerView mListView;
    private Button mbtnSubmit;
    /**
     * Index into SCORES of the selected row, or -1 when none is selected. Only the row tap
     * listener sets or clears it.
     */
    private int mPosition = -1;
    /**
     * Text typed into the selected row's input.
     */
    private String mContent = "";


    /**
     * Ordered from 10 points down to 1, so index i means a score of 10 - i: index 0 sends "10" and
     * index 9 sends "1".
     */
    static final String SCORES[] = new String[]{"10分（非常愿意推荐）", "9分", "8分", "7分", "6分", "5分", "4分", "3分", "2分", "1分（绝对不会推荐）",};

    @Override
    public void setLayout() {
        super.setLayout();
        this.setContentView(initLayout(R.layout.activity_feedback));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "推荐度调查", "");
        mbtnSubmit = (Button) findViewById(R.id.btn_submit);
        mbtnSubmit.setOnClickListener(this);

        mListView = (RecyclerView) findViewById(R.id.listview);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(new ScoreAdapter());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                // No row is selected yet, so nothing is sent.
                if (mPosition == -1) {
                    UiUtil.showToast2(this, "请选择推荐意愿");
                    return;
                }
                // The typed text is kept in mContent, so it can be read even when the selected
                // row has scrolled out of view.
                String score = mContent.trim();
                // Text made only of spaces trims to empty and is refused.
                if (TextUtils.isEmpty(score)) {
                    UiUtil.showToast2(this, "请填写建议内容");
                } else {
                    // The loading indicator is dismissed in both the success and the error
                    // callbacks of postFeedback.
                    UiUtil.showLoading(this);
                    // Turns the row index into the score. For example, the third row (index 2,
                    // "8分") posts type "8".
                    postFeedback(String.valueOf(10 - mPosition), score);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void postFeedback(String score, String levelContent) {
        Map<String, String> postMap = new HashMap<String, String>();
        // The userId field carries AppState.userId.
        postMap.put("userId", AppState.userId);
        postMap.put("type", score);
        postMap.put("msg", levelContent);
        // Device maker and model joined by one space.
        postMap.put("phoneModel", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        // Build.VERSION.SDK is the platform API level as a string.
        postMap.put("versions", android.os.Build.VERSION.SDK);
        postMap.put("client", AppState.clientType);
        postRequest(ServerConfig.serverUrl + "/User/addOpinion", postMap,
                new JsonBizCallback<BaseResp<FeedbackResult>>() {
                    @Override
                    public void onSuccessBiz(BaseResp<FeedbackResult> msg) {
                        handleFeedbackResponse(msg);
                    }

                    public void handleFeedbackResponse(BaseResp<FeedbackResult> msg) {
                        UiUtil.dismissLoading();
                        // Code 1 means the server accepted the feedback. Its reminder text goes
                        // into the option dialog, whose first button finishes the activity through
                        // onOptionDlgBtn1Clicked.
                        if (1 == msg.code) {
                            showOptionDialog(msg.res.message, "我知道了", "");
                        } else {
                            // For any other code, the parsed remindMsg is shown as a toast
                            // instead.
                            UiUtil.showToast(FeedBackActivity.this, msg.res.message);
                        }
                    }

                    @Override
                    public void onErrorBiz(int code, String msg) {
                        // On the error path the loading indicator is cleared and the toast asks
                        // the user to check the network.
                        UiUtil.dismissLoading();
                        UiUtil.showToast(FeedBackActivity.this, "提交失败,请检查网络");
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and resume calls pair with the page end and pause calls in onPause for
        // the analytics session.
        MobclickAgent.onPageStart(FeedBackActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Records a page-view event on every resume, so coming back to the screen counts again.
        DataCollect.onPvEvent(this, "PG_NPS");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FeedBackActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * The fields are filled once per inflated view in createCell and are then reused by each
     * bindCell.
     */
    private static class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        ExpandableLayout expandLayout;
        ImageView checkIcon;
        EditText contentInput;

        public ScoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ScoreAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCell((ScoreViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCell(parent, viewType);
        }

        public ScoreViewHolder createCell(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.cell_feedback_list,
                    parent, false);
            final ScoreViewHolder holder = new ScoreViewHolder(view);
            holder.headerText = (TextView) view.findViewById(R.id.header_text);
            holder.expandLayout = (ExpandableLayout) view.findViewById(R.id.row);
            holder.checkIcon = (ImageView) view.findViewById(R.id.checked_img);
            holder.contentInput = (EditText) view.findViewById(R.id.et_input_content);
            // Only text typed into the selected row is kept. Edits in other rows, or any setText
            // while no row is selected, leave mContent alone.
            holder.contentInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (mPosition != -1 && holder.getAdapterPosition() == mPosition) {
                        mContent = s.toString();
                    }
                }
            });
            holder.contentInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);//当手指触到EditText时，让父view不拦截事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);//当手指离开时让父view恢复拦截事件
                    }
                    // Returning false lets the EditText still handle the touch itself, so focus
                    // and cursor placement keep working. The listener only changes whether the
                    // parent may intercept.
                    return false;
                }
            });
            return holder;
        }

        /**
         * Binding fully resets the recycled row. Because views are reused, an unselected row is
         * collapsed, unchecked and emptied so that an earlier row's state never shows through.
         */
        public void bindCell(final ScoreViewHolder holder, final int position) {
            holder.headerText.setText(SCORES[position]);
            if (mPosition == position) {
                holder.expandLayout.expand();
                holder.checkIcon.setImageDrawable(SkinCompat.getDrawable(R.drawable.icon_rb_checked));
                // Restores the kept text when the selected row scrolls back into view; the watcher
                // then writes the same text back.
                holder.contentInput.setText(mContent);
            } else {
                holder.expandLayout.collapse();
                holder.checkIcon.setImageResource(0);
                holder.contentInput.setText("");
            }
            holder.expandLayout.setTag(position);
            holder.expandLayout.setmListener(new ExpandableLayout.OnExpandClickListener() {
                @Override
                public void onClick(View v) {
                    // When the user switches rows, the old selected row is collapsed and cleared
                    // if it is on screen. If it is off screen, bindCell resets it on its next
                    // bind, because mPosition no longer points to it. Clearing its text fires the
                    // watcher while mPosition still names it, so mContent becomes "".
                    if (mPosition != -1 && mPosition != position) {
                        ScoreViewHolder tempHolder = (ScoreViewHolder) mListView
                                .findViewHolderForLayoutPosition(mPosition);
                        if (tempHolder != null) {
                            tempHolder.expandLayout.collapse();
                            tempHolder.checkIcon.setImageResource(0);
                            tempHolder.contentInput.setText("");
                        }
                    }

                    // The listener does not expand or collapse the tapped row itself. It reads
                    // isExpanded(): an expanded row means deselect, anything else means a new
                    // selection.
                    if (holder.expandLayout.isExpanded()) {
                        // mPosition is cleared before the text, so the watcher ignores this
                        // setText. Any stale mContent is never sent, because submit refuses when
                        // mPosition is -1.
                        mPosition = -1;
                        holder.checkIcon.setImageResource(0);
                        holder.contentInput.setText("");
                    } else {
                        mPosition = position;
                        // A new selection starts with empty text, so submit needs fresh input for
                        // it.
                        mContent = "";
                        holder.checkIcon.setImageDrawable(SkinCompat.getDrawable(R.drawable.icon_rb_checked));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Ten rows, one for each score.
            return SCORES.length;
        }
    }

    /**
     * Handles the first button of the dialog shown after a successful submit; the page closes
     * after the base handling.
     */
    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        finish();
    }

    public static class FeedbackResult implements ParsableRes {
        public String message;

        @Override
        public void parseRes(JSONObject json) throws JSONException {
            // optString gives "" when remindMsg is absent.
            message = json.optString("remindMsg");
        }
    }
}

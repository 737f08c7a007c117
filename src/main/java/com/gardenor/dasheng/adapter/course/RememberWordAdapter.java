/*
 * Lists remembered Word entries. Each row shows the English word, an explanation and a reset
 * button, with a divider between rows. Resetting is left to the OnResetListener, which receives
 * the word; taking the word out of the list is a separate call to removeWord.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.bean.Word;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.util.List;

/**
 * 已记住单词<br>
 */
public class RememberWordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so removeWord removes from the caller's list. Null is treated as empty by
     * getCount and getWord.
     */
    private List<Word> words;
    private OnResetListener listener;

    public RememberWordAdapter(Context context, List<Word> words) {
        this.words = words;
        this.context = context;
    }

    public void setOnResetListener(OnResetListener listener) {
        this.listener = listener;
    }

    public void removeWord(Word word) {
        // contains and remove go by equals, so only the first equal word is removed. When the word
        // is absent, nothing happens and no refresh is requested.
        if (words != null && words.contains(word)) {
            words.remove(word);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    public Word getWord(int position) {
        return words != null ? words.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getWord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_remember_word_list, null);
            holder.wordText = (TextView) convertView.findViewById(R.id.tv_word);
            holder.explainText = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.resetView = (TextView) convertView.findViewById(R.id.tv_reset);
            holder.dividerView = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its divider. For example, with 3 words, position 2 is the last row.
        bindItem(holder, getWord(position), position == getCount() - 1);
        return convertView;
    }

    private void bindItem(ViewHolder holder, final Word word, boolean isLast) {
        // getWord returns null when the list is null; such a row is left unbound.
        if (holder == null || word == null) {
            return;
        }
        holder.wordText.setText(word.eContent);
        String cContent = word.cContent;
        // A part of speech, when present, is joined to the Chinese text with two spaces. For
        // example, "n." and "苹果" give "n.  苹果".
        String explain = TextUtils.isEmpty(word.property) ? cContent : word.property + "  " + cContent;
        holder.explainText.setText(explain);
        // The stroke background is reapplied on every bind, using color_999999 and the 1dp and
        // 15dp values converted to pixels.
        ViewUtils.setStrokeBackgroundWidth(holder.resetView, context.getResources().getColor(R.color.color_999999), DensityUtil.dp2px(1), DensityUtil.dp2px(15));
        // Each bind creates a fresh listener that captures this row's word, so a recycled view
        // never resets a previous row's word. The listener field is read at click time, so a
        // listener set later still takes effect.
        holder.resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.resetWord(word);
                }
            }
        });
        int visibility = isLast ? View.GONE : View.VISIBLE;
        holder.dividerView.setVisibility(visibility);
    }

    private static class ViewHolder {
        TextView wordText;  // 英文单词
        TextView explainText;   // 中文解释
        TextView resetView; // 重置
        View dividerView;   // 分割线
    }

    public interface OnResetListener {
        void resetWord(Word word);
    }
}

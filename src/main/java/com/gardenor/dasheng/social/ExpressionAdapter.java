/*
 * Feeds a list of Expression entries into an AdapterView, one recycled row per entry. getView
 * inflates expression_list_item once for each new row and caches its content TextView in an
 * ExpressionViewHolder stored as the view's tag. It then fills the row by entry kind: emoji
 * entries go through EmojiHelper.toSpannable at 18sp, and the backspace entry is drawn as the
 * chat_emoji_bs image. The list is held by reference, so changes the caller makes to it show up on
 * the next getCount and getView.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.Expression;
import com.gardenor.dasheng.social.Data.EmojiHelper;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list, stored as given; every position argument indexes straight into it.
     */
    List<Expression> expressions;

    public ExpressionAdapter(Context context, List<Expression> expressions) {
        this.context = context;
        this.expressions = expressions;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Expression data = expressions.get(position);
        ExpressionViewHolder holder = null;
        // A null convertView means a fresh row; otherwise the holder saved in the tag is reused
        // and no findViewById runs.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expression_list_item, null);
            holder = new ExpressionViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) convertView.getTag();
        }

        if (data.isEmoji) {
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            holder.contentText.setText(EmojiHelper.toSpannable(data.content, context));
        } else if (data.isBackSpace()) {
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            // The ImageSpan covers the whole content string, from 0 to its length, so the
            // characters are replaced on screen by the backspace drawable.
            ImageSpan backSpace = new ImageSpan(context, R.drawable.chat_emoji_bs);
            SpannableString spannableString = new SpannableString(data.content);
            spannableString.setSpan(backSpace, 0, data.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentText.setText(spannableString);
        }

        return convertView;
    }

    static class ExpressionViewHolder {
        TextView contentText;
    }
}

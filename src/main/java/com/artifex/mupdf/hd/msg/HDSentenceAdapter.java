/*
 * Adapter that shows each MsgCommonBean as one TextView row and sends every row's clicks to the
 * single listener given at construction. getView reuses recycled rows by keeping their TextView
 * under the tag_secend id. It styles the row by the bean's type, and it attaches the bean to the
 * TextView under tag_first, next to that listener.
 */
package com.artifex.mupdf.hd.msg;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.List;

public class HDSentenceAdapter extends BaseAdapter{

    private List<MsgCommonBean> mCommSentenceList = null;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public HDSentenceAdapter(Context context,List<MsgCommonBean> sentenceBeans,
            OnClickListener onClickListener) {
        mContext = context;
        mCommSentenceList = sentenceBeans;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing on size().
        return (null == mCommSentenceList)?0:mCommSentenceList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the boxed position, not the bean; the bean is read from the list or from
        // the TextView's tag_first tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvSentence = null;
        if(convertView == null){
            convertView = View.inflate(mContext,R.layout.fragment_hd_msg_item, null);
            tvSentence = (TextView) convertView.findViewById(R.id.tv_hd_sentence);
            // The TextView is cached on the row, so a recycled convertView skips findViewById and
            // takes the else branch.
            convertView.setTag(R.id.tag_secend, tvSentence);
        }else{
            tvSentence = (TextView) convertView.getTag(R.id.tag_secend);
        }

        MsgCommonBean bean = mCommSentenceList.get(position);
        int vPadding = DisplayUtil.dpToPx(10.0F);
        if (bean.type == MsgCommonBean.TYPE_COMMMON) {
            int hPadding = DisplayUtil.dpToPx(15.0F);
            tvSentence.setBackgroundResource(R.drawable.common_selector_bg);
            tvSentence.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvSentence.setPadding(hPadding, vPadding, 0, vPadding);
            tvSentence.setTextColor(0xFF313234);
        } else {
            tvSentence.setBackgroundResource(R.drawable.comm_sentence_cancelbtn_selector);
            tvSentence.setTextColor(Color.WHITE);
            tvSentence.setGravity(Gravity.CENTER);
            tvSentence.setPadding(0, vPadding, 0, vPadding);
        }
        tvSentence.setText(bean.cnSentence);
        // The click listener receives this TextView, so the bean stored here is how a click can be
        // tied back to its entry.
        tvSentence.setTag(R.id.tag_first, bean);
        tvSentence.setOnClickListener(mOnClickListener);
        return convertView;
    }
}

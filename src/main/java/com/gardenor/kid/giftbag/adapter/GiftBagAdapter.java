/*
 * Binds a list of gift bag beans to a list-style BaseAdapter, showing each bean's title and cover
 * image in an item_giftbag row. Each row's child views are looked up once and cached in a
 * ViewHolder kept as the row's tag, so recycled rows skip findViewById. A missing cover falls back
 * to the giftbag_bgdefult drawable.
 */
package com.gardenor.kid.giftbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.kid.RoundCoverView;
import com.gardenor.kid.bean.GiftBagResp;

import java.util.List;

public class GiftBagAdapter extends BaseAdapter {
    public List<GiftBagResp.GiftBagBean> mList;
    public LayoutInflater mInflater;

    class ViewHolder {
        public RoundCoverView roundCoverView;
        public TextView titleTextView;
        public TalkImageView bgImage;
    }

    public GiftBagAdapter(Context context, List<GiftBagResp.GiftBagBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the host never asks getItem or getView for a position
        // in it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the tag, while a recycled convertView
        // already carries its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_giftbag, null);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.giftbag_name);
            holder.bgImage = (TalkImageView) convertView.findViewById(R.id.giftbag_bg);
            holder.roundCoverView = (RoundCoverView) convertView.findViewById(R.id.roundCover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftBagResp.GiftBagBean bean = mList.get(position);
        // Corner rounding is applied on every bind, so new and recycled rows look the same.
        holder.roundCoverView.setFourRadius(true);
        holder.titleTextView.setText(bean.title);
        holder.bgImage.setImageUri(bean.cover_img, R.drawable.giftbag_bgdefult);
        return convertView;
    }

}

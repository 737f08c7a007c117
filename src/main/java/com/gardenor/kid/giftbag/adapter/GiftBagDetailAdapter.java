/*
 * Shows the gift items of one bag in a RecyclerView: each card has a title, a cover sized from the
 * screen width and a download button whose icon follows the bean's download state. Cover width and
 * height are computed once in the constructor and applied to every holder in onCreateViewHolder.
 * bean.state is written outside this class, for example by GiftDetailPresenter, and is read here
 * on each bind. Tapping a card passes its position and bean to the GiftAdapterCallback given at
 * construction.
 */
package com.gardenor.kid.giftbag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.kid.bean.GiftDetailResp;

import java.util.List;

public class GiftBagDetailAdapter extends RecyclerView.Adapter<GiftBagDetailAdapter.VH> {

    public List<GiftDetailResp.GiftDetailBean> mBeans;
    public LayoutInflater mInflater;
    private int mCoverWidth;
    private int mCoverHeight;
    /**
     * May be null, in which case taps on cards do nothing.
     */
    private GiftAdapterCallback mCallback;

    public interface GiftAdapterCallback {
        void clickDownload(int position, GiftDetailResp.GiftDetailBean bean);
    }

    public GiftBagDetailAdapter(Context context, List<GiftDetailResp.GiftDetailBean> beans, GiftAdapterCallback callback) {
        mInflater = LayoutInflater.from(context);
        mBeans = beans;
        mCallback = callback;
        // Cover width is half of AppState.screenWidth less 77dp, and height is three quarters of
        // that width. For example, screenWidth 1080 and 77dp = 231px at density 3 give width (1080
        // - 231) / 2 = 424 and height 318.
        mCoverWidth = (int) ((AppState.screenWidth - DisplayUtil.dip2px(context, 77)) / 2.0f);
        mCoverHeight = (int) (mCoverWidth * 0.75f);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_giftdetail, parent, false);
        VH holder = new VH(itemView);
        // The size is set once per holder here and not on bind, because it is the same for every
        // item.
        ViewGroup.LayoutParams layoutParams = holder.giftDetailCover.getLayoutParams();
        layoutParams.width = mCoverWidth;
        layoutParams.height = mCoverHeight;
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // pos and bean are captured for the click listener below, so a tap reports the position
        // and bean from this bind.
        final int pos = holder.getAdapterPosition();
        final GiftDetailResp.GiftDetailBean bean = mBeans.get(pos);
        holder.titleTextView.setText(bean.title);
        holder.giftDetailCover.setImageUri(bean.cover_img, R.drawable.gift_icon_def);
        // Default and removed show the download icon, done shows the finished icon, and the four
        // in-progress states share the downloading icon. Any other value leaves a recycled holder
        // with the icon from its previous bind.
        switch (bean.state) {
            case GiftDetailResp.STATE_DEFAULT: // 等待下载
            case GiftDetailResp.STATE_REMOVED:
                holder.giftBtnDownload.setImageResource(R.drawable.giftbag_download);
                break;
            case GiftDetailResp.STATE_DONE: // 下载完成
                holder.giftBtnDownload.setImageResource(R.drawable.giftbag_downdone);
                break;
            case GiftDetailResp.STATE_WAITING:
            case GiftDetailResp.STATE_DOWNLOADING:
            case GiftDetailResp.STATE_STOPPED:
            case GiftDetailResp.STATE_PAUSED:
                holder.giftBtnDownload.setImageResource(R.drawable.giftbag_downloading);
                break;
        }
        // Setting a new listener on each bind replaces the old one, so a recycled card reports its
        // current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.clickDownload(pos, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBeans != null ? mBeans.size() : 0;
    }

    /**
     * Holds the title, cover and download button views, looked up once when the item view is
     * created.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        public TalkImageView giftDetailCover;
        public ImageView giftBtnDownload;

        VH(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.giftbag_title);
            giftDetailCover = (TalkImageView) view.findViewById(R.id.giftbag_bg);
            giftBtnDownload = (ImageView) view.findViewById(R.id.btn_gift_download);
        }
    }
}

/*
 * Binds a list of community posts to rows of community_posts_item, each with a rounded cover
 * image, a row of tag labels, a view count and a title. setItems copies the given list into the
 * adapter's own list and refreshes the view. getView reuses row views through a ViewHolder stored
 * as the view's tag. Titles of new or hot posts get a red rounded badge that createBadgeDrawable
 * draws into a bitmap; each badge is built on first use and shared by later rows.
 */
package com.gardenor.dasheng.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.CommunityBean;
import com.gardenor.dasheng.community.data.TagBean;
import com.gardenor.dasheng.community.view.CenteredImageSpan;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.SequentialLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表的Adapter
 */
public class PostListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adapter-owned list: setItems clears and refills it, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<CommunityBean> items = new ArrayList<CommunityBean>();
    private ImageLoader imageLoader;
    Drawable postIcon, noCommentIcon;
    /**
     * Built lazily in getView and kept for the adapter's lifetime, like hotBadge.
     */
    private Drawable newBadge;
    private Drawable hotBadge;

    public PostListAdapter(Context context) {
        this.context = context;
        postIcon = context.getResources().getDrawable(R.drawable.icon_post_item);
        noCommentIcon = this.context.getResources().getDrawable(R.drawable.icon_no_comment);
        imageLoader = ImageLoader.getInstance();

    }

    public void setItems(List<CommunityBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a fresh inflate fills a holder; recycled views bring theirs through the tag read
        // below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.community_posts_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);

            holder.tags = (SequentialLayout) convertView.findViewById(R.id.post_tags);
            holder.like = (TextView) convertView.findViewById(R.id.tv_like);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final CommunityBean item = items.get(position);

        // New options are built on each bind; a missing, loading or failed image all show the same
        // placeholder.
        imageLoader.displayImage(item.pic, holder.icon, buildImageOptions(context));

        List<TagBean> tags = item.tags;
        if (tags != null && tags.size() > 0) {
            holder.tags.setVisibility(View.VISIBLE);
            // Recycled rows still hold the previous item's labels, so they are removed before the
            // new ones are added.
            holder.tags.removeAllViews();
            holder.tags.setSpacing(DensityUtil.dpToPx(5), ViewGroup.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < tags.size(); i++) {
                TextView tagView = new TextView(context);
                tagView.setGravity(Gravity.CENTER);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(lp);
                tagView.setText(tags.get(i).name);
                tagView.setTextColor(0xff999999);
                holder.tags.addView(tagView);
            }
        } else {
            holder.tags.setVisibility(View.GONE);
        }

        // pageViews is parsed with 0 as the default; e.g. 123456 shows "99999+", 4200 shows
        // "4200", and a negative value shows "0".
        int num = DensityUtil.parseInt(item.pageViews, 0);
        if (num >= 100000) {
            holder.like.setText("" + (99999) + "+");
        } else {
            if (num < 0) {
                num = 0;
            }
            holder.like.setText(num + "");
        }
        
        // isNew wins over isHot when both are 1; any other values show the plain title.
        if (item.isNew == 1) {
            if (newBadge == null) {
                newBadge = createBadgeDrawable("");
            }
            // The span covers indices 0 to 3, so the image replaces "NEW" and the following space
            // stays as a gap before the title; the HOT branch works the same way.
            SpannableString sp = new SpannableString("NEW " + item.title);
            sp.setSpan(new CenteredImageSpan(newBadge), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(sp);
        } else if (item.isHot == 1) {
            if (hotBadge == null) {
                hotBadge = createBadgeDrawable("");
            }
            SpannableString sp = new SpannableString("HOT " + item.title);
            sp.setSpan(new CenteredImageSpan(hotBadge), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(sp);
        } else {
            holder.title.setText(item.title);
        }
        
        return convertView;
    }
    
    /**
     * Width is the text width plus 4dp and height is the font's line height plus 2dp, giving the
     * label padding around its text; the background is a red rectangle with 3dp corners.
     */
    private Drawable createBadgeDrawable(String s) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffffffff);
        p.setTextSize(DensityUtil.spToPx(10));
        p.setTextAlign(Paint.Align.CENTER);
        int w = (int) (p.measureText(s) + DensityUtil.dpToPx(4));
        int h = (int) (p.descent() - p.ascent() + DensityUtil.dpToPx(2));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // A fresh paint for the fill, so the text settings above do not carry over to the
        // rectangle.
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffff3900);
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, DensityUtil.dpToPx(3), DensityUtil.dpToPx(3), p);
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffffffff);
        p.setTextSize(DensityUtil.spToPx(10));
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // Vertical centering: the midpoint of ascent (negative) and descent lands at h/2; e.g.
        // h=30, ascent=-22, descent=6 gives baseline (30+22-6)/2=23, and 23+(-22+6)/2=15=h/2.
        int baseline = (h - fm.ascent - fm.descent) / 2;
        // With center alignment, x = w/2 is the text's horizontal center.
        canvas.drawText(s, w / 2, baseline, p);

        Drawable drawable = new BitmapDrawable(MainApplication.inst().getResources(), bmp);
        // Bounds are set here because an image span sizes itself from the drawable's bounds.
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView like;
        SequentialLayout tags;
    }

    private DisplayImageOptions buildImageOptions(Context ctx) {
        // The same placeholder is used for a missing URL, while loading and on failure; images are
        // cached in memory and on disk and drawn with corner radius 12.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.openclass_loadfail)
                .showImageOnLoading(R.drawable.openclass_loadfail)
                .showImageOnFail(R.drawable.openclass_loadfail)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(12)) // 设置成圆角图片
                .build();
    }
}

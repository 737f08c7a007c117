/*
 * Binds a list of PurchaseGoods into rows of one layout. Each row shows the name, sold count,
 * discounted price, date and lesson text, a picture loaded by Universal Image Loader, and up to
 * three teacher slots. On first use getView inflates a row and caches its views in a holder; on
 * later calls it rebinds a recycled row. The image loader and its display options are created once
 * in the constructor and shared by all rows.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Activity activity;
	private List<PurchaseGoods> goods;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public GoodsAdapter(Activity activity, List<PurchaseGoods> goods) {
		this.activity = activity;
		this.goods = goods;
		imageLoader = ImageLoader.getInstance();
		// Created once here and reused for every row's picture.
		displayOptions = UiUtil.createLoadFailOptions(activity);
	}
	
	@Override
	public int getItemViewType(int position) {
		return goods.get(position).itemType;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PurchaseGoods good = goods.get(position);
		GoodsViewHolder holder;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.purchase_goods_tese, parent, false);
			holder.placeholderView = convertView.findViewById(R.id.placeholder);
			holder.teacherLayout1 = convertView.findViewById(R.id.pic);
			holder.teacherLayout2 = convertView.findViewById(R.id.pic2);
			holder.teacherLayout3 = convertView.findViewById(R.id.pic3);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.buyCount = (TextView) convertView.findViewById(R.id.goumai);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.teacherName1 = (TextView) convertView.findViewById(R.id.teacher);
			holder.teacherName2 = (TextView) convertView.findViewById(R.id.teacher2);
			holder.teacherName3 = (TextView) convertView.findViewById(R.id.teacher3);
			holder.teacherImage1 = (TalkImageView) convertView.findViewById(R.id.iv_bookClass_img);
			holder.teacherImage2 = (TalkImageView) convertView.findViewById(R.id.iv_bookClass_img2);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.teacherImage3 = (TalkImageView) convertView.findViewById(R.id.iv_bookClass_img3);
			
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		// The spacer shows on every row except the last. For example, with five goods, rows 0 to 3
		// show it and row 4 hides it.
		if (position == goods.size() - 1) {
			holder.placeholderView.setVisibility(View.GONE);
		} else {
			holder.placeholderView.setVisibility(View.VISIBLE);
		}
		// The sold count is followed by a fixed suffix, and the date text and lesson count are
		// joined with one space.
		holder.buyCount.setText(good.soldNum + "人购买");
		holder.title.setText(good.name);
		holder.price.setText(good.discountPrice);
		holder.time.setText(good.dateDesc + " " + good.lessonNum);
		// Runs on every bind, recycled rows included, so the image view is always given this row's
		// picture.
		imageLoader.displayImage(good.pic, holder.image, displayOptions);
		// A null teacher list counts as zero teachers, which hides every teacher slot.
		int teacherCount = (good.teachers == null ? 0 : good.teachers.size());
		// Each branch sets the visibility of all three slots because a recycled row keeps whatever
		// slots its earlier item showed. Hidden slots keep their old text and picture but are not
		// visible.
		if (teacherCount == 0) {
			holder.teacherLayout1.setVisibility(View.GONE);
			holder.teacherLayout2.setVisibility(View.GONE);
			holder.teacherLayout3.setVisibility(View.GONE);
		} else if (teacherCount == 1) {
			holder.teacherLayout1.setVisibility(View.VISIBLE);
			holder.teacherName1.setText(good.teachers.get(0).teachName);
			holder.teacherImage1.setImageUri(good.teachers.get(0).teachPic, R.drawable.tea);
			holder.teacherLayout2.setVisibility(View.GONE);
			holder.teacherLayout3.setVisibility(View.GONE);
		} else if (teacherCount == 2) {
			holder.teacherLayout1.setVisibility(View.VISIBLE);
			holder.teacherName1.setText(good.teachers.get(0).teachName);
			holder.teacherImage1.setImageUri(good.teachers.get(0).teachPic, R.drawable.tea);
			holder.teacherLayout2.setVisibility(View.VISIBLE);
			holder.teacherName2.setText(good.teachers.get(1).teachName);
			holder.teacherImage2.setImageUri(good.teachers.get(1).teachPic, R.drawable.tea);
			holder.teacherLayout3.setVisibility(View.GONE);
		} else {
			holder.teacherLayout1.setVisibility(View.VISIBLE);
			holder.teacherName1.setText(good.teachers.get(0).teachName);
			holder.teacherImage1.setImageUri(good.teachers.get(0).teachPic, R.drawable.tea);
			holder.teacherLayout2.setVisibility(View.VISIBLE);
			holder.teacherName2.setText(good.teachers.get(1).teachName);
			holder.teacherImage2.setImageUri(good.teachers.get(1).teachPic, R.drawable.tea);
			holder.teacherLayout3.setVisibility(View.VISIBLE);
			holder.teacherName3.setText(good.teachers.get(2).teachName);
			holder.teacherImage3.setImageUri(good.teachers.get(2).teachPic, R.drawable.tea);
		}
		
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, stored as the row's tag so recycled rows skip
	 * the lookups.
	 */
	private static class GoodsViewHolder {
		View placeholderView;
		TextView title;
		TextView buyCount;
		TextView price;
		TextView time;
		View teacherLayout1;
		TextView teacherName1;
		TalkImageView teacherImage1;
		View teacherLayout2;
		TextView teacherName2;
		TalkImageView teacherImage2;
		View teacherLayout3;
		TextView teacherName3;
		TalkImageView teacherImage3;
		ImageView image;
	}
}

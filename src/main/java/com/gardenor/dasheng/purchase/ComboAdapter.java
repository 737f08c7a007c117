/*
 * Binds a list of ComboItem rows into one shared row layout and shows only the section that
 * matches each item's type: a package header, a goods line with prices, or a "more" link. Each
 * bind stores the item as the tag of that section's clickable view, so the listener passed in can
 * find the tapped item from the clicked view. The listener is attached once per inflated row. Tags
 * and visibilities are reset on every bind because rows are recycled.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.List;

public class ComboAdapter extends BaseAdapter {

	/**
	 * Shared by every row. It receives clicks on the feature title, the goods detail section and
	 * the more section, and gets the item from the clicked view's tag.
	 */
	private View.OnClickListener clickListener;

	private Activity activity;
	
	private List<ComboItem> items;
	
	public ComboAdapter(View.OnClickListener listener, Activity activity, List<ComboItem> items) {
		this.activity = activity;
		this.clickListener = listener;
		this.items = items;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The item's type doubles as the view type, so it must stay within 0 to 2 to fit
		// getViewTypeCount.
		return items.get(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;    // combo / goods / more
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComboViewHolder holder;
		ComboItem item = items.get(position);
		
		if (convertView == null) {
			// All three view types inflate the same layout; the visibility switches below choose
			// which section shows.
			convertView = LayoutInflater.from(activity).inflate(R.layout.goods_item_layout2, parent, false);
			holder = new ComboViewHolder();
			convertView.setTag(holder);
			
			holder.overallLayout = convertView.findViewById(R.id.overall_layout);
			holder.topLine = convertView.findViewById(R.id.top_line);
			
			holder.detailLayout = convertView.findViewById(R.id.detail_layout);
			holder.detailLayout.setOnClickListener(clickListener);
			
			holder.moreLayout = convertView.findViewById(R.id.more_layout);
			holder.moreLayout.setOnClickListener(clickListener);
			
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.featureTitle = (TextView) convertView.findViewById(R.id.feature_title);
			holder.featureTitle.setOnClickListener(clickListener);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
			holder.strikeLine = convertView.findViewById(R.id.strike);
			holder.newPrice = (TextView) convertView.findViewById(R.id.new_price);
			holder.moreText = (TextView) convertView.findViewById(R.id.more);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
		} else {
			holder = (ComboViewHolder) convertView.getTag();
		}
		
		// Each branch sets the visibility of all three sections, so a recycled row never shows a
		// section left over from an earlier item.
		if (item.type == ComboItem.TYPE_COMBO) {
			holder.overallLayout.setVisibility(View.VISIBLE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.GONE);
			holder.currentView = holder.featureTitle;
			
			holder.category.setText(item.title);
			holder.description.setText(item.desc);
			// ComboItem.parse leaves features null when it parsed no feature object. INVISIBLE
			// rather than GONE keeps the title's space in the layout.
			if (item.features != null) {
				holder.featureTitle.setText(item.featureTitle);
				holder.featureTitle.setVisibility(View.VISIBLE);
			} else {
				holder.featureTitle.setVisibility(View.INVISIBLE);
			}
			holder.image.setImageResource(item.priceType == ComboItem.PRICE_TYPE_POINT ? R.drawable.combo_point : R.drawable.combo_month);
			// The separator above a package header is hidden only on the first row of the list.
			holder.topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		} else if (item.type == ComboItem.TYPE_GOODS) {
			holder.overallLayout.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.GONE);
			holder.currentView = holder.detailLayout;
			
			holder.title.setText(item.name);
			// The old price and its strike line appear only when a price is present; the
			// discounted price is always written.
			if (!TextUtils.isEmpty(item.price)) {
				holder.oldPrice.setText("￥" + item.price);
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.strikeLine.setVisibility(View.VISIBLE);
			} else {
				holder.oldPrice.setVisibility(View.INVISIBLE);
				holder.strikeLine.setVisibility(View.INVISIBLE);
			}
			holder.newPrice.setText("￥" + item.discountPrice);
		} else {
			holder.overallLayout.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.currentView = holder.moreLayout;
			
			holder.moreText.setText(item.moreLabel);
			// The bottom separator shows only when the more row is the last row of the list.
			if (position == items.size() - 1) {
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.INVISIBLE);
			}
		}
		
		// currentView is the one clickable view of the visible section, so the tag lands where the
		// shared listener reads it.
		holder.currentView.setTag(item);
		
		return convertView;
	}

	private static class ComboViewHolder {
		View currentView;
		
		View overallLayout;
		View topLine;
		
		View detailLayout;
		
		View moreLayout;
		TextView moreText;
		View bottomLine;
		
		ImageView image;
		TextView category;
		TextView description;
		TextView featureTitle;
		TextView title;
		TextView oldPrice;
		View strikeLine;
		TextView newPrice;
	}
}

package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardenor.community.school.BannerImageView;
import com.gardenor.dasheng.bean.AdExtendBean;

import java.util.List;

/**
 * The banners of the old school tab's header, one BannerImageView each (a tap opens the banner's
 * link). Circular, more than one banner repeats without end, position n showing banner n mod count.
 */
public class AdBannerAdapter extends BaseAdapter {

	private final Context context;
	private List<AdExtendBean> banners;
	private boolean circular;

	public AdBannerAdapter(Context context, List<AdExtendBean> banners) {
		this.context = context;
		this.banners = banners;
	}

	public AdBannerAdapter setCircular(boolean circular) {
		this.circular = circular;
		return this;
	}

	/** The school tab's banners (type 1) are pictures, the only kind that this adapter shows. */
	public AdBannerAdapter setShowType(int showType) {
		return this;
	}

	public void setData(List<AdExtendBean> banners) {
		this.banners = banners;
		notifyDataSetChanged();
	}

	private int size() {
		return banners == null ? 0 : banners.size();
	}

	@Override
	public int getCount() {
		return circular && size() > 1 ? Integer.MAX_VALUE : size();
	}

	@Override
	public AdExtendBean getItem(int position) {
		return banners.get(position % size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerImageView view = convertView instanceof BannerImageView ? (BannerImageView) convertView
				: new BannerImageView(context);
		view.bind(position % size(), getItem(position));
		return view;
	}
}

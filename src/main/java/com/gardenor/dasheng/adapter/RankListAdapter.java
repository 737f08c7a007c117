/*
 * Renders leaderboard rows from a RankBean list. The first three places get a medal icon, and the
 * rest get their 1-based list position. Avatars load through Universal Image Loader with
 * rank_no_photo as the fallback, and the unit label is picked once from
 * RankingListActivity.mUnitArr by unitIndex. The current user's rank is read once in the
 * constructor through DensityUtil.getInt, keyed by the unit string. Each getView compares it with
 * the row's topNumber to decide the highlight.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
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
import com.gardenor.dasheng.activity.account.RankingListActivity;
import com.gardenor.dasheng.bean.RankBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

/**
 * 排行榜 adapter
 */
public class RankListAdapter extends BaseAdapter {
	public static final String TAG = RemarkListAdapter.class.getSimpleName();
	private List<RankBean> ranks = null;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * The user's rank as stored: 1 matches topNumber 0. It is -1 when nothing is stored, so no row
	 * with topNumber of 0 or more is highlighted.
	 */
	private int myRank;
	/**
	 * A 1-based index: getView reads mUnitArr[unitIndex - 1], so it must be at least 1.
	 */
	private int unitIndex;

	private String rankTypeKey;
	private Spannable spannable;

	public RankListAdapter(Context context, List<RankBean> ranks,
			int unitIndex, String unit) {
		this.context = context;
		this.ranks = ranks;

		imageLoader = ImageLoader.getInstance();
		// The stub, empty-URI and failure images are all rank_no_photo; bitmaps are cached in
		// memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rank_no_photo)
				.showImageForEmptyUri(R.drawable.rank_no_photo)
				.showImageOnFail(R.drawable.rank_no_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(500)).build();

		rankTypeKey = unit;
		myRank = DensityUtil.getInt(rankTypeKey, -1);
		this.unitIndex = unitIndex;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows. getItem and getView still need a non-null list.
		return ranks == null ? 0 : ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankBean rank = ranks.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar_imageview);
			holder.topIcon = (ImageView) convertView
					.findViewById(R.id.iv_top123);
			holder.divider = convertView.findViewById(R.id.view_myitem_line);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.rankNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.unitText = (TextView) convertView
					.findViewById(R.id.tv_rank_unit);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.count_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int topNumber = rank.topNumber;
		// topNumber 0, 1 and 2 show the first, second and third medal and hide the number. Any
		// other value shows position + 1. For example, the row at position 5 reads "6", whatever
		// its topNumber is.
		if (topNumber == 0) {
			// 显示金牌
			holder.topIcon.setBackgroundResource(R.drawable.rank_top1);
			holder.topIcon.setVisibility(View.VISIBLE);
			holder.rankNumber.setVisibility(View.GONE);

		} else if (topNumber == 1) {
			holder.rankNumber.setVisibility(View.GONE);
			holder.topIcon.setVisibility(View.VISIBLE);
			holder.topIcon.setBackgroundResource(R.drawable.rank_top2);

		} else if (topNumber == 2) {
			holder.topIcon.setVisibility(View.VISIBLE);
			holder.rankNumber.setVisibility(View.GONE);
			holder.topIcon.setBackgroundResource(R.drawable.rank_top3);

		} else {
			holder.topIcon.setVisibility(View.GONE);
			holder.rankNumber.setVisibility(View.VISIBLE);
			holder.rankNumber.setText(String.valueOf(position + 1));
		}

		// displayImage loads asynchronously into the recycled ImageView with the shared options.
		imageLoader.displayImage(rank.headPic, holder.avatar, displayOptions);
		holder.nameText.setText(rank.userName);
		holder.scoreText.setText(rank.rankValue);
		// Example: unitIndex 2 shows mUnitArr[1] on every row.
		holder.unitText.setText(RankingListActivity.mUnitArr[unitIndex - 1]);
		// 判断是否当前用户，高亮显示
		if (topNumber == (myRank - 1)) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.rankNumber.setTextColor(context.getResources().getColor(
					R.color.main_wordyellow_color));
			holder.scoreText.setTextColor(context.getResources().getColor(
					R.color.main_wordyellow_color));
		} else {
			holder.divider.setVisibility(View.GONE);
			holder.rankNumber.setTextColor(context.getResources().getColor(
					R.color.main_word_lightGray));
			holder.scoreText.setTextColor(context.getResources().getColor(
					R.color.main_word_color));
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView topIcon;
		ImageView avatar;
		TextView rankNumber;
		TextView nameText;
		View divider;
		TextView scoreText;
		TextView unitText;
	}
}

/*
 * Shows five common sentences, each row holding two texts that share one click listener. getView
 * styles the second text of the row at position 4 as a button and all others as plain left-aligned
 * text. It then tags both texts with the sentence bean so the listener can tell which row was
 * tapped.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

/**
 * 常用句
 */
public class CommonSentenceAdapter extends BaseAdapter{

	private List<CommonSentenceBean> sentences = null;
	private View.OnClickListener clickListener;
	private Context context;
	/**
	 * Left padding for the plain second texts, converted from 30dp once when the class loads.
	 */
	private final static int paddingPx = DensityUtil.dpToPx(30.0F);
	
	public CommonSentenceAdapter(Context context, List<CommonSentenceBean> sentences, View.OnClickListener listener) {
		this.context = context;
		this.sentences = sentences;
		clickListener = listener;
	}

	@Override
	public int getCount() {
		// Reports five rows whenever a list is set, so a non-null list must hold at least five
		// entries.
		return sentences == null ? 0 : 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.common_sentence_item, null);
			holder.firstText = (TextView) view.findViewById(R.id.tv_sentence_fir);
			holder.secondText = (TextView) view.findViewById(R.id.tv_sentence_sec);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The position is stored as a tag and read back at once for the check; the sentence bean
		// replaces this tag a few lines below.
		holder.secondText.setTag(position);
		// Both branches set background, gravity, padding and text color, so a recycled view never
		// keeps the button style of row 4.
		if ((Integer)holder.secondText.getTag() == 4) {
			holder.secondText.setBackgroundDrawable(skin.support.facade.SkinCompat.getDrawable(R.drawable.selector_rectange_allbtn));
			holder.secondText.setGravity(Gravity.CENTER);
			holder.secondText.setPadding(0, 0, 0, 0);
			holder.secondText.setTextColor(skin.support.facade.SkinCompat.getColor(R.color.skin_main_text_color));
		} else {
			holder.secondText.setBackgroundColor(0xffffffff);
			holder.secondText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.secondText.setPadding(paddingPx,0,0,0);
			holder.secondText.setTextColor(0xff1e1e1e);
		}

		CommonSentenceBean sentence = sentences.get(position);
		holder.firstText.setText(sentence.firstCN);
		holder.secondText.setText(sentence.secondCN);
		// Writes the row index into the bean, so the click listener, which receives only the view,
		// can get the position from the tagged bean.
		sentence.position = position;
		holder.firstText.setTag(sentence);
		holder.firstText.setOnClickListener(clickListener);
		holder.secondText.setTag(sentence);
		holder.secondText.setOnClickListener(clickListener);

		return view;
	}


	private static class ViewHolder {
		public TextView firstText;
		public TextView secondText;
	}
}

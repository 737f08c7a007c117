package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.core.BaseFragment;

/**
 * One phrase page of the L4-L6 preview: the phrase with its meaning, and its example sentence in
 * English and Chinese. The phrase comes in through the constructor, as on the word pages.
 */
@SuppressLint("ValidFragment")
public class NewPrepareDanYuFragment extends BaseFragment {
	private View mView;
	DuanYuBean duanYuBean;
	boolean isHidePlay;

	public NewPrepareDanYuFragment(DuanYuBean duanYuBean, boolean isHidePlay) {
		super();
		this.duanYuBean = duanYuBean;
		this.isHidePlay = isHidePlay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(mActivity, R.layout.fragment_newpre_duanyu, null);
		return mView;
	}

	@Override
	public void init() {
		((TextView) mView.findViewById(R.id.tv_duanyu_eng)).setText(duanYuBean.getE_content());
		((TextView) mView.findViewById(R.id.tv_duanyu_chn)).setText(duanYuBean.getC_content());
		((TextView) mView.findViewById(R.id.tv_duanyu_sentence_eng)).setText(duanYuBean.getE_sentence());
		((TextView) mView.findViewById(R.id.tv_duanyu_sentence_chn)).setText(duanYuBean.getC_sentence());
	}
}

/*
 * Lays out its children as a row of rank tabs, each placed to the right of the one before. The
 * selected tab gets about half the screen width and the others share the rest. Tapping a different
 * tab swaps the widths and background images and reports the tapped index through
 * OnRankChangeListener. updateSelection assumes five children, and both background arrays and the
 * listener must be set before the first tap on another tab.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRankRelativeLayout  extends RelativeLayout implements View.OnClickListener {
	//选中的排行item
	private int selectedIndex = 0  ;
	//view的总宽度
	private int layoutWidth  ;
	//选中条目的宽度
	private int selectedItemWidth ;
	//未选中条目的宽度
	private int itemWidth = 0 ;
	// 选中的背景与未选中的背景
	private int[] selectedBackgrounds ;
	private int[] normalBackgrounds ;
	//回调监听事件
	private OnRankChangeListener onChangedListener ;
	//子控件总数
	private int mChildCount ;
	//子控件集合
	private List<View> mChildrenList = null ;
	//排行图标
	private ImageView icon ;
	
	public MyRankRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutWidth = this.getResources().getDisplayMetrics().widthPixels;
		// widthPixels 1080 gives a selected width of 1080/20*10 = 540 and other widths of 540/4 +
		// 540%4 = 135; 1079 gives 530 and 137 + 1 = 138, so that row totals 1082.
		selectedItemWidth = layoutWidth/20*10;
		itemWidth = (layoutWidth - selectedItemWidth)/4+(layoutWidth - selectedItemWidth)%4 ;
		this.setAlwaysDrawnWithCacheEnabled(false);
	}

	public MyRankRelativeLayout(Context context) {
		super(context, null);
	}
	/**
	 * 设置背景图片的数组
	 * @param normalBacks  未选中的背景图片数组
	 * @param selectedBacks  选中的背景图片数组
	 */
	public void setBackgroundArrays(int[] normalBacks, int[] selectedBacks ){
		normalBackgrounds = normalBacks ;
		selectedBackgrounds = selectedBacks ;
	}
	/**
	 * 要在对子组件进行操作，需要先获取子控件
	 */
	@Override
	protected void onFinishInflate() {
		//获取子控件总数
		mChildCount = getChildCount();
		mChildrenList = new ArrayList<View>(mChildCount);
		Log.i("dbg", "子控件数量mChildCount>>>>"+mChildCount) ;
		for (int i = 0; i < mChildCount; i++) {
			View child = getChildAt(i);
			LayoutParams mParams = (LayoutParams) child.getLayoutParams();
			// Every child after the first is placed relative to its predecessor's id, so each
			// child needs an id; the tag set below is the index that onClick reads.
			if (i == 0) {//父布局对齐左边
				mParams.addRule(ALIGN_PARENT_LEFT);
				mParams.width = selectedItemWidth ;
			} else {//当前控件右侧对齐上个控件
				mParams.addRule(RIGHT_OF,getChildAt(i-1).getId());
				mParams.width = itemWidth ;
			}
			child.setTag(i);
			child.setOnClickListener(this);
			child.setLayoutParams(mParams);
			mChildrenList.add(child) ;
		}
		for(View v:mChildrenList){
			v.bringToFront();
		}
		super.onFinishInflate();
	}
	/**
	 * 更新排行布局
	 * @param position 点击位置
	 */
	private void updateSelection(int position){
		// Needs at least five children and five entries in each background array; only index
		// position gets the selected image and the wide width.
		for(int i = 0 ;i<5;i++){
			View itemView = mChildrenList.get(i);
			LayoutParams parm = (LayoutParams)itemView.getLayoutParams();
			parm.width = itemWidth ;
			if(i == position){
				itemView.setBackgroundResource(selectedBackgrounds[i]);
				parm.width = selectedItemWidth ;
			}else{
				parm.width = itemWidth ;
				itemView.setBackgroundResource(normalBackgrounds[i]);
			}
			itemView.setLayoutParams(parm);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Tapping the tab that is already selected does nothing. Selection starts at 0, which
		// matches the wide first child from onFinishInflate. The listener must be set before any
		// tap on another tab.
		if(position != selectedIndex){
			updateSelection(position);
			onChangedListener.changeRankData(position);
			selectedIndex = position ;
		}
	}
	/**
	 * 当点击标题条目时发送内容更新的请求
	 */
	public interface OnRankChangeListener{
		public void changeRankData(int position);
	}
	
	public void setChangeRankListener(OnRankChangeListener changeRankListener){
		this.onChangedListener = changeRankListener;
	}
	
}

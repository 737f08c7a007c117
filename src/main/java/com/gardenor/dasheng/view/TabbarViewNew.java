/*
 * Bottom bar of four text tabs inflated from a layout, which swaps the chosen tab's top icon and
 * text color and reports the choice through TabChangeListener. A click parses the tab index from
 * the clicked view's tag and restyles the tabs; only when a listener is registered does it record
 * the index in AppState.selectedTab and raise AppState reload flags before calling the listener.
 * Tapping the already selected tab 0, 2 or 3 sets that tab's reload flag, while tab 1 sets its
 * flag on every tap. setCheckedItem restyles alone, without touching AppState or the listener.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

/**
 * 四合一 底部按钮 绑定监听事件及红色提示
 *
 */
public class TabbarViewNew extends LinearLayout implements View.OnClickListener {

	public TextView bespokeTab;
	private TextView courseTab, openClassTab, accountTab;
	/**
	 * The container around the open-class tab is also a click target, so its tag must parse to the
	 * same index as that tab.
	 */
	public View openClassLayout;
	private ImageView redPoint;

	private int checkedColor;
	private int uncheckedColor;
	private TabChangeListener checkedListener;
	
	public TabbarViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.view_tabbar, this);
		courseTab = (TextView) findViewById(R.id.tv_course);
		bespokeTab = (TextView) findViewById(R.id.tv_bespoke);
		openClassTab = (TextView) findViewById(R.id.tv_openclass);
		accountTab = (TextView) findViewById(R.id.tv_account);
		redPoint = (ImageView) findViewById(R.id.openclass_point);
		// Hidden at start; only setRedPointVisibility shows it.
		redPoint.setVisibility(View.GONE);//红色提示

		openClassLayout = findViewById(R.id.rl_openclass);
		openClassLayout.setOnClickListener(this);
		courseTab.setOnClickListener(this);
		bespokeTab.setOnClickListener(this);
		openClassTab.setOnClickListener(this);
		accountTab.setOnClickListener(this);
		
		checkedColor = context.getResources().getColor(R.color.color_1E1E1E);
		uncheckedColor = context.getResources().getColor(R.color.color_999999);
	}

	//设置红点的可见性
	public void setRedPointVisibility(int mode){
		// mode is a View visibility constant such as VISIBLE or GONE.
		redPoint.setVisibility(mode);
	}

	@Override
	public void onClick(View v) {
		// Each clickable view's tag is cast to String and parsed, with 0 passed as the fallback
		// index.
		int selectIndex = DensityUtil.parseInt(((String) v.getTag()), 0);
		
		// Restyling happens even when no listener is set; AppState is updated only inside the
		// listener check.
		setCheckedItem(selectIndex);
		if (checkedListener != null) {

				switch (selectIndex) {
				case 0://课程
					// The repeat-tap check must run before selectedTab is overwritten; a second
					// tap on the course tab asks for a lesson reload and clears isHeadsetPlugged.
					if (AppState.selectedTab == selectIndex) {
						AppState.needReloadLessons = true;
						AppState.isHeadsetPlugged = false;
					}
					AppState.selectedTab = selectIndex;
					break;

				case 1:
					AppState.selectedTab = selectIndex;
					// Unlike the other tabs, this flag is raised on every tap, not only on a
					// repeat tap.
					AppState.needReloadBookTab = true;
					break;

					case 2://开学包
						if (AppState.selectedTab == selectIndex) {
							AppState.needReloadSchoolTab = true;
						}
						AppState.selectedTab = selectIndex;
						break;

				case 3://账号
					if (AppState.selectedTab == selectIndex) {
						AppState.needReloadUserInfo = true;
					}
					AppState.selectedTab = selectIndex;
					break;
				}

			// Called after AppState is updated, so the listener already sees the new selectedTab.
			checkedListener.onCheckedChanged(selectIndex);
		}
	}

	public void setCheckedItem(int index) {
		updateTabs(index);
	}
	
	private void updateTabs(int index) {
		//选中项使用press图标和选中色
		courseTab.setCompoundDrawablesWithIntrinsicBounds(0, index == 0 ? R.drawable.ic_mainpage_press : R.drawable.ic_mainpage_normal, 0, 0);
		bespokeTab.setCompoundDrawablesWithIntrinsicBounds(0, index == 1 ? R.drawable.ic_bespoke_press : R.drawable.ic_bespoke_normal, 0, 0);
		openClassTab.setCompoundDrawablesWithIntrinsicBounds(0, index == 2 ? R.drawable.ic_school_press : R.drawable.ic_school_normal, 0, 0);
		accountTab.setCompoundDrawablesWithIntrinsicBounds(0, index == 3 ? R.drawable.ic_account_press : R.drawable.ic_account_normal, 0, 0);

		courseTab.setTextColor(index == 0 ? checkedColor : uncheckedColor);
		bespokeTab.setTextColor(index == 1 ? checkedColor : uncheckedColor);
		openClassTab.setTextColor(index == 2 ? checkedColor : uncheckedColor);
		accountTab.setTextColor(index == 3 ? checkedColor : uncheckedColor);
	}

	/**
	 * 
	 * 切换页面监听器
	 * 自定义监听事件
	 *
	 */
	public interface TabChangeListener {
		
		/**
		 * 切换
		 * 
		 * @param position 当前索引
		 */
		public void onCheckedChanged(int position);
	}

	public void setOnCheckedChangeListener(TabChangeListener listener) {
		checkedListener = listener;
	}
	
}

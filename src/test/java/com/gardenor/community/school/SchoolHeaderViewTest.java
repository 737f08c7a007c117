package com.gardenor.community.school;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.community.data.ModuleInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchoolHeaderViewTest {

	@Test
	public void bannersFlipWithTheirCounterAndAnEmptyListHidesTheStrip() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SchoolHeaderView header = new SchoolHeaderView(activity);
		activity.setContentView(header);
		List<AdExtendBean> banners = Arrays.asList(new AdExtendBean("1", "a", "51talk://7", ""),
				new AdExtendBean("2", "b", "http://localhost/b", ""), new AdExtendBean("3", "c", "", ""));
		header.setBannerData(banners);
		TextView current = (TextView) header.findViewById(R.id.tv_flow_current);
		assertEquals("of 3", ((TextView) header.findViewById(R.id.tv_flow_total)).getText().toString());
		assertEquals(View.VISIBLE, header.findViewById(R.id.flowindic).getVisibility());

		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("2", current.getText().toString());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("1", current.getText().toString());

		header.setBannerData(new ArrayList<AdExtendBean>());
		assertEquals(View.GONE, header.findViewById(R.id.bannerFlow).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.flowindic).getVisibility());
	}

	@Test
	public void atMostThreeModulesShowAndNoneHidesTheRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SchoolHeaderView header = new SchoolHeaderView(activity);
		List<ModuleInfoBean> modules = new ArrayList<ModuleInfoBean>();
		for (int i = 0; i < 4; i++) {
			ModuleInfoBean module = new ModuleInfoBean();
			module.title = "m" + i;
			modules.add(module);
		}
		header.setModuleData(modules);
		LinearLayout row = (LinearLayout) header.findViewById(R.id.categoryContainer);
		assertEquals(3, row.getChildCount());

		header.setModuleData(null);
		assertEquals(View.GONE, row.getVisibility());
	}
}

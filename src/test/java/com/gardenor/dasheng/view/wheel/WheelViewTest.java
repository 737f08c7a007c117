package com.gardenor.dasheng.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dayWheelOfALeapFebruaryListsTwoDigitDays() {
		// the leave and purchase screens rebuild the day wheel as (1, days, "%02d")
		NumericWheelAdapter days = new NumericWheelAdapter(1, 29, "%02d");
		assertEquals(29, days.getItemsCount());
		assertEquals("01", days.getItem(0));
		assertEquals("29", days.getItem(28));
		assertNull(days.getItem(29));
		assertEquals("2024", new NumericWheelAdapter(2000, 2099).getItem(24));
	}

	@Test
	public void currentItemWrapsOnCyclicWheelAndStopsAtEndsOtherwise() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {"男", "女", "不限"}));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setCurrentItem(5);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCyclic(true);
		wheel.setCurrentItem(-1);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCurrentItem(3);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals("[0>2, 2>0]", changes.toString());
	}

	@Test
	public void listAdapterShowsOnlyTheGivenLength() {
		List<WheelItem> items = new ArrayList<WheelItem>();
		for (String level : new String[] {"L1", "L2", "L3"}) {
			WheelItem item = new WheelItem();
			item.content = level;
			items.add(item);
		}
		WheelListAdapter adapter = new WheelListAdapter(items, 2);
		assertEquals(2, adapter.getItemsCount());
		assertEquals("L2", adapter.getItem(1));
		assertNull(adapter.getItem(2));
	}
}

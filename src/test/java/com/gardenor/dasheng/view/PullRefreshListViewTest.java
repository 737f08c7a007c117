package com.gardenor.dasheng.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {

	@Test
	public void reachingTheEndAsksForMoreOncePerRoundAndNotWhenSwitchedOff() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefreshListView list = new PullRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] {"a", "b"}));
		final int[] loads = new int[1];
		list.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		int total = list.getAdapter().getCount();
		list.onScroll(list, 0, total, total);
		list.onScroll(list, 0, total, total);
		assertEquals(1, loads[0]);

		list.onLoadMoreComplete();
		list.onScroll(list, 0, total, total);
		assertEquals(2, loads[0]);

		list.onLoadMoreComplete();
		list.setCanLoadMore(false);
		list.onScroll(list, 0, total, total);
		assertEquals(2, loads[0]);
	}

	@Test
	public void aRefreshStartedFromCodeRunsOnceUntilItIsCompleted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefreshListView list = new PullRefreshListView(activity);
		final int[] refreshes = new int[1];
		list.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}

			@Override
			public void onLoadMore() {
			}
		});
		list.autoRefresh();
		list.setRefreshing(false);
		assertEquals(1, refreshes[0]);
		list.onRefreshComplete(null);
		list.setRefreshing(false);
		assertEquals(2, refreshes[0]);
	}
}

package com.gardenor.afast.widget.loadingviewfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewFinalTest {
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 3;
        int bound;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
            bound++;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 2000);
    }

    @Test
    public void headersComeFirstAndTheEndAsksForMoreOnceUntilComplete() {
        RecyclerViewFinal list = new RecyclerViewFinal(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        final int[] loads = new int[1];
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loads[0]++;
            }
        });
        list.setHasLoadMore(true);
        Items items = new Items();
        list.setAdapter(items);
        View header = new TextView(RuntimeEnvironment.getApplication());
        list.addHeaderView(header);
        layout(list);

        // header, three items, load-more row
        assertEquals(5, list.getAdapter().getItemCount());
        assertSame(header, ((FrameLayout) list.getChildAt(0)).getChildAt(0));
        assertEquals("item 0", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("the short list shows its end: one load", 1, loads[0]);

        list.scrollBy(0, 10);
        assertEquals("no second load while one runs", 1, loads[0]);

        items.count = 4;
        items.notifyItemInserted(3);
        list.onLoadMoreComplete();
        list.scrollBy(0, 10);
        layout(list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(2, loads[0]);

        list.onLoadMoreComplete();
        list.setHasLoadMore(false);
        list.scrollBy(0, 10);
        layout(list);
        assertEquals("nothing more to load", 2, loads[0]);
    }

    @Test
    public void removingTheFirstHeaderShowsTheSecondInItsPlace() {
        RecyclerViewFinal list = new RecyclerViewFinal(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new Items());
        View first = new TextView(RuntimeEnvironment.getApplication());
        View second = new TextView(RuntimeEnvironment.getApplication());
        list.addHeaderView(first);
        list.addHeaderView(second);
        layout(list);

        list.removeHeaderView(first);
        layout(list);
        assertSame(second, ((FrameLayout) list.getChildAt(0)).getChildAt(0));
        assertEquals("item 0", ((TextView) list.getChildAt(1)).getText().toString());
    }
}

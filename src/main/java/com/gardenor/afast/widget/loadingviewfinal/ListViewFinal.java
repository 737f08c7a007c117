package com.gardenor.afast.widget.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its {@link OnLoadMoreListener} for more when it is scrolled to its last
 * row, while it has more to load; a spinner row shows at its end meanwhile.
 */
public class ListViewFinal extends ListView {
	private OnLoadMoreListener onLoadMoreListener;

	private boolean hasLoadMore;

	private boolean loadingMore;

	private ProgressBar footer;

	public ListViewFinal(Context context) {
		this(context, null);
	}

	public ListViewFinal(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ListViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMoreIfPossible();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/** Whether there is more to load when the end is reached. */
	public void setHasLoadMore(boolean hasLoadMore) {
		this.hasLoadMore = hasLoadMore;
		footer.setVisibility(hasLoadMore ? View.VISIBLE : View.GONE);
	}

	/** The load that the listener started has finished. */
	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	private void loadMoreIfPossible() {
		if (hasLoadMore && !loadingMore && onLoadMoreListener != null) {
			loadingMore = true;
			onLoadMoreListener.loadMore();
		}
	}
}

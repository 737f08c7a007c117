package com.gardenor.dasheng.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top and asks for more rows when scrolled
 * to its end. It adds one header row (the pull hint) and one footer row (the load-more hint);
 * the owner ends each round with onRefreshComplete and onLoadMoreComplete.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the list is pulled to refresh and when it reaches its end to load more. */
	public interface PullRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RESISTANCE = 2f;

	private PullRefreshListener listener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean refreshing;
	private boolean loadingMore;

	private final TextView headerView;
	private final TextView footerView;
	private final int refreshHeight;
	private float downY = -1;
	private String lastUpdated;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				context.getResources().getDisplayMetrics());
		headerView = createHintView(context);
		headerView.setPadding(0, 0, 0, 0);
		headerView.setHeight(0);
		addHeaderView(headerView, null, false);
		footerView = createHintView(context);
		footerView.setMinHeight(refreshHeight);
		footerView.setVisibility(GONE);
		addFooterView(footerView, null, false);
		super.setOnScrollListener(this);
	}

	private static TextView createHintView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF999999);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return view;
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** Whether reaching the end asks the listener for more rows; false also hides the footer. */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore) {
			loadingMore = false;
			footerView.setVisibility(GONE);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Text shown under the pull hint, e.g. the time of the last refresh; null shows none. */
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/** Starts a refresh from code, as a pull would, with the header in view. */
	public void autoRefresh() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh from code: the header shows "refreshing" and the listener's onRefresh
	 * runs; scrollToHeader also scrolls the list back to its top. Does nothing while a refresh
	 * is running.
	 */
	public void setRefreshing(boolean scrollToHeader) {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		setHeaderHeight(refreshHeight);
		if (scrollToHeader) {
			setSelection(0);
		}
		listener.onRefresh();
	}

	/** Ends a refresh round and hides the header; lastUpdated is kept as setLastUpdated does. */
	public void onRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a load-more round; the footer stays hidden until the end is reached again. */
	public void onLoadMoreComplete() {
		loadingMore = false;
		footerView.setVisibility(GONE);
	}

	private void setHeaderHeight(int height) {
		headerView.setHeight(Math.max(0, height));
		if (refreshing) {
			headerView.setText("正在刷新...");
		} else {
			headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
		}
		if (!TextUtils.isEmpty(lastUpdated) && height > 0) {
			headerView.append("\n" + lastUpdated);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canRefresh || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			int pulled = (int) ((ev.getY() - downY) / PULL_RESISTANCE);
			if (getFirstVisiblePosition() == 0 && pulled > 0) {
				setHeaderHeight(pulled);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (headerView.getHeight() >= refreshHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				listener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (canLoadMore && !loadingMore && !refreshing && listener != null && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			footerView.setText("正在加载...");
			footerView.setVisibility(VISIBLE);
			listener.onLoadMore();
		}
	}
}

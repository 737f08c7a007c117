package com.gardenor.afast.widget.loadingviewfinal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's items and a load-more spinner below them:
 * scrolled to its end while it has more to load, it asks its {@link OnLoadMoreListener} for more.
 */
public class RecyclerViewFinal extends RecyclerView {
	private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

	private final List<View> headers = new ArrayList<View>();

	private OnLoadMoreListener onLoadMoreListener;

	private boolean hasLoadMore;

	private boolean loadingMore;

	private boolean noLoadMoreHideView;

	private final ProgressBar footer;

	private WrapAdapter wrapAdapter;

	public RecyclerViewFinal(Context context) {
		this(context, null);
	}

	public RecyclerViewFinal(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerViewFinal(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (!canScrollVertically(1)) {
					loadMoreIfPossible();
				}
			}
		});
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (wrapAdapter != null) {
			wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
		}
		wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		if (layout instanceof GridLayoutManager) {
			// Headers and the footer take a whole row.
			final GridLayoutManager grid = (GridLayoutManager) layout;
			final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position)) {
						return grid.getSpanCount();
					}
					return old.getSpanSize(position - headers.size());
				}
			});
		}
		super.setLayoutManager(layout);
	}

	public void addHeaderView(View header) {
		if (!headers.contains(header)) {
			headers.add(header);
			notifyWrapper();
		}
	}

	public void removeHeaderView(View header) {
		if (headers.remove(header)) {
			notifyWrapper();
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/** Whether there is more to load when the end is reached. */
	public void setHasLoadMore(boolean hasLoadMore) {
		this.hasLoadMore = hasLoadMore;
		updateFooter();
	}

	/** When true, the load-more row disappears (instead of staying blank) once there is nothing more. */
	public void setNoLoadMoreHideView(boolean hide) {
		this.noLoadMoreHideView = hide;
		updateFooter();
	}

	/** The load that the listener started has finished. */
	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	/** The spinner turns while there is more; with nothing more its row stays blank, or goes. */
	private void updateFooter() {
		footer.setVisibility(hasLoadMore ? View.VISIBLE : noLoadMoreHideView ? View.GONE : View.INVISIBLE);
	}

	private void loadMoreIfPossible() {
		if (hasLoadMore && !loadingMore && onLoadMoreListener != null) {
			loadingMore = true;
			onLoadMoreListener.loadMore();
		}
	}

	private void notifyWrapper() {
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	/** Header views, then the wrapped adapter's items, then the footer. */
	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter inner;

		private final AdapterDataObserver observer;

		WrapAdapter(Adapter inner) {
			this.inner = inner;
			inner.registerAdapterDataObserver(observer = new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyItemRangeChanged(positionStart + headers.size(), itemCount);
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
					notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart + headers.size(), itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			});
		}

		boolean isHeaderOrFooter(int position) {
			return position < headers.size() || position >= headers.size() + inner.getItemCount();
		}

		@Override
		public int getItemCount() {
			return headers.size() + inner.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headers.size()) {
				return TYPE_HEADER_BASE + position;
			}
			int innerPosition = position - headers.size();
			if (innerPosition >= inner.getItemCount()) {
				return TYPE_FOOTER;
			}
			return inner.getItemViewType(innerPosition);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				return new FixedHolder(wrap(footer));
			}
			if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
				return new FixedHolder(wrap(headers.get(viewType - TYPE_HEADER_BASE)));
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (!isHeaderOrFooter(position)) {
				inner.onBindViewHolder(holder, position - headers.size());
			} else if (position < headers.size() && headers.get(position).getParent() != holder.itemView) {
				View header = headers.get(position);
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				FrameLayout frame = (FrameLayout) holder.itemView;
				frame.removeAllViews();
				frame.addView(header);
			}
		}

		/** A fixed view goes into a fresh full-width frame, out of any frame it was in before. */
		private View wrap(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			FrameLayout frame = new FrameLayout(getContext());
			frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			frame.addView(view);
			return frame;
		}
	}

	private static class FixedHolder extends ViewHolder {
		FixedHolder(View itemView) {
			super(itemView);
		}
	}
}

/*
 * Stand-in for the loading-view library's RecyclerView (the library is not served by any registry):
 * header views above the adapter's items, and a load-more call to its listener when it is scrolled to
 * the last item while it has more to load, until onLoadMoreComplete(). The library's short names:
 * q addHeaderView, s removeHeaderView, J onLoadMoreComplete, a addOnScrollListener.
 */
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFinal extends RecyclerView {

    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter wrapper;
    private d_2 loadMoreListener;
    private boolean hasLoadMore;
    private boolean loadingMore;
    private boolean noLoadMoreHideView;

    public RecyclerViewFinal(Context context) {
        this(context, null);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view) && wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** addHeaderView under the library's short name. */
    public void q(View view) {
        addHeaderView(view);
    }

    /** removeHeaderView under the library's short name. */
    public void s(View view) {
        removeHeaderView(view);
    }

    /** addOnScrollListener under the library's short name. */
    public void a(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    public void setOnLoadMoreListener(d_2 listener) {
        loadMoreListener = listener;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
    }

    public void setNoLoadMoreHideView(boolean hide) {
        noLoadMoreHideView = hide;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    /** onLoadMoreComplete under the library's short name. */
    public void J() {
        onLoadMoreComplete();
    }

    private void checkLoadMore() {
        if (!hasLoadMore || loadingMore || loadMoreListener == null || wrapper == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= wrapper.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.a();
        }
    }

    /** Shows the header views before the items of the caller's adapter. */
    private final class HeaderAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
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

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE_BASE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(holderView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < headers.size()) {
                FrameLayout holderView = (FrameLayout) holder.itemView;
                View header = headers.get(position);
                if (header.getParent() != holderView) {
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    holderView.removeAllViews();
                    holderView.addView(header);
                }
                return;
            }
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}

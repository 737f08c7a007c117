/*
 * Stand-in for the loading-view library's ListView (the library is not served by any registry): a
 * load-more call to its listener when it is scrolled to its last item while it has more to load,
 * until onLoadMoreComplete() (f() in the library's short name).
 */
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewFinal extends ListView {

    private d_2 loadMoreListener;
    private OnScrollListener userScrollListener;
    private boolean hasLoadMore;
    private boolean loadingMore;
    private boolean noLoadMoreHideView;

    public ListViewFinal(Context context) {
        this(context, null);
    }

    public ListViewFinal(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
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
    public void f() {
        onLoadMoreComplete();
    }

    private void checkLoadMore() {
        if (hasLoadMore && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.a();
        }
    }
}

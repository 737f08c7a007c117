/*
 * Stand-in for the loading-view library's load-more listener (the library is not served by any
 * registry): loadMore() when a list scrolled to its end has more to load.
 */
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener extends d_2 {

    void loadMore();

    @Override
    default void a() {
        loadMore();
    }
}

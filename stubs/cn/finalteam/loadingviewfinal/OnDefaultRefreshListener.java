/*
 * Stand-in for the loading-view library's refresh listener (the library is not served by any
 * registry): onRefresh(frame) when a pull to refresh starts.
 */
package cn.finalteam.loadingviewfinal;

public interface OnDefaultRefreshListener extends c_2 {

    void onRefresh(PtrFrameLayout frame);

    @Override
    default void a(PtrFrameLayout frame) {
        onRefresh(frame);
    }
}

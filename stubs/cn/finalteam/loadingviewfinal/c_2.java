/*
 * Stand-in for the loading-view library's refresh listener under its short name "c" (the library is
 * not served by any registry): a(frame) is called when a pull to refresh starts.
 */
package cn.finalteam.loadingviewfinal;

public interface c_2 {
    void a(PtrFrameLayout frame);
}

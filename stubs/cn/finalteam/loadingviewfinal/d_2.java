/*
 * Stand-in for the loading-view library's load-more listener under its short name "d" (the library
 * is not served by any registry): a() is called when a list scrolled to its end has more to load.
 */
package cn.finalteam.loadingviewfinal;

public interface d_2 {
    void a();
}

/*
 * Holds one search hit, which is the searched text, its page number and the boxes found on that
 * page. It also has a single static slot that set() replaces and get() reads back, which is null
 * until the first set().
 */
package com.artifex.mupdf;

import android.graphics.RectF;

class SearchTaskResultAC {
    public final String txt;
    public final int    pageNumber;
    public final RectF  searchBoxes[];
    static private SearchTaskResultAC singleton;

    SearchTaskResultAC(String _txt, int _pageNumber, RectF _searchBoxes[]) {
        txt = _txt;
        pageNumber = _pageNumber;
        searchBoxes = _searchBoxes;
    }

    static public SearchTaskResultAC get() {
        return singleton;
    }

    static public void set(SearchTaskResultAC r) {
        singleton = r;
    }
}

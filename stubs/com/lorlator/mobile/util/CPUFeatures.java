// Stand-in for the native media engine's Java API (not in the tree): the cpu feature probe; it finds nothing.
package com.lorlator.mobile.util;

import android.content.Context;

public class CPUFeatures {
    public static boolean load(Context context) {
        return false;
    }
}

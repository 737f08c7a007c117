/*
 * Stand-in for the loading-view library's classic pull-to-refresh frame (the library is not served by
 * any registry): a PtrFrameLayout that shows a spinner at its top while it refreshes.
 */
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ProgressBar spinner;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(boolean refreshing) {
        if (spinner == null) {
            spinner = new ProgressBar(getContext());
            int size = refreshHeight() * 2 / 3;
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = (refreshHeight() - size) / 2;
            addView(spinner, 0, lp);
        }
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}

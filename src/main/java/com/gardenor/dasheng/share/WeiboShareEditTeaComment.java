/*
 * Variant of the share edit screen that reuses the parent's layout and init, then gives the
 * thumbnail an 18dp top margin and a 13dp bottom margin.
 */
package com.gardenor.dasheng.share;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenor.dasheng.R;

/**
 * @描述:分享微博编辑页面-老师评语
 */
public class WeiboShareEditTeaComment extends WeiboShareEditActivity {

    @Override
    public void setLayout() {
        setAutoRefreshNetState(false);
        setContentView(initLayout(R.layout.weibo_share_edit));
    }

    @Override
    public void init() {
        super.init();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView thumbnail = (ImageView) findViewById(R.id.share_edit_thumbnail);
        // The cast requires the thumbnail's parent to be a RelativeLayout. The dp values are
        // converted to pixels, so at density 2.0 the margins become 36 and 26 px.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        para.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
        para.bottomMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics);
        thumbnail.setLayoutParams(para);
    }
}

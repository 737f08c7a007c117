/*
 * Shows the about screen with the app's version name prefixed by "v ", under a title bar with a
 * back icon. Records a "PG_about" page-view event on every resume.
 */
package com.gardenor.dasheng.activity;

import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.userevent.DataCollect;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends AbsBaseActivity {
    private void initViews(View parent) {
        TextView version = (TextView) parent.findViewById(R.id.version);
        // Sets the version on the inflated view before it becomes the activity's content.
        version.setText("v " + DeviceInfo2.getVersionName(this));
    }

    @Override
    public void setLayout() {
        super.setLayout();

        View contentView = initLayout(R.layout.about_activity);
        initViews(contentView);
        this.setContentView(contentView);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black),this.getString(R.string.about_title), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_about");
    }

}

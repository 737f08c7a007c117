/*
 * Shows a downloaded item's cover and title from the launching intent's extras. When the play
 * button is tapped, it hands the stored local path and title to CourseLauncher.playLocal.
 */
package com.gardenor.kid.download.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.CourseLauncher;

/**
 * 资源播放Activity
 */
public class DownloadTaskDetailActivity extends AbsBaseActivity {
    private String path;
    private String coverUrl;
    private String title;
    @BindView(R.id.iv_cover) TalkImageView ivCover;
    @BindView(R.id.btn_play) ImageView btnPlay;
    @BindView(R.id.name) TextView name;

    @Override
    public void setLayout() {
        super.setLayout();
        setNeedNetwork(false);
        setContentView(initLayout(R.layout.activity_play));
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // All three extras are read once here; a missing extra leaves its field null.
        path = getIntent().getStringExtra("path");
        coverUrl = getIntent().getStringExtra("coverUrl");
        title = getIntent().getStringExtra("title");
        initTitle(title);

        ivCover.setImageUri(coverUrl, R.drawable.img_default);
        name.setText(title);
        // The activity itself is the click listener; onClick below acts only on the play button's
        // id.
        btnPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_play:
                CourseLauncher.playLocal(this, path, title);
                break;
        }
    }
}

/*
 * Full-screen overlay that shows textbook download progress: a bar, a percent label that slides
 * along with the progress, a status line, and a transparent retry layer after a failure. An owner
 * places it with attachTo, switches states with setStatus, and calls updateProgress while
 * downloading. A tap on the retry layer hides the layer and is forwarded to the listener from
 * setLayerClickListener.
 */
package com.gardenor.ac.openclass.frag.pdf;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;

public class DownloadProgressView extends RelativeLayout {
    @BindView(R.id.tv_loading_txt)
    TextView mTvLoadingTxt;
    @BindView(R.id.sb_downacpdf_custom)
    ProgressBar mSeekbar;
    @BindView(R.id.tv_downacpdf_Pop)
    TextView mProgressText;
    @BindView(R.id.ll_downacpdf_pop)
    View mProgressLayout;

    /**
     * Horizontal offset for each percent of progress, used to slide the percent label; computed
     * once in init from the screen width.
     */
    private int pixelsPerPercent;

    /**
     * Created on the first failure and reused afterwards, so repeated failures add only one layer.
     */
    private View overlayView;

    private OnClickListener layerClickListener;

    public DownloadProgressView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false and added explicitly; ButterKnife.bind(this) then finds
        // the @BindView fields inside it, and binding before addView would find none of them.
        View v = LayoutInflater.from(context).inflate(R.layout.download_pdf_progress, this, false);
        addView(v);
        ButterKnife.bind(this);
        int padding = DisplayUtil.dip2px(context, 60.0F);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer division: if the 60 dp padding comes to 180 pixels on a 1080-pixel screen, (1080
        // - 180) / 100 gives 9 pixels per percent.
        pixelsPerPercent = (screenWidth - padding) / 100;
        mSeekbar.setProgress(0);
        mProgressText.setText("0%");
    }

    /**
     * Status 0 restarts at zero. Status 1 and 2 show the failure text and the retry layer. Status
     * 3 hides the whole view. Status 4 shows the progress widgets without resetting their values.
     * Other values are ignored.
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                mProgressLayout.setVisibility(View.VISIBLE);
                mSeekbar.setVisibility(View.VISIBLE);
                mSeekbar.setProgress(0);
                if (mTvLoadingTxt != null) {
                    mTvLoadingTxt.setText("教材加载中...");
                }
                mProgressText.setText("0%");
                mProgressLayout.scrollTo(0, 0);
                break;
            case 1:
            case 2:
                mProgressLayout.setVisibility(View.INVISIBLE);
                mProgressLayout.scrollTo(0, 0);
                mProgressText.setText("0%");
                mSeekbar.setVisibility(View.VISIBLE);
                mSeekbar.setProgress(0);
                mTvLoadingTxt.setText("教材加载失败，点击重试");
                showRetryLayer();
                break;
            case 3:
                // Only this view is hidden; the owner can make it visible again with its last
                // progress intact.
                setVisibility(View.GONE);
                break;
            case 4:
                mProgressLayout.setVisibility(View.VISIBLE);
                mSeekbar.setVisibility(View.VISIBLE);
                if (mTvLoadingTxt != null) {
                    mTvLoadingTxt.setText("教材加载中...");
                }
                break;
            default:
                break;
        }
    }

    private void showRetryLayer() {
        if (overlayView == null) {
            overlayView = new View(getContext());
            overlayView.setBackgroundColor(Color.TRANSPARENT);
            overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView.setOnClickListener(v -> onRetryLayerClick(v));
            addView(overlayView);
        }
        overlayView.setVisibility(View.VISIBLE);
    }

    private void onRetryLayerClick(View v) {
        overlayView.setVisibility(View.GONE);
        if (layerClickListener != null) {
            layerClickListener.onClick(v);
        }
    }

    public void setLayerClickListener(OnClickListener listener) {
        this.layerClickListener = listener;
    }

    public void updateProgress(long total, long downloadedSize) {
        if (total > 0) {
            // Multiplying by 1.0f first forces float division: 500 of 2000 bytes gives 25.0, so
            // percent is 25. With 9 pixels per percent the label scrolls to x = -225, which moves
            // it 225 pixels to the right. A total of zero or less is skipped so there is no
            // division by it.
            float p = 1.0f * downloadedSize / total * 100;
            int percent = (int) p;
            mProgressLayout.scrollTo(-percent * pixelsPerPercent, 0);
            mProgressText.setText(percent + "%");
            mSeekbar.setProgress(percent);
        }
    }

    public void attachTo(ViewGroup root) {
        ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Removing the view from any previous parent first lets it move to another root without
        // failing for having two parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.addView(this, flp);
    }
}

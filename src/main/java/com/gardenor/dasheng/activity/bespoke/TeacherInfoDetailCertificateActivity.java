/*
 * Shows a single image, loaded from a URL passed in the launching intent, under a title bar whose
 * text also comes from the intent. All work happens in setLayout: it sets the layout, builds the
 * title and starts an asynchronous image load whose completion callback puts the bitmap into the
 * viewer.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;

public class TeacherInfoDetailCertificateActivity extends AbsBaseActivity {
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_TITLE = "title";
    private ImageView imageView;

    @Override // com.gardenor.dasheng.core.AbsBaseActivity
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_teacher_detail_info_certificate));
        // The title is read under the literal key "title", the same string as EXTRA_TITLE.
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), getIntent().getStringExtra("title"));
        this.imageView = (ImageView) findViewById(R.id.teacher_info_certificate_viewer);
        String stringExtra = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // loadImage decodes into a Bitmap without a target view, so this listener is the only way
        // the image reaches the screen.
        imageLoader.loadImage(stringExtra, new ImageLoadingListener() {
            @Override // com.gardenor.afast.imageloader.core.listener.ImageLoadingListener
            public void onLoadingCancelled(String str, View view) {
            }

            @Override // com.gardenor.afast.imageloader.core.listener.ImageLoadingListener
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                TeacherInfoDetailCertificateActivity.this.imageView.setImageBitmap(bitmap);
            }

            // Failure and cancellation leave the viewer empty and show no error.
            @Override // com.gardenor.afast.imageloader.core.listener.ImageLoadingListener
            public void onLoadingFailed(String str, View view, FailReason failReason) {
            }

            @Override // com.gardenor.afast.imageloader.core.listener.ImageLoadingListener
            public void onLoadingStarted(String str, View view) {
            }
        });
    }
}

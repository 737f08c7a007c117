/*
 * Shows a captured photo fitted to the screen and, when the caller allows it, uploads it.
 * setLayout reads the local file path, the remote save path and an upload flag from the launching
 * Intent, then initViews decodes the file and sizes the image view. Tapping upload passes the
 * displayed bitmap to HomeworkUploadTask, which writes it back over the local file as JPEG before
 * the inherited upload runs. onUploadComplete then deletes the local file and returns RESULT_OK on
 * success, or keeps the screen open on failure.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.OssUploadTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is its own UploadCallback, so the task started in onClick reports back through
 * onUploadComplete.
 */
public class CapImgActivity extends AbsBaseActivity implements OssUploadTask.UploadCallback {

    /**
     * 本地存储路径
     */
    private String mLocalPath;
    /**
     * 服务器存储路径
     */
    private String mUpyunPath;
    /**
     * 取消ImageView
     */
    private View mCancel;
    /**
     * 上传ImageView
     */
    private View mUpload;
    /**
     * 处理过的照片
     */
    private ImageView mImg;

    //改变上传按钮隐藏显示状态 判断是否在有上传机会内 0--隐藏 非0--显示
    private  int isCanUpHomeWork;

    @Override
    public void setLayout() {
        setTitleState(false);
        View view = initLayout(R.layout.upload_homework_layout);
        setContentView(view);
        Intent intent = getIntent();
        if (intent != null) {
            mLocalPath = intent.getStringExtra("key_path");
            mUpyunPath = intent.getStringExtra("key_savepath");
            // A missing extra leaves the flag at 0, which initViews turns into a hidden upload
            // button.
            isCanUpHomeWork = intent.getIntExtra("isCanUpHomeWork",0);

        }
        // Without a local path there is nothing to decode, so the screen closes before initViews
        // touches any view; the remote path is not checked here.
        if (TextUtils.isEmpty(mLocalPath)) {
            UiUtil.showToast2(getApplicationContext(), "图片文件不存在");
            finish();
            return;
        }
        initViews(view);
    }

    /**
     * Replaces the file at toPath with the bitmap encoded as JPEG at quality 100; the bytes are
     * built in memory first, then written in one call.
     */
    private static void compressOutputFile(Bitmap b, String toPath) {
        File file = new File(toPath);
        file.delete();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] photoBytes = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(photoBytes);
        } catch (IOException e1) {
            e1.printStackTrace();
            // A failed write removes the partial file, and the error is only logged, so callers
            // get no signal.
            file.delete();
        } finally {
            // Flush and close run whether or not the write failed, as long as the stream was
            // opened.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void initViews(View view) {
        mImg = (ImageView) view.findViewById(R.id.img);
        mCancel = view.findViewById(R.id.cancel);
        mUpload = view.findViewById(R.id.upload);
        int imgWidth = (int) AppState.screenWidth;
        // The target box is the full screen width and the screen height less 86dp; for example,
        // with a 1080x1920 screen and dp2px(86) giving 258, the box is 1080x1662.
        int imgHeight = (int) AppState.screenHeight - DensityUtil.dp2px(86.0F);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = DensityUtil.calculateInSampleSize(opts, mLocalPath, imgWidth, imgHeight);
        // Cleared so decodeFile returns real pixels, downsampled by the inSampleSize chosen for
        // that box.
        opts.inJustDecodeBounds = false;
        final Bitmap b = BitmapFactory.decodeFile(mLocalPath,opts);
        // A null bitmap means the file could not be decoded, so the screen closes instead of
        // showing an empty view.
        if (b == null) {
            UiUtil.showToast2(getApplicationContext(), "图片处理失败，请重试");
            finish();
            return;
        }
        mImg.setImageBitmap(b);
        // The view height is the image's height-to-width ratio times the screen width: a 1000x750
        // bitmap gives 0.75 x 1080 = 810, which fits under 1662, so the view becomes 1080x810 and
        // FIT_XY fills it exactly.
        float scale = 1.0f * b.getHeight() / b.getWidth();
        int hight = (int) (scale * imgWidth);
        // Taller images, such as 750x2000 giving 2880, keep the layout's own size.
        if (hight <= imgHeight) {
            ViewGroup.LayoutParams params = mImg.getLayoutParams();
            params.width = imgWidth;
            params.height = hight;
            mImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mImg.setLayoutParams(params);
        }
        mCancel.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        if(isCanUpHomeWork == 0){
            mUpload.setVisibility(View.INVISIBLE);
        }else {
            mUpload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.upload:
                MobclickAgent.onEvent(this, "Uploadjob", "上传点击");
                String in = mLocalPath;
                UiUtil.showLoading(this);
                // The bitmap is read back from the view, so what is uploaded is the downsampled
                // image shown on screen, not the original file; run() is called directly on the
                // click's thread.
                new HomeworkUploadTask(((BitmapDrawable) mImg.getDrawable()).getBitmap(), this, in, mUpyunPath).run();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onUploadComplete(boolean status, Object response, String path) {
        UiUtil.dismissLoading();
        // Once the screen is closing, the result is dropped after the loading dialog is dismissed.
        if (isFinishing()) {
            return;
        }
        if (status) {
            UiUtil.showToast2(getApplicationContext(), "上传成功");
            // The local file is removed only after a successful upload, so a failed attempt can be
            // retried from the same file.
            new File(mLocalPath).delete();
            MobclickAgent.onEvent(this, "Uploadjob", "上传成功");

            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // On failure nothing is disabled, so the user can tap upload again.
            UiUtil.showToast2(getApplicationContext(), "上传失败");
        }
    }

    private static class HomeworkUploadTask extends OssUploadTask {

        private String savePath;
        Bitmap mBitmap;

        public HomeworkUploadTask(Bitmap capturedImg, UploadCallback cb, String path, String savePath) {
            super(null, cb, path);
            this.savePath = savePath;
            this.mBitmap = capturedImg;
        }

        /**
         * Overwrites the file at the inherited localPath with the held bitmap, then lets the
         * superclass upload it.
         */
        @Override
        public void run() {
            // 写到存储卡
            compressOutputFile(this.mBitmap, localPath);
            super.run();
        }

        @Override
        protected String getSavePath() {
            return this.savePath;
        }

    }
}

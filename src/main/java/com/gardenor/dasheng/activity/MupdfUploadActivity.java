/*
 * Shows a homework PDF and, when the launching intent allows it, lets the user photograph a
 * finished sheet and mark the homework as submitted. The top-right title action checks storage and
 * the camera permission, then opens the camera app, which writes to a timestamped JPEG. If the
 * capture succeeds, the photo path and save path go to CapImgActivity. When that screen returns
 * RESULT_OK, a background HomeworkUploadTask sets the appointment flag. A successful reply in
 * onPostExecute then hides the action and clears isCanUpHomeWork. mImgLocalPath carries the photo
 * path from openCameraApp to onActivityResult.
 */
package com.gardenor.dasheng.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;

public class MupdfUploadActivity extends MuPDFActivity implements BaseAsyncTask.TaskCallback {


    public static final String KEY_SAVE_PATH = "key_savepath";
    /**
     * The two result codes tell the camera result apart from the CapImgActivity result in
     * onActivityResult; the permission code is matched in onRequestPermissionsResult.
     */
    static final int REQ_CODE_TAKE_PICTURE = 10001, REQ_CODE_UPLOAD = 10002;
    static final int REQ_CODE_CAMERA_PERMISSION = 10003;


    /**
     * 是否可以上传作业
     */
    int isCanUpHomeWork;

    /**
     * Path taken from the KEY_SAVE_PATH extra and passed on unchanged to CapImgActivity.
     */
    String mSavePath;

    @Override
    public void initData() {
        super.initData();


        Intent intent = getIntent();
        String savepath = null;
        if (intent != null) {
            savepath = intent.getStringExtra(KEY_SAVE_PATH);

            // Only the value 1 enables uploading. It sets the title's right-hand text here and is
            // checked in onTopRightClicked; a missing extra gives 0.
            isCanUpHomeWork = intent.getIntExtra("isCanUpHomeWork", 0);
        }
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u8bfe\u540e\u4f5c\u4e1a", isCanUpHomeWork == 1 ? "\u4e0a\u4f20\u4f5c\u4e1a" : "");
        // Without a save path there is nothing to pass to the capture screen, so the activity
        // closes.
        if(TextUtils.isEmpty(savepath)){
            finish();
        }
        mSavePath = savepath;

    }


    @Override
    protected void onTopRightClicked() {
        // After a successful submission onPostExecute sets this to 0, so further taps do nothing.
        if (isCanUpHomeWork == 0) return;

        MobclickAgent.onEvent(this, "Uploadjob", "\u4e0a\u4f20\u4f5c\u4e1a\u70b9\u51fb");
        if (!NetworkMonitor.isExternalStorageAvailable()) {
            UiUtil.showToast2(getApplication(), "\u624b\u673a\u5b58\u50a8\u4e0d\u53ef\u7528");
            return;
        }

        // With the permission the camera opens now; otherwise openCameraApp runs later from
        // onRequestPermissionsResult once the user grants it.
        if (NetworkMonitor.hasCameraPermission(this)) {
            openCameraApp();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CODE_CAMERA_PERMISSION);
        }

    }

    private String mImgLocalPath;

    private void openCameraApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(Environment.getExternalStorageDirectory() + "/51talk/homeworkImg");
        // A plain file sitting at the directory path would make mkdirs fail, so it is removed
        // first.
        if (file.isFile()) {
            file.delete();
        }

        file.mkdirs();
        long currentTime = System.currentTimeMillis();
        // The millisecond clock gives each photo its own name, e.g. time 1234567 gives
        // .../homeworkImg/1234567.jpg, so a new shot does not overwrite an earlier one.
        mImgLocalPath = file.getAbsolutePath() + File.separator + currentTime + ".jpg";


        Uri uriForFile = IntentUtils.getCompatFileUri(new File(mImgLocalPath));

        // From Android N the camera app can write to this Uri only if the intent grants it read
        // and write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 在Intent中指定Uri时，需要给Intent授权，故添加以下两句代码
            IntentUtils.grantUriPermission(this, intent, uriForFile);
            // 添加读写配置
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);

        startActivityForResult(intent, REQ_CODE_TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            // Exactly one permission was requested, so exactly one granted result is required; an
            // empty array, as when the request is interrupted, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraApp();
            } else {
                UiUtil.showToast2(getApplication(), "\u65e0\u6cd5\u6253\u5f00\u76f8\u673a\uff0c\u56e0\u4e3a\u6ca1\u6709\u6743\u9650");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                MobclickAgent.onEvent(this, "Uploadjob", "\u62cd\u7167\u70b9\u51fb");

                // This is the path chosen in openCameraApp. The camera wrote the photo there
                // because of EXTRA_OUTPUT, so the returned data intent is not read.
                String imgPath = this.mImgLocalPath;
                Intent intent = new Intent(this, CapImgActivity.class);
                intent.putExtra("key_path", imgPath);
                intent.putExtra(KEY_SAVE_PATH, mSavePath);
                intent.putExtra("isCanUpHomeWork", isCanUpHomeWork);
                startActivityForResult(intent, REQ_CODE_UPLOAD);
            }

        } else if (requestCode == REQ_CODE_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // Reports success to the screen that started this activity; the flag request below
                // runs on its own after that.
                setResult(RESULT_OK);
                // onPostExecute matches task id 1004 to recognise this reply.
                HomeworkUploadTask task = new HomeworkUploadTask(this, this, 1004);
                task.courseId = mCourseId;
                task.appointId = mAppointId;
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onPostExecute(Object obj, int taskId) {
        // The task can finish after the activity has started closing; in that case view updates
        // are skipped.
        if (isFinishing()) {
            return;
        }

        if (taskId == 1004) {
            // A null result comes from a JSONException in submitHomework and leaves the upload
            // action as it was.
            if (obj == null) return;
            ToastBean jsonObject = (ToastBean) obj;
            // Code "1" means the flag was set. Hiding the action and zeroing the field stop a
            // second submission.
            if (TextUtils.equals(jsonObject.code, "1")) {
                getTopRightView().setVisibility(View.INVISIBLE);
                isCanUpHomeWork = 0;
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();

        DataCollect.onPvEvent(this, "PG_work_sheet");
    }

    /**
     * 上传作业任务
     */
    private static class HomeworkUploadTask extends BaseAsyncTask {

        /**
         * Ids sent with the flag request, set by the activity before execute is called.
         */
        public String courseId;

        public String appointId;


        @Override
        protected Object doInBackground(Object[] params) {
            return submitHomework((Void[]) params);
        }

        public HomeworkUploadTask(Activity a, TaskCallback c, int taskId) {
            super(a, c, taskId);
        }


        /**
         * Calls MyCourDao.signAppointFlag with the current AppState.userId and the flag value "1".
         * A JSONException is printed and null is returned.
         */
        protected ToastBean submitHomework(Void... params) {
            ToastBean jsonObject = null;
            try {
                jsonObject = MyCourDao.signAppointFlag(mAppContext, courseId, AppState.userId, appointId, "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

}

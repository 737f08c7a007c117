/*
 * A welcome screen shown before entering a class that asks the user to set an avatar. init scales
 * the top and bottom background images to the screen width, keeping their aspect ratio, and places
 * the enter button from the scaled bottom height. Tapping the avatar opens AvatarPickerPopup. An
 * album or camera result goes to cropping, and the crop result is compressed and uploaded through
 * a WeakResponseHandler wrapping this activity. On success, onSuccess stores the new avatar URL in
 * AppState, in the user cache and in SocialManager. Entering the class runs ClassInfoTask, clears
 * the group's dirty flag and opens ChatListActivity with the extras this screen received.
 */
package com.gardenor.dasheng.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.AvatarPickerPopup;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserCacheDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.WeakResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

public class CBootPageActivity extends AbsBaseActivity implements WeakResponseHandler.ResponseListener,
        BaseAsyncTask.TaskCallback {

    private ImageView mIvUserImg;
    private TextView  mBtnToClass;
    private GroupState mGroup;
    /**
     * The "cmd_share_teacher_bean" extra, passed unchanged to ChatListActivity.
     */
    private Serializable mData;
    private long classId;
    private String classname;

    private AvatarPickerPopup myAvatarManager = null;
    /**
     * The bitmap from the last crop. onSuccess ignores responses while it is null and clears it
     * after handling one.
     */
    private Bitmap            mLastSavedImg   = null;
    private static final String PATH = "path";
    /** 最后一次拍照生成的文件路径 */
    private String mLastCameraPath = "";
    /**
     * The open confirm dialog; each of its buttons dismisses it and sets this field back to null.
     */
    CustomDialog  mDialogBuilder   = null;

    private View mAvatarView;
    private ImageView mTopImageView;

    private ImageView mBottomImageView;
    /**
     * Kept in a field because the enter button's bottom margin is derived from it.
     */
    private float mBottomBmpHeight;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.class_boot_page));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "欢迎来到班级");
        mAvatarView = findViewById(R.id.avatarView);
        mIvUserImg = (ImageView) findViewById(R.id.boot_user_img);
        mBtnToClass = (TextView) findViewById(R.id.btn_to_class);

        mTopImageView = (ImageView) findViewById(R.id.topImageView);
        mBottomImageView = (ImageView) findViewById(R.id.bottomImageView);

        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // decodes no pixels. Separate options objects keep the two images' sizes apart.
        op.inJustDecodeBounds = true;
        BitmapFactory.Options op1 = new BitmapFactory.Options();
        op1.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(this.getResources(),
                R.drawable.class_welcome_top_bg,op);
        BitmapFactory.decodeResource(this.getResources(),
                R.drawable.class_welcome_bottom_bg,op1);

        // Keeps the top image's aspect ratio at width AppState.screenWidth, e.g. 750x300 at width
        // 1080 gives height 432.
        float scaleHeight = (op.outHeight *AppState.screenWidth) / op.outWidth;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopImageView.getLayoutParams();
        // Existing params keep their width and only change height; new params get width
        // screenWidth as well.
        if (layoutParams != null) {
            layoutParams.height = (int) scaleHeight;
        } else {
            layoutParams = new FrameLayout.LayoutParams((int)(AppState.screenWidth),
                    (int)scaleHeight);
        }
        mTopImageView.setLayoutParams(layoutParams);

        // The bottom image is scaled to the screen width the same way as the top image.
        mBottomBmpHeight = (op1.outHeight *AppState.screenWidth) / op1.outWidth;
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mBottomImageView.getLayoutParams();
        if (layoutParams1 != null) {
            layoutParams1.height = (int) mBottomBmpHeight;
        } else {
            layoutParams1 = new FrameLayout.LayoutParams((int)AppState.screenWidth,
                    (int)mBottomBmpHeight);
        }
        mBottomImageView.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams LprBtn = (FrameLayout.LayoutParams) mBtnToClass.getLayoutParams();
        if (LprBtn != null) {
            // The margin is a fixed fraction of the scaled bottom height; for example, a height of
            // 400 gives (int) 49.018 = 49. If the button has no layout params, its margin is left
            // unchanged.
            LprBtn.bottomMargin = (int)(0.122545f *mBottomBmpHeight);
            mBtnToClass.setLayoutParams(LprBtn);
        }

        // Both views are handled in onClick below; any other id falls through to super.onClick.
        mAvatarView.setOnClickListener(this);
        mBtnToClass.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getSerializableExtra("cmd_share_teacher_bean");
            // classId defaults to 0. mGroup is null when SocialManager has no such group, and
            // intoClass checks for that.
            classId = intent.getLongExtra("key_group_id", 0);
            classname = intent.getStringExtra("key_group_name");
            mGroup = SocialManager.getInstance().findGroup(classId);
            // myAvatarUrl holds the avatar URL written in onSuccess; nothing is loaded while it
            // is empty.
            if (!TextUtils.isEmpty(AppState.myAvatarUrl)) {
                ImageLoader.getInstance().displayImage(AppState.myAvatarUrl, mIvUserImg,
                        AvatarPickerPopup.buildAvatarOptions(R.drawable.tea));
            }
        }
    }

    @Override
    public void onClick(View view)  {
        switch (view.getId()) {
            case R.id.avatarView:
                // onCreate already creates the popup; this only covers the case where it is still
                // null.
                if (myAvatarManager == null) {
                    myAvatarManager = new AvatarPickerPopup(this);
                }
                /** 统计点击设置头像 */
                MobclickAgent.onEvent(getApplicationContext(), "Classguide", "设置头像");

                /** 弹出设置头像的popup，以mIvUserImg为基准 */
                myAvatarManager.showPopup(mIvUserImg);
                break;
            case R.id.btn_to_class:
                // onSuccess sets avatarSetFlag to "1". Any other value shows the skip dialog
                // instead of entering the class.
                if(TextUtils.equals(AppState.avatarSetFlag, "1")){
                    /** 有头像直接进入班级 */
                   MobclickAgent.onEvent(getApplicationContext(), "Classguide", "有头像进入班级");
                    intoClass();
                }else{
                    showConfirmDialog();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so onSaveInstanceState and onActivityResult have a popup
        // even if the avatar was never tapped.
        myAvatarManager = new AvatarPickerPopup(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera path saved in onSaveInstanceState, so a camera result delivered
            // to a recreated activity can still find the photo.
            mLastCameraPath = savedInstanceState.getString(PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PATH, myAvatarManager.imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are not RESULT_OK go to super and nothing is cropped.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        switch (requestCode) {
            case AvatarPickerPopup.REQUEST_CODE_ALBUM:
                Uri uri = intent.getData();
                myAvatarManager.startCrop(uri);
                break;
            case AvatarPickerPopup.REQUEST_CODE_CAMERA:
                // The restored mLastCameraPath is preferred, with the popup's imagePath as the
                // fallback. If both are empty, the method returns without cropping or calling
                // super.
                String path = TextUtils.isEmpty(mLastCameraPath) ? myAvatarManager.imagePath : mLastCameraPath;
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                myAvatarManager.startCrop(Uri.fromFile(new File(path)));
                break;
            case UCrop.REQUEST_CROP:
                Uri data = intent.getData();
                // When the crop result carries no Uri, the fixed
                // AvatarPickerPopup.CROP_OUTPUT_PATH is read instead.
                String imgpath = (data == null) ? AvatarPickerPopup.CROP_OUTPUT_PATH : data.getPath();
                // 按指定大小压缩图片，最后根据回调结果存储处理后的图片
                mLastSavedImg = myAvatarManager.getCompressedBitmap(imgpath, requestCode,
                        new WeakResponseHandler(this));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /** 上传头像操作成功时调用 */

    @Override
    public void onSuccess(int requestCode, Header[] headers, byte[] responseBody) {
        // A response that arrives with no pending bitmap, for example after one has already been
        // handled, is ignored.
        if (mLastSavedImg == null) {
            return;
        }
        // new String(byte[]) decodes with the platform default charset.
        String result = new String(responseBody);
        String picUrl = UserDao.getPicUrl(result);
        // An empty URL counts as a failure; the pending bitmap is cleared, so later responses are
        // ignored.
        if (TextUtils.isEmpty(picUrl)) {
            UiUtil.showToast2(getApplicationContext(), "头像设置失败，请稍后再试");
            mLastSavedImg = null;
            return;
        }
        // Setting avatarSetFlag to "1" makes the enter button skip the dialog from now on.
        AppState.needReloadUserInfo = true;
        AppState.myAvatarUrl = picUrl;
        AppState.avatarSetFlag = "1";
        // 上传成功，删除图片
        myAvatarManager.deleteTempFiles();

        UiUtil.showToast2(this, "设置成功");
        ImageLoader.getInstance().displayImage(picUrl, mIvUserImg,
                AvatarPickerPopup.buildAvatarOptions(R.drawable.tea));
        // 保存图片地址到本地
        UserCacheDao.setUserAvatar(this, picUrl);
        UserCacheDao.saveUserAvatar(this, picUrl, AppState.userId);
        SocialManager.getInstance().saveSetting(picUrl);

        /* 头像设置成功之后抛出命令 */
        SocialManager.getInstance().notifyConnected();

        // Cleared so further responses are ignored until the next crop.
        mLastSavedImg = null;
    }

    @Override
    public void onFailure(int requestCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only a toast is shown; no AppState or cache value changes.
        UiUtil.showToast2(this, "头像设置失败，请稍后再试");
    }

    /**
     * 显示提示信息框
     */
    private void showConfirmDialog() {
        // "返回设置" keeps the user on this screen, and "直接进入" enters the class without an avatar.
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        mDialogBuilder.setTitleText("跳过设置").setTitleColor("#020202")
                .setMessage("还没有设置头像").setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false)
                .setPositiveButton("返回设置").setNegativeButton("直接进入")
                .setNegativeButtonColor("#828282")
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                        /** 无头像返回引导页 */
                        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "无头像返回引导页");
                    }
                })
                .setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                        /** 无头像进入班级  */
                        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "无头像进入班级");
                        intoClass();
                    }
                });
        mDialogBuilder.show();
    }

    private void intoClass(){

        // The task captures classId and is started before this activity finishes.
        ClassInfoTask task = new ClassInfoTask(this, this, 1001, classId);
        task.execute(new Void[0]);

        if (mGroup != null) {
            // Skipped when the group was not found in initData.
            mGroup.dirty = false;
        }

        Intent intent = new Intent(this, ChatListActivity.class);
        // Forwards the same three extras this activity read in initData.
        intent.putExtra("key_group_id", classId);
        intent.putExtra("key_group_name", classname);
        intent.putExtra("cmd_share_teacher_bean", mData);
        startActivity(intent);
        this.finish();
    }


    @Override
    public void onPostExecute(Object result, int caseId) {
        if (isFinishing())
            return;

        // A null result, such as after a JSONException in fetchClassInfo, shows no toast.
        if (result == null) {
            return;
        }

        switch (caseId) {
            case 1001:
                UiUtil.showToast2(this, result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "退出引导页");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key and the top-left button log the same event.
        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "退出引导页");
    }

   /** 进入班级为了确定是什么用户什么时候显示播放引导视频 */
    public static class ClassInfoTask extends BaseAsyncTask {

        private long classId;

        public ClassInfoTask(Activity activity, TaskCallback callback, int caseId, long classId) {
            super(activity, callback, caseId);
            this.classId = classId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast to Void[] works because intoClass runs the task with new Void[0].
            return fetchClassInfo((Void[]) params);
        }

        protected String fetchClassInfo(Void... params) {
            String result = null;
            try {
                // Only JSONException is caught; it is logged and leaves the result null.
                result = UserDao.addShowGuideStatus(mAppContext, AppState.userId, classId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

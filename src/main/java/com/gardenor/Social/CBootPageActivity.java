/*
 * Welcome page for a class that leads into ChatListActivity and also lets the user set an avatar.
 * init scales the top and bottom background images to the screen width and places the enter button
 * from the bottom image's height. Setting an avatar runs through AvatarManager in steps: activity
 * results 100 and 101 crop an image, 102 uploads the cropped one, and onSuccess or onFailure
 * handles the server reply. On success it updates AppConfig, UserProfileStore and GroupManager.
 * Entering the class, straight away when AppConfig.avatarFlag is "1" or else after a confirm
 * dialog, runs ClassInfoTask, clears the group's boot-page flag and opens ChatListActivity.
 */
package com.gardenor.Social;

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

import com.gardenor.Social.Data.Group;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.AvatarManager;
import com.gardenor.dasheng.api.ApiClient;
import com.gardenor.dasheng.api.UserProfileStore;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.DialogBuilder;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.http.HttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

public class CBootPageActivity extends AbsBaseActivity implements HttpResponseHandler.ResponseListener, BaseAsyncTask.TaskCallback {
    
    private View mAvatarView;
    private ImageView mIvUserImg;
    private TextView mBtnToClass;
    private ImageView mTopImageView;
    private ImageView mBottomImageView;
    /**
     * Kept as a field because the button's bottom margin is derived from it.
     */
    private float mBottomBmpHeight;
    /**
     * Passed on unchanged to ChatListActivity.
     */
    private Serializable mData;
    private long classId;
    private String classname;

    private AvatarManager myAvatarManager = null;

    /**
     * Non-null while an upload is pending; onSuccess acts only in that case and then resets it to
     * null.
     */
    private Bitmap mLastSavedImg = null;

    /**
     * Camera path restored from saved state. A recreated activity builds a new AvatarManager, so
     * the path from before recreation survives only here.
     */
    private String mLastCameraPath = "";
    
    private static final String PATH = "path";
    
    DialogBuilder mDialogBuilder = null;
    
    private Group mGroup;
    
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
        // With inJustDecodeBounds set, decodeResource reads only the size into outWidth and
        // outHeight and returns no bitmap.
        BitmapFactory.Options topOpts = new BitmapFactory.Options();
        topOpts.inJustDecodeBounds = true;
        
        BitmapFactory.Options bottomOpts = new BitmapFactory.Options();
        bottomOpts.inJustDecodeBounds = true;
        
        BitmapFactory.decodeResource(getResources(), R.drawable.class_welcome_top_bg, topOpts);
        BitmapFactory.decodeResource(getResources(), R.drawable.class_welcome_bottom_bg, bottomOpts);
        
        // Keeps the image's aspect ratio at screen width. For example, a 1080 by 400 resource on a
        // 720-wide screen gives 400 * 720 / 1080, which is 266 after the int cast below.
        float topBmpHeight = topOpts.outHeight * AppConfig.screenWidth / topOpts.outWidth;
        // This cast requires the image views and the button to sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopImageView.getLayoutParams();
        
        // Existing params keep their other settings and change only their height; new ones also
        // take the full screen width.
        if (layoutParams != null) {
            layoutParams.height = (int) topBmpHeight;
        }
        else {
            layoutParams = new FrameLayout.LayoutParams((int)AppConfig.screenWidth, (int) topBmpHeight);
        }
        mTopImageView.setLayoutParams(layoutParams);
        
        mBottomBmpHeight = bottomOpts.outHeight * AppConfig.screenWidth / bottomOpts.outWidth;
        layoutParams = (FrameLayout.LayoutParams) mBottomImageView.getLayoutParams();
        
        if (layoutParams != null) {
            layoutParams.height = (int) mBottomBmpHeight;
        }
        else {
            layoutParams = new FrameLayout.LayoutParams((int)AppConfig.screenWidth, (int) mBottomBmpHeight);
        }
        mBottomImageView.setLayoutParams(layoutParams);
        
        // 按钮的margin-bottom
        layoutParams = (FrameLayout.LayoutParams) mBtnToClass.getLayoutParams();
        
        if (layoutParams != null) {
            // The margin is a fixed fraction of the scaled bottom height, so 500 gives 61. With no
            // layout params, the margin is left unset.
            layoutParams.bottomMargin = (int) (mBottomBmpHeight * 0.122545F * 1F);
            mBtnToClass.setLayoutParams(layoutParams);
        }
        
        mAvatarView.setOnClickListener(this);
        mBtnToClass.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent i = this.getIntent();
        if (i != null) {
            mData = i.getSerializableExtra("cmd_share_teacher_bean");
            // A missing id falls back to 0; getGroup may then return null, which intoClass checks.
            classId = i.getLongExtra("key_group_id", 0);
            classname = i.getStringExtra("key_group_name");
            mGroup = GroupManager.getInstance().getGroup(classId);
            // With no avatar URL, the layout's own image stays.
            if (!TextUtils.isEmpty(AppConfig.avatarUrl)) {
                ImageLoader.getInstance().displayImage(AppConfig.avatarUrl, mIvUserImg,
                        AvatarManager.getDisplayOptions(R.drawable.tea));
            }
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avatarView:
            // onCreate normally creates the manager already; this check covers the case where it
            // is null.
            if (myAvatarManager == null) {
                myAvatarManager = new AvatarManager(this);
            }
            MobclickAgent.onEvent(getApplicationContext(), "Classguide", "设置头像");
            myAvatarManager.showAvatarDialog(mIvUserImg);
            break;
        case R.id.btn_to_class:
            // onSuccess sets this flag to "1", so after an upload on this page the button skips
            // the dialog.
            if (TextUtils.equals(AppConfig.avatarFlag, "1")) {
                //说明有头像，则直接进入班级
                MobclickAgent.onEvent(getApplicationContext(), "Classguide", "有头像进入班级");
                intoClass();
            }
            else {
                showConfirmDialog();
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created unconditionally because onSaveInstanceState and onActivityResult use it without
        // null checks.
        myAvatarManager = new AvatarManager(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLastCameraPath = savedInstanceState.getString(PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's current path, which onCreate reads back into mLastCameraPath.
        outState.putString(PATH, myAvatarManager.cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 100:
                // Crops the Uri carried by the result, so data must be non-null here.
                myAvatarManager.cropImage(data.getData());
                break;
            case 101:
                // Prefers the restored path. If it is empty the manager's own path is used, and if
                // both are empty nothing is cropped.
                String fPath = TextUtils.isEmpty(mLastCameraPath) ? myAvatarManager.cameraPath : mLastCameraPath;
                if (!TextUtils.isEmpty(fPath)) {
                    myAvatarManager.cropImage(Uri.fromFile(new File(fPath)));
                }
                break;
            case 102:
                Uri uri = data.getData();
                // A result without a Uri falls back to AvatarManager.defaultPath.
                String fPath1 = uri == null ? AvatarManager.defaultPath : uri.getPath();
                // The returned bitmap marks the upload as pending, and the handler routes the
                // reply to onSuccess or onFailure on this activity.
                mLastSavedImg = myAvatarManager.saveAvatar(fPath1, requestCode, 
                        new HttpResponseHandler(this));
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if (mLastSavedImg != null) {
            // The body is read as a string and the avatar URL is parsed from it; an empty URL
            // counts as a failure.
            final String imgUrl = ApiClient.parseAvatarUrl(new String(body));
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtil.showToast(getApplicationContext(), "头像设置失败，请稍后再试");
                mLastSavedImg = null;
            }
            else {
                // Global avatar state is updated first, so later readers of AppConfig see the new
                // URL and the flag that skips the confirm dialog.
                AppConfig.avatarUpdated = true;
                AppConfig.avatarUrl = imgUrl;
                AppConfig.avatarFlag = "1";
                myAvatarManager.clearState();
                ToastUtil.showToast(this, "设置成功");
                ImageLoader.getInstance().displayImage(imgUrl, mIvUserImg,
                        AvatarManager.getDisplayOptions(R.drawable.tea));
                // Stores the URL twice, once without the user id and once with it.
                UserProfileStore.saveAvatarUrl(this, imgUrl);
                UserProfileStore.saveAvatarUrl(this, imgUrl, AppConfig.userId);
                // GroupManager gets the new URL and then refreshes.
                GroupManager.getInstance().updateAvatar(imgUrl);
                GroupManager.getInstance().refresh();
                mLastSavedImg = null;
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        // Failure only shows a toast.
        ToastUtil.showToast(this, "头像设置失败，请稍后再试");
    }

    private void showConfirmDialog() {
        mDialogBuilder = new DialogBuilder(this,R.style.dialog_untran);
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        mDialogBuilder.setTitle("跳过设置").setTitleColor("#020202")
                .setMessage("还没有设置头像").setMessageColor("#000000")
                .setEffect(Effectstype.FadeIn)
                .setCancelable(false)
                .setLeftButton("返回设置")
                .setRightButton("直接进入").setButtonTextColor("#828282")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons dismiss and drop the builder; only the right one goes on
                        // into the class.
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "无头像返回引导页");
                    }
                }).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "无头像进入班级");
                        intoClass();
                    }
                });
        mDialogBuilder.show();
    }
    
    private void intoClass(){
        // The task runs on its own, and its result comes back through onPostExecute under id 1001.
        new ClassInfoTask(this, this, 1001, classId).execute();
        if (mGroup != null) {
            // Clears the boot-page flag on the Group returned by GroupManager; with no group, this
            // step is skipped.
            mGroup.isShowBootPage = false;
        }
        Intent i = new Intent(CBootPageActivity.this, ChatListActivity.class);
        i.putExtra("key_group_id", classId);
        i.putExtra("key_group_name", classname);
        i.putExtra("cmd_share_teacher_bean", mData);
        startActivity(i);
        // Finishing removes this page from the back stack, so pressing back from the chat list
        // does not return here.
        finish();
    }
    
    
    /**
     * Static, so it carries no hidden reference to the activity. It returns the class info string
     * for classId, or null when a JSONException is caught.
     */
    public static class ClassInfoTask extends BaseAsyncTask {

        private long classId;
        
        public ClassInfoTask(Activity ctx, BaseAsyncTask.TaskCallback callback, int requestId, long classId) {
            super(ctx, callback, requestId);
            this.classId = classId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGroupInfo();
        }
        
        
        /**
         * params is ignored, and doInBackground calls this method with no arguments.
         */
        protected String fetchGroupInfo(Void... params) {
            String refer = null;
            try {
                refer = ApiClient.getClassInfo(mAppContext, AppConfig.userId, classId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return refer;
        }
        
        
        
    }

    @Override
    public void onPostExecute(Object result, int requestId) {
        if (isFinishing()) return;
        // The task's string result is shown as a toast only when it is non-null.
        if (result != null && requestId == 1001) {
            ToastUtil.showToast(CBootPageActivity.this, result.toString());
        }
    }
    
    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        // Leaving by the top-left button or by back logs the same event.
        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "退出引导页");
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(getApplicationContext(), "Classguide", "退出引导页");
    }
}
